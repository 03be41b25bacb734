// Stand-in travel-API server (see TravelServer): "/Appraise/SetAppraise" {b2CUserId, content, feedback, lineAssess
// ("1" 差评, "2" 中评, "3" 好评), orderId} keeps the member's appraisal of a paid order, once an order, in the
// Store's list "appraisals" as {orderId, memberId, lineId, cDLineAccess ("" when no stars were given),
// commentContent, dPCreator (the order's contact), dpDate (today)}, where the line's appraisal service lists it.
// Content outside 10-499 characters, another level, an unpaid or already appraised order, and another member's
// order are refused. It answers an empty body.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class SetAppraiseService implements Service {
    private static final String[] LEVELS = {"差评", "中评", "好评"};

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        String memberId = request.member("b2CUserId");
        String content = request.required("content");
        if (content.length() < 10 || content.length() >= 500) throw new Refusal("点评内容需在10-500字之间");
        String level = request.string("lineAssess");
        if (level != null && !level.matches("[123]")) throw new Refusal("lineAssess must be 1, 2 or 3");
        synchronized (store.list("appraisals")) {
            JsonObject order = Orders.order(store, request.required("orderId"), memberId);
            if (!order.get("flag").getAsString().equals("S")) throw new Refusal("该订单尚不能点评");
            if (appraisal(store, order.get("orderId").getAsInt()) != null) throw new Refusal("该订单已点评");
            JsonObject appraisal = new JsonObject();
            appraisal.add("orderId", order.get("orderId"));
            appraisal.addProperty("memberId", memberId);
            appraisal.add("lineId", order.get("lineId"));
            appraisal.addProperty("cDLineAccess", level == null ? "" : LEVELS[Integer.parseInt(level) - 1]);
            appraisal.addProperty("commentContent", content);
            appraisal.add("dPCreator", order.get("contactPerson"));
            appraisal.addProperty("dpDate", LocalDate.now().toString());
            store.list("appraisals").add(appraisal);
        }
        return new JsonObject();
    }

    /** The appraisal kept for the order, or null. */
    static JsonObject appraisal(Store store, int orderId) {
        synchronized (store.list("appraisals")) {
            for (JsonObject appraisal : store.list("appraisals")) {
                if (appraisal.has("orderId") && appraisal.get("orderId").getAsInt() == orderId) return appraisal;
            }
        }
        return null;
    }
}
