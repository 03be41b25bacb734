// Stand-in travel-API server (see TravelServer): the member's orders. "/Order/GetOrderInfoList" {memberId} lists
// the orders of the Store's list "orders" (as the order submit service keeps them) that belong to the member, newest
// first: {orderInfos[{orderId, lineId, customerSerialId, orderFlag (N/U/L unpaid, W to confirm, S paid, D refunded,
// C cancelled), isCanPay (1 while unpaid), isCanAppraise (paid and not yet appraised), productType, mainTitle, startDate, returnDate,
// leavelPort, totalAmountContract}]}.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderListService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        JsonArray rows = new JsonArray();
        for (JsonObject order : Orders.ofMember(store, request.member("memberId"))) rows.add(row(store, order));
        JsonObject body = new JsonObject();
        body.add("orderInfos", rows);
        return body;
    }

    /** The order as a row of the list (the fields above). */
    static JsonObject row(Store store, JsonObject order) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"orderId", "lineId", "customerSerialId", "productType", "mainTitle",
                "startDate", "returnDate", "totalAmountContract"}) {
            row.add(key, order.get(key));
        }
        row.addProperty("isCanPay", Orders.payable(order) ? 1 : 0);
        row.add("orderFlag", order.get("flag"));
        row.add("leavelPort", order.get("leavePortCity"));
        row.addProperty("isCanAppraise", order.get("flag").getAsString().equals("S")
                && SetAppraiseService.appraisal(store, order.get("orderId").getAsInt()) == null);
        return row;
    }
}
