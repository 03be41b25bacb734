// Stand-in travel-API server (see TravelServer): "/Order/GetOrderDetail" {memberId, customerSerialId, orderId,
// isCanPay} answers an order of the Store's list "orders" that belongs to the member: {orderFlag (text), mainTitle,
// startDate, returnDate, leavePortCity, allPersons, contactPerson, contactMobile, createDate, totalAmountContract,
// lineId, isCYZP, insuranceDetails[{insuranceNo, fee, insurancePeriodTime, insuranceFlag, applicantName, certNo,
// certificate}] (one a traveller), payTimesInfos[{id, isPay, payAmount, platSerialNo}]}. The older form {userid,
// classid, orderid} answers {order{isSuccess}}, the order's state as PagedOrderListService gives it.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderDetailService implements Service {
    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        if (request.string("orderid") != null) {
            JsonObject state = new JsonObject();
            state.addProperty("isSuccess", PagedOrderListService.state(
                    Orders.order(store, request.required("orderid"), request.member("userid")).get("flag").getAsString()));
            JsonObject body = new JsonObject();
            body.add("order", state);
            return body;
        }
        JsonObject order = Orders.order(store, request.required("orderId"), request.member("memberId"));
        JsonObject body = new JsonObject();
        body.addProperty("orderFlag", flagText(order.get("flag").getAsString()));
        for (String key : new String[] {"mainTitle", "startDate", "returnDate", "leavePortCity", "contactPerson",
                "contactMobile", "createDate", "totalAmountContract", "lineId"}) {
            body.add(key, order.get(key));
        }
        body.addProperty("allPersons", order.get("allPersons").getAsString());
        body.add("isCYZP", Lines.line(store, order.get("lineId").getAsString()).get("isChengYiLine"));
        JsonArray insurances = new JsonArray();
        if (order.has("insurance")) {
            JsonObject insurance = order.getAsJsonObject("insurance");
            for (int i = 1; i <= insurance.get("persons").getAsInt(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("insuranceNo", "INS" + order.get("orderId").getAsString() + "-" + i);
                row.addProperty("fee", insurance.get("price").getAsString());
                row.addProperty("insurancePeriodTime", order.get("startDate").getAsString() + "至" + order.get("returnDate").getAsString());
                row.addProperty("insuranceFlag", order.get("flag").getAsString().equals("S") ? "已投保" : "待投保");
                row.addProperty("applicantName", i == 1 ? order.get("contactPerson").getAsString() : "出游人" + i);
                row.addProperty("certNo", "");
                row.add("certificate", insurance.get("name"));
                insurances.add(row);
            }
        }
        body.add("insuranceDetails", insurances);
        body.add("payTimesInfos", order.get("payTimes").deepCopy());
        return body;
    }

    /** The status text of an order flag, as the detail shows it. */
    private static String flagText(String flag) {
        switch (flag) {
        case "N": case "U": case "L": return "待支付订单";
        case "W": return "待确认订单";
        case "S": return "已支付订单";
        case "D": return "已退款订单";
        case "C": return "已取消订单";
        default: return flag;
        }
    }
}
