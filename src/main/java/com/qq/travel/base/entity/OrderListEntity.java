/*
 * Request and reply for a member's order list, with constants for order classes, filter types and
 * payment states. The reply fills either orderInfos or the older paged list with its Page. For the
 * older list, SpecialOrder turns the classify_id and isSuccess strings into the OrderType and
 * OrderState enums. All constants are public and non-final, so any code can reassign them.
 */
package com.qq.travel.base.entity;

import java.util.List;

public class OrderListEntity {

	/**
	 * This string shares its name with the nested SpecialOrder class. In an expression such as
	 * SpecialOrder.equals(x), Java resolves the name to this field, not to the class.
	 */
	public static String SpecialOrder = "1";
	public static String BookOrder = "2";
	public static String JINGXUNAOrder = "11";
	
	
	//所有订单用0
	public static String ORDER_TYPE_ALL = "0";
	//待付款用1
	public static String ORDER_TYPE_UNPAY = "1";
	//已付款用2
	public static String ORDER_TYPE_PAY = "2";
	//取消用5
	public static String ORDER_TYPE_CANCEL = "5";

	//待支付订单
	public static String ORDER_STATE_NOTPAY = "1";
	//已支付订单
	public static String ORDER_STATE_PAY = "2";

	//已取消订单
	public static String ORDER_STATE_CANCEL = "5";

	public static class OrderListRequestBody {
		public String memberId;
		// 旧版分页订单列表
		public String userid;
		public String classid;
		public String payStatus;
		public String current;
		public String page_size;
	}

	public static class OrderListRequest extends
			QQHttpRequest<OrderListRequestBody> {

		public OrderListRequest(OrderListRequestBody body) {
			// serviceName is set before signing, so the order list path goes out in the serialized
			// request.
			serviceName = QQServerConfig.SERVICE_GETORDERLIST;
			this.body = body;
			digitalSign();
		}
	}

	public static class OrderListResponse extends
			QQHttpResponse<OrderListResponseBody> {

	}

	public static class OrderListResponseBody extends ToStringEntity {

		/**
		 * Gson fills whichever of orderInfos or list the reply contains, and the other stays null.
		 */
		public List<SpecialOrder> orderInfos;

		// 旧版分页订单列表
		public List<SpecialOrder> list;
		public Page page;

	}

	public static class SpecialOrder extends ToStringEntity {
		public int isCanPay;

		public boolean isCanAppraise;

		public String leavelPort;

		public String orderFlag;
		
		public int orderId;
		public int lineId;
		
		public String mainTitle;

		public String productType;
		
		public String startDate;

		public String returnDate;
		
		public int totalAmountContract;
		public String customerSerialId;

		// 旧版分页订单列表: 订单号, 分类(特卖"1", 精选"11"), 线路名, 总金额, 支付状态(ORDER_STATE_*)
		public String id;
		public String classify_id;
		public String lineName;
		public String amountContract;
		public String isSuccess;

		/**
		 * Only the string "1" gives SPECIAL_SELL. Any other value gives BOOK, including "11" and a
		 * null classify_id.
		 */
		public OrderType getOrderType() {
			return SpecialOrder.equals(classify_id) ? OrderType.SPECIAL_SELL : OrderType.BOOK;
		}

		/**
		 * Maps the payment string: "2" gives PAID, "5" gives CANCEL, and anything else gives
		 * NOTPAY, including "1" and null. ALLNOTPAY is never returned here.
		 */
		public OrderState getOrderState() {
			if (ORDER_STATE_PAY.equals(isSuccess)) {
				return OrderState.PAID;
			}
			if (ORDER_STATE_CANCEL.equals(isSuccess)) {
				return OrderState.CANCEL;
			}
			return OrderState.NOTPAY;
		}
	}

	public enum OrderType {
		SPECIAL_SELL, BOOK
	}

	public enum OrderState {
		NOTPAY, ALLNOTPAY, PAID, CANCEL
	}

}
