/*
 * Holds the wire types for two review calls: fetching a line's reviews one page at a time, and
 * posting a review for an order. Each request constructor stores its body and then stamps the
 * header with the current time and signature. Neither request sets serviceName, so it stays null
 * unless the caller assigns it. Replies are filled by Gson through QQHttpResponse.toObject.
 */
package com.qq.travel.base.entity;

import java.util.List;

public class AppraiseEntity {

	// **************************************************************//
	// 获取点评列表
	// **************************************************************//
	public static class AppraiseRequestBody {
		public int lineId;

		public int pageIndex;

		public String type;
	}

	/**
	 * The signature covers only the request time, so it does not depend on the body's contents.
	 */
	public static class AppraiseRequest extends
			QQHttpRequest<AppraiseRequestBody> {
		public AppraiseRequest(AppraiseRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}

	public static class AppraiseResponse extends
			QQHttpResponse<AppraiseResponseBody> {

	}

	public static class AppraiseResponseBody extends ToStringEntity {

		public List<AppraiseInfo> appraiseEntities;

		public int totalCount;

	}

	/**
	 * Unlike its siblings, this class is not static, so code outside Gson can only create one
	 * through an enclosing AppraiseEntity instance.
	 */
	public class AppraiseInfo {

		public String cDLineAccess;

		public String commentContent;

		public String dPCreator;

		public String dpDate;
	}

	// **************************************************************//
	// 发送点评
	// **************************************************************//

	public static class SetAppraiseRequestBody extends ToStringEntity {
		public String b2CUserId;// 用户id

		public String content;// 网友评论内容

		public String feedback;// 整体印象评价

		public String lineAssess;// 整体印象评价

		public int orderId;// 用户订单ID

	}

	public static class SetAppraiseRequest extends
			QQHttpRequest<SetAppraiseRequestBody> {
		public SetAppraiseRequest(SetAppraiseRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}

	public static class SetAppraiseResponse extends
			QQHttpResponse<SetAppraiseResponseBody> {

	}

	public static class SetAppraiseResponseBody extends ToStringEntity {

	}

}
