package com.qq.travel.client.order;

public class OrderLeftTimeEntity {
    /**
     * Unlike the other bodies, this one does not extend ToStringEntity, and every id is a String.
     */
    public static class PayTimeRequestBody {
        public String userid;//用户userid
        public String orderid;//订单orderid
        public String classid;
    }
}
