// Stand-in travel-API server (see TravelServer): the member's orders. "/Order/GetOrderInfoList" {memberId} lists
// the orders of the Store's list "orders" (as the order submit service keeps them) that belong to the member, newest
// first: {orderInfos[{orderId, lineId, customerSerialId, orderFlag (N/U/L unpaid, W to confirm, S paid, D refunded,
// C cancelled), isCanPay, isCanAppraise (paid and not yet appraised), productType, mainTitle, startDate, returnDate,
// leavelPort, totalAmountContract}]}.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderListService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        String memberId = request.required("memberId");
        JsonArray rows = new JsonArray();
        synchronized (store.list("orders")) {
            for (JsonObject order : store.list("orders")) {
                if (!order.get("memberId").getAsString().equals(memberId)) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[] {"orderId", "lineId", "customerSerialId", "isCanPay", "productType",
                        "mainTitle", "startDate", "returnDate", "totalAmountContract"}) {
                    row.add(key, order.get(key));
                }
                row.add("orderFlag", order.get("flag"));
                row.add("leavelPort", order.get("leavePortCity"));
                row.addProperty("isCanAppraise", order.get("flag").getAsString().equals("S")
                        && SetAppraiseService.appraisal(store, order.get("orderId").getAsInt()) == null);
                rows.add(row);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) newestFirst.add(rows.get(i));
        JsonObject body = new JsonObject();
        body.add("orderInfos", newestFirst);
        return body;
    }
}
