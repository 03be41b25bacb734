/*
 * Wire types for a paged list of lines returned by the GETSAMELINEBYLINEID service. The request
 * picks the line and the page, the reply gives a Page and simple product entries. The product and
 * classify types here share names with types elsewhere in the package but have their own fields.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class IWantEntity {

	// **************************************************************//
	// 想去列表
	// **************************************************************//
	public static class IWantRequest extends QQHttpRequest<IWantRequestBody> {

		public IWantRequest(IWantRequestBody body) {
			// serviceName is set before signing, and because the whole request object is
			// serialized, this name travels in the JSON.
			serviceName = QQServerConfig.GETSAMELINEBYLINEID;
			this.body = body;
			digitalSign();
		}
	}

	public static class IWantResponse extends QQHttpResponse<IWantResponseBody> {

	}

	public static class IWantResponseBody extends ToStringEntity {

		public Page page;
		public ArrayList<LineProductSimple> list;
	}

	public static class IWantRequestBody {
		public String current;

		public String LineId;

		public String page_size;
	}

	/**
	 * This is distinct from HomeEntity.LineProductSimple, which has other fields, so code using
	 * both must qualify the name.
	 */
	public static class LineProductSimple extends ToStringEntity {

		public String calendar_description;
		
		public Classify classify;

		public String desingerPho;

		public String id;

		public String name;

		public String photo1;

		public String qq_price;

		public String sales_amount;

		public String title;

		/**
		 * Returns photo1 as is, which is null if the reply lacked it.
		 */
		public String getImageUrl() {
			return photo1;
		}
	}

	public static class Classify extends ToStringEntity {

		public String name;
	}

}
