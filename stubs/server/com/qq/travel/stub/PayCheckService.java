// Stand-in travel-API server (see TravelServer): "BeforePayCheck" {userid, orderid, classid}, the older checkout's
// check before paying. The member's order that can be paid (userid in either form, see Request.member) answers
// {leftTime: the seconds left of the PAY_MINUTES to pay from its createDate, 0 once they are over; orderPayUrl: this
// server's pay page (PayService) for all that is owed}.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;

final class PayCheckService implements Service {
    static final int PAY_MINUTES = 30;

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        String member = request.member("userid");
        JsonObject order = Orders.order(store, request.required("orderid"), member);
        int owed = PayService.owed(order);
        LocalDateTime due = LocalDateTime.parse(order.get("createDate").getAsString(), SubOrderService.CREATE_DATE)
                .plusMinutes(PAY_MINUTES);
        JsonObject body = new JsonObject();
        body.addProperty("leftTime", Math.max(0, Duration.between(LocalDateTime.now(), due).getSeconds()));
        body.addProperty("orderPayUrl", PayService.cashierUrl(store, order, owed));
        return body;
    }
}
