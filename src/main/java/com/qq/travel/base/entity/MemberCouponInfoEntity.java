/*
 * Wire types for a member's red-packet coupons, filtered by status and fetched by page index. The
 * reply gives the page count and the coupons on that page. The request is signed at construction
 * without a serviceName.
 */
package com.qq.travel.base.entity;

import java.util.List;

public class MemberCouponInfoEntity {

	public static class HongbaoRequestBody extends ToStringEntity {
		public String memberId;
		public int pageIndex;
		public int status;
	}

	public static class HongbaoRequest extends
			QQHttpRequest<HongbaoRequestBody> {
		public HongbaoRequest(HongbaoRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}
	public static class HongbaoResponse extends
			QQHttpResponse<HongbaoResponseBody> {
	}
	
	public static class HongbaoResponseBody extends
	ToStringEntity {
       public int pageCount;
       public List<MemberCouponInfo> memberCouponInfos;
       
	}
	
	
	public static class MemberCouponInfo extends ToStringEntity {
		/**
		 * Amounts are whole ints, and the dates are kept as the strings the server sends.
		 */
		public int parValue;
		public int smallAmount;
		public String beginTime; 
		public String endTime;
		public String batchName;
		public String batchNo;
		public String activeTime;
		
		
	}
	
}
