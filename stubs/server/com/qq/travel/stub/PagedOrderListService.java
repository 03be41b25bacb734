// Stand-in travel-API server (see TravelServer): the older, paged form of "/Order/GetOrderInfoList" {userid, classid
// ("1" special sale: orders of a line on special sale, see SpecialSales; "11" booking: the others), payStatus ("0"
// any, else the state below), current, page_size} lists the member's orders of the Store's list "orders" (as the order
// submit service keeps them), newest first, a page at a time (see Paging): list[{id, classify_id, lineName,
// amountContract, isSuccess (the state: "1" to pay, "2" paid or to confirm, "5" cancelled or refunded)}], each with the
// newer list's fields of the order as well (see OrderListService), which the order detail opened from the row reads.
// A request without userid is the newer form, handed to the newer service (OrderListService).
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PagedOrderListService implements Service {
    private final Service newer = new OrderListService();

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        if (request.string("userid") == null) return newer.handle(request, store);
        String member = request.member("userid"), classId = request.required("classid");
        String payStatus = request.required("payStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : Orders.ofMember(store, member)) {
            boolean sale = SpecialSales.sale(store, Lines.line(store, order.get("lineId").getAsString())) != null;
            String classify = sale ? "1" : "11", state = state(order.get("flag").getAsString());
            if (!classify.equals(classId) || !(payStatus.equals("0") || payStatus.equals(state))) continue;
            JsonObject row = OrderListService.row(store, order);
            row.addProperty("id", order.get("orderId").getAsString());
            row.addProperty("classify_id", classify);
            row.add("lineName", order.get("mainTitle"));
            row.addProperty("amountContract", order.get("totalAmountContract").getAsString());
            row.addProperty("isSuccess", state);
            rows.add(row);
        }
        return Paging.page(request, rows);
    }

    /** The older list's state of an order flag. */
    static String state(String flag) {
        switch (flag) {
        case "S": case "W": return "2";
        case "C": case "D": return "5";
        default: return "1";
        }
    }
}
