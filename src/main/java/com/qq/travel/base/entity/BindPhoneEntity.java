/*
 * Request and reply for binding a mobile number to a partner's user and member number. The request
 * is timestamped and signed at construction. The reply body is typed as Object, so Gson turns any
 * body into generic maps, lists or primitives.
 */
package com.qq.travel.base.entity;

public class BindPhoneEntity {

	// **************************************************************//
	// 绑定手机号
	// **************************************************************//
	public static class BindPhoneRequestBody {
		// 合作方用户ID
		public String cooperateUserId;
		// 合作方用户对应的会员编号
		public String MemberId;
		// 手机号
		public String Mobile;
	}

	public static class BindPhoneRequest extends
			QQHttpRequest<BindPhoneRequestBody> {
		public BindPhoneRequest(BindPhoneRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}

	public static class BindPhoneResponse extends QQHttpResponse<Object> {
	}

}
