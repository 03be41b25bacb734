// Stand-in travel-API server (see TravelServer): "/Order/CancelOrder" {userId, nickName, orderId} cancels the
// member's order (see Orders): its flag becomes "C" and it can no longer be paid. An order already
// cancelled, paid (flag S, or a part of it paid) or refunded is refused, and so is another member's order.
// It answers an empty body.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CancelOrderService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        synchronized (store.list("orders")) {
            JsonObject order = Orders.order(store, request.required("orderId"), request.member("userId"));
            String flag = order.get("flag").getAsString();
            if (flag.equals("C")) throw new Refusal("该订单已取消");
            boolean partPaid = false;
            if (order.has("payTimes")) {
                for (JsonElement e : order.getAsJsonArray("payTimes")) {
                    partPaid |= e.getAsJsonObject().get("isPay").getAsInt() == 1;
                }
            }
            if (flag.equals("S") || flag.equals("D") || partPaid) throw new Refusal("该订单已支付，不能取消");
            order.addProperty("flag", "C");
        }
        return new JsonObject();
    }
}
