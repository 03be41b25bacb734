/*
 * Holds the payload types for the pre-payment check call, whose reply gives the seconds left to
 * pay and the pay link.
 */
package com.qq.travel.client.order;

import com.qq.travel.base.entity.QQHttpRequest;
import com.qq.travel.base.entity.QQHttpResponse;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.base.entity.ToStringEntity;

public class OrderLeftTimeEntity {
    public static class PayTimeRequestBody {
        public String userid;//用户userid
        public String orderid;//订单orderid
        public String classid;
    }

    public static class PayTimeResponseBody extends ToStringEntity {
        public int leftTime;//剩余支付时间（秒）
        public String orderPayUrl;//支付链接
    }

    public static class PayTimeResponse extends QQHttpResponse<PayTimeResponseBody> {
    }

    public static class PayTimeRequest extends QQHttpRequest<PayTimeRequestBody> {
        public PayTimeRequest(PayTimeRequestBody body) {
            // Unlike the order detail requests, this constructor names its service,
            // GETBEFOREPAYCHECK, before it sets the body and signs.
            this.serviceName = QQServerConfig.GETBEFOREPAYCHECK;
            this.body = body;
            digitalSign();
        }
    }
}
