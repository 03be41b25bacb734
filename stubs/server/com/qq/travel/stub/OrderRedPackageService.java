// Stand-in travel-API server (see TravelServer): "/RedPackage/GetReadPackageForWriteOrder" {lineId, memberId,
// activityId, periodsId} answers the member's red packets usable on the line: {orderRedPackages[{couponNo,
// batchNo, markId (11 for all lines, 12 presale, 13 程意 lines only), activityName, beginDate, endDate, parValue,
// smallAmount, ruleId}]}. Every member holds one packet of each batch in the data's "redPackets" (couponNo
// batchNo-memberId), valid as MemberRedPackageService says, until an order uses it (Store list "usedCoupons") or it
// expires; a line with redPacketAllowed false takes none, nor does a visitor (no memberId). Whether the order's
// amount reaches smallAmount is the form's to judge.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderRedPackageService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        JsonObject line = Lines.line(store, request.required("lineId"));
        String memberId = request.string("memberId");
        JsonObject body = new JsonObject();
        body.add("orderRedPackages", memberId == null || memberId.trim().isEmpty() ? new JsonArray()
                : usable(store, line, Request.mid(memberId.trim())));
        return body;
    }

    static JsonArray usable(Store store, JsonObject line, String memberId) {
        JsonArray packets = new JsonArray();
        if (line.has("redPacketAllowed") && !line.get("redPacketAllowed").getAsBoolean()) return packets;
        for (JsonElement e : store.array("redPackets")) {
            JsonObject batch = e.getAsJsonObject();
            if (MemberRedPackageService.status(store, batch, memberId) != 1) continue;
            if (batch.get("markId").getAsString().equals("13") && line.get("isChengYiLine").getAsInt() != 1) continue;
            JsonObject packet = new JsonObject();
            packet.addProperty("couponNo", MemberRedPackageService.couponNo(batch, memberId));
            for (String key : new String[] {"batchNo", "markId", "activityName", "parValue", "smallAmount", "ruleId"}) {
                packet.add(key, batch.get(key));
            }
            packet.addProperty("beginDate", MemberRedPackageService.begin(batch).toString());
            packet.addProperty("endDate", MemberRedPackageService.end(batch).toString());
            packets.add(packet);
        }
        return packets;
    }

    static JsonObject used(String couponNo) {
        JsonObject record = new JsonObject();
        record.addProperty("couponNo", couponNo);
        return record;
    }
}
