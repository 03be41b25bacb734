/*
 * Groups the payload types for the order detail, pay link, cancel payment and cancel order calls.
 * Each call has a body class with public fields and a response class that types QQHttpResponse
 * with that body. Each also has a request class whose constructor stores the body and then calls
 * digitalSign(), so a request object is signed as soon as it is built. The order detail request
 * body carries current fields as well as lowercase fields for the older detail format.
 */
package com.qq.travel.client.order;

import com.qq.travel.base.entity.QQHttpRequest;
import com.qq.travel.base.entity.QQHttpResponse;
import com.qq.travel.base.entity.ToStringEntity;

import java.util.List;

/**
 * 订单详情相关的请求与响应实体类
 */
public class OrderDetailEntity {

    //（APP端）请求订单详情时报送的请求实体（下单用户编号，订单编号，客户序列编号）
    public static class OrderDetailReqBody extends ToStringEntity {
        public String memberId;//下单用户编号
        public String customerSerialId;//客户序列编号
        public String orderId;//订单编号
        public int isCanPay;//是否可支付
        // 旧版订单详情
        public String userid;
        public String classid;
        public String orderid;
    }

    //订单详情的响应实体
    public static class OrderDetailResBody extends ToStringEntity {
        public String orderFlag;//订单状态标志
        public String mainTitle;//主标题
        public String startDate;//开始日期，
        public String leavePortCity;//离港城市
        public String returnDate;//结束日期
        public String allPersons;//总人数
        public String contactPerson;//联系人
        public String contactMobile;//联系电话
        public String createDate;//创建日期

        /**
         * Amounts here and in PayTimesInfo are ints, while dates and counts such as allPersons
         * arrive as strings.
         */
        public int totalAmountContract;//订单总金额
        public int lineId;//产品编号
        public List<InsuranceDetail> insuranceDetails;//保险信息
        public OrderDetail order;//旧版订单详情
        public List<PayTimesInfo> payTimesInfos;//分期付款信息

        public int isCYZP;
    }

    //旧版订单详情: 支付状态(OrderListEntity.ORDER_STATE_*)
    public static class OrderDetail extends ToStringEntity {
        public String isSuccess;
    }

    public static class InsuranceDetail extends ToStringEntity {
        public String insuranceNo;//保险编号
        public String fee;//保险费
        public String insurancePeriodTime;//保险时间
        public String insuranceFlag;//投保标志
        public String applicantName;//投保人
        public String certNo;//证件号
        public String certificate;//证件类型
    }

    public static class PayTimesInfo extends ToStringEntity{
        public int id;//编号
        public int isPay;//是否已付款
        public int payAmount;//应付款项
        public String platSerialNo;//支付编号
    }


    /**
     * Binds the generic response to OrderDetailResBody so the parsed body arrives with this type.
     */
    public static class OrderDetailResponse extends QQHttpResponse<OrderDetailResBody> {
    }

    //订单详情请求封包实体类，继承自基类Http请求实体类
    public static class OrderDetailRequest extends QQHttpRequest<OrderDetailReqBody> {
        //设置请求体并签名
        public OrderDetailRequest(OrderDetailReqBody body) {
            //设置请求体
            this.body = body;
            //对请求进行数字签名
            digitalSign();
        }
    }

    //获取支付链接请求的实体（产品编号，订单编号，客户序列号）
    public static class PayUrlRequestBody extends ToStringEntity {
        /**
         * Unlike OrderDetailReqBody, this body carries orderId and memberId as ints, so string ids
         * have to be converted before filling it.
         */
        public int lineId;//产品编号
        public int orderId;//订单编号
        public String customerSerialId;//客户序列编号
        public int memberId;//下单用户编号
        public int payAmount;
        public String outSerilid;//支付编号
    }

    //得到的具体的支付连接实体信息
    public static class PayUrlResponseBody extends ToStringEntity {
        public String orderPayUrl;//支付链接
    }

    public static class PayUrlResponse extends QQHttpResponse<PayUrlResponseBody> {
    }

    //获取支付链接请求封包实体类
    public static class PayUrlRequest extends QQHttpRequest<PayUrlRequestBody> {
        /**
         * Same build order as OrderDetailRequest: the body is assigned first and digitalSign()
         * runs last.
         */
        public PayUrlRequest(PayUrlRequestBody body) {
            this.body = body;
            digitalSign();
        }
    }

    //告诉后台用户取消本次支付的实体（支付编号）
    public static class CancelPayRequestBody extends ToStringEntity {
        public int payId;
    }
    //告诉后台用户取消本次支付的实体（返回信息）
    public static class CancelPayResponseBody extends ToStringEntity {
        public String message;
        public boolean isSuccess;
    }

    //响应取消支付请求的实体实例
    public static class CancelPayResponse extends QQHttpResponse<CancelPayResponseBody> {
    }

    //取消支付请求封包实体类
    public static class CancelPayRequest extends QQHttpRequest<CancelPayRequestBody> {
        //设置请求体并签名
        public CancelPayRequest(CancelPayRequestBody body) {
            // Signed right after the body is set, like each request class in this file.
            this.body = body;
            digitalSign();
        }
    }

    //取消订单请求的实体（用户编号，昵称，订单编号）
    public static class CancelOrderRequestBody extends ToStringEntity {
        public int userId;//用户编号
        public String nickName;//昵称
        public int orderId;//订单编号
    }

    /**
     * Declares no fields, so a cancel order reply gives no body data to read.
     */
    public static class CancelOrderResponseBody extends ToStringEntity {
        //空实体
    }

    //得到取消订单响应信息实体对象
    public static class CancelOrderResponse extends QQHttpResponse<CancelOrderResponseBody> {
    }

    //取消订单请求封包实体类
    public static class CancelOrderRequest extends QQHttpRequest<CancelOrderRequestBody> {
        //设置请求体并签名
        public CancelOrderRequest(CancelOrderRequestBody body) {
            this.body = body;
            digitalSign();
        }
    }
}
