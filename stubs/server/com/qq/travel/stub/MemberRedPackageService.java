// Stand-in travel-API server (see TravelServer): "/RedPackage/SearchMemberRedPackageByStatus" {memberId, status
// (1 unused, 3 used, 4 expired), pageIndex from 1} answers one page of the member's red packets in that status:
// {pageCount, memberCouponInfos[{batchNo, batchName, parValue, smallAmount, activeTime, beginTime, endTime}]},
// ten a page. Every member holds one packet of each batch in the data's "redPackets" (couponNo
// batchNo-memberId), valid validDays from today, or over the batch's own beginDate..endDate when it has them. A
// packet an order used (Store list "usedCoupons") is used; else one whose end date is past is expired.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class MemberRedPackageService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        String memberId = request.member("memberId");
        int status = request.number("status"), page = Paging.index(request, "pageIndex");
        if (status != 1 && status != 3 && status != 4) throw new Refusal("status must be 1, 3 or 4");
        List<JsonObject> held = new ArrayList<>();
        for (JsonElement e : store.array("redPackets")) {
            JsonObject batch = e.getAsJsonObject();
            if (status(store, batch, memberId) == status) held.add(packet(batch));
        }
        JsonArray shown = new JsonArray();
        for (JsonObject packet : Paging.slice(held, (page - 1) * Paging.SIZE, Paging.SIZE)) shown.add(packet);
        JsonObject body = new JsonObject();
        body.addProperty("pageCount", Math.max(1, (held.size() + Paging.SIZE - 1) / Paging.SIZE));
        body.add("memberCouponInfos", shown);
        return body;
    }

    /** The first day of the batch's packets: its beginDate, else today. */
    static LocalDate begin(JsonObject batch) {
        return batch.has("beginDate") ? LocalDate.parse(batch.get("beginDate").getAsString()) : LocalDate.now();
    }

    /** The last day of the batch's packets: its endDate, else validDays after the first. */
    static LocalDate end(JsonObject batch) {
        return batch.has("endDate") ? LocalDate.parse(batch.get("endDate").getAsString())
                : begin(batch).plusDays(batch.get("validDays").getAsInt());
    }

    private static JsonObject packet(JsonObject batch) {
        JsonObject packet = new JsonObject();
        for (String key : new String[] {"batchNo", "batchName", "parValue", "smallAmount"}) packet.add(key, batch.get(key));
        packet.addProperty("activeTime", begin(batch) + " 00:00:00");
        packet.addProperty("beginTime", begin(batch) + " 00:00:00");
        packet.addProperty("endTime", end(batch) + " 23:59:59");
        return packet;
    }

    /** The member's packet of the batch. */
    static String couponNo(JsonObject batch, String memberId) {
        return batch.get("batchNo").getAsString() + "-" + memberId;
    }

    /** The status of the member's packet of the batch: 3 used by an order, else 4 expired, else 1 unused. */
    static int status(Store store, JsonObject batch, String memberId) {
        if (store.list("usedCoupons").contains(OrderRedPackageService.used(couponNo(batch, memberId)))) return 3;
        return end(batch).isBefore(LocalDate.now()) ? 4 : 1;
    }
}
