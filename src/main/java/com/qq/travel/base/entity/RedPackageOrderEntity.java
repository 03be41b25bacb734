/*
 * Wire types for the red packets a member can apply while filling in an order for a given line,
 * activity and period. The request is signed at construction without a serviceName. Each reply
 * entry gives the coupon and batch numbers, its dates, its face value, its minimum amount and its
 * rule id.
 */
package com.qq.travel.base.entity;

import java.io.Serializable;
import java.util.List;

public class RedPackageOrderEntity {

	public static class HongbaoOrderRequest extends
			QQHttpRequest<RedPackageSearchForOrderRequestBody> {
		public HongbaoOrderRequest(RedPackageSearchForOrderRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}
	public static class HongbaoOrderesponse extends
			QQHttpResponse<RedPackageSearchForOrderResponseBody> {
	}
	
	/**
	 * Implements Serializable, but Java serialization of this object also requires every
	 * OrderRedPackage in the list, and the ToStringEntity base, to be serializable.
	 */
	public static class RedPackageSearchForOrderResponseBody extends
	ToStringEntity implements Serializable {
      
       
       public List<OrderRedPackage> orderRedPackages;
       
	}
	
	public static class RedPackageSearchForOrderRequestBody extends ToStringEntity {
		public String lineId;
		public String memberId;
		public String activityId;
		/**
		 * periodsId is an int here, while the detail-page red-packet request sends it as a string.
		 */
		public int periodsId;
		
	}
	
	public static class OrderRedPackage extends ToStringEntity {
		
		public String couponNo;
		public String batchNo;
		public String markId;
		
		public String activityName;
		public String beginDate;
		public String endDate;
		public int parValue; //券的面值
		public int smallAmount;//券的最小值
		public int ruleId;
	}
	
}
