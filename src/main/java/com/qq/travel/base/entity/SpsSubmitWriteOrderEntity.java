/*
 * Describes the call that submits a special-sale order. The request constructor stores the body
 * and then calls digitalSign, so signing runs with the body already in place. The body carries
 * totals, contact details, line and period identifiers, and coupon and insurance choices, plus a
 * list of OrderPriceEntity rows that each pair a price id with a person count. The response
 * reports isSuccess, a message, the new orderId and an int isCanPay.
 */
package com.qq.travel.base.entity;

import java.util.List;

public class SpsSubmitWriteOrderEntity {

    // 特价产品提交订单请求实体类
    public static class SpsSubmitOrderRequest extends
            QQHttpRequest<SpecialSaleSubmitOrderReqBody> {

        public SpsSubmitOrderRequest(SpecialSaleSubmitOrderReqBody rb) {
            body = rb;
            this.digitalSign();
        }
    }

    // 特价产品提交订单请求内容实体类
    public static class SpecialSaleSubmitOrderReqBody extends ToStringEntity {

        /**
         * One row per price tier booked, for example priceId 3 with personCount 2 alongside
         * priceId 4 with personCount 1.
         */
        public List<OrderPriceEntity> prices;

        public int allPersons;// 总人数
        public int totalAmount;// 总金额
        public String contactPerson;// 联系人
        public String contactMoblie;// 联系人手机
        public String contactMail;// 联系人邮箱电子邮箱;
        public String contactPhone;// 联系人固话
        public int productConfig;// 7默认值
        public String lineId;// 唯一标识
        public String chuJingDate;// 出境时间
        public int virtualAmount;// 虚拟抵用券金额
        public int ruleId;// 禁忌类型
        public int periodsId;// 对应出发地时间
        public String b2CUserId;// 实名认证id
        public String virtualCouponNo;// 抵用券号码
        public boolean isHaveInsurance;// 是否有保险true有
        public int insuranceType;// 保险方案
        public int newActivityId;// 活动id
        public String startDate;// 出发日期

    }

    // 提交订单参数价格实体类
    public static class OrderPriceEntity extends ToStringEntity {

        public int priceId;
        public int personCount;
    }

    // 特价产品提交订单响应实体类
    public static class SpecialSaleSubmitOrderResponse extends
            QQHttpResponse<SpecialSaleSubmitOrderResBody> {

    }

    // 特价产品提交订单响应内容实体类
    public static class SpecialSaleSubmitOrderResBody extends ToStringEntity {

        public boolean isSuccess;
        public int orderId;
        public String message;
        public int isCanPay;
        public String customerSerialid;
    }
}
