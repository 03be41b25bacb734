// Stand-in travel-API server (see TravelServer): "/Order/SubOrder" {lineId, startDate, prices[{priceId,
// personCount}], allPersons, totalAmount, contactPerson, contactMoblie, contactMail, b2CUserId, isHaveInsurance,
// insuranceType, ruleId, virtualAmount, virtualCouponNo, newActivityId, periodsId, productConfig} checks the order
// against the line's calendar, stock, insurances and the member's red packets and recomputes its amount: travellers
// x price of each row + insured travellers x insurance price - red packet. An order that fails a check gets
// {isSuccess: false, message}; malformed input is refused. A good order lowers the date's stock, uses the red packet
// and is kept in the Store's list "orders" as unpaid (flag "N"), with the fields the order screens read
// (memberId, orderId, customerSerialId, lineId, productType, mainTitle, leavePortCity, startDate, returnDate,
// allPersons, contact*, createDate, flag, totalAmountContract, insurance, payTimes[{id,
// isPay (0 not yet due, 2 to pay, 1 paid), payAmount, platSerialNo}]); it answers {isSuccess: true, orderId,
// isCanPay, customerSerialid, message}. An order above payment.splitAbove is paid in two parts.
package com.qq.travel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class SubOrderService implements Service {
    /** The form of an order's createDate. */
    static final DateTimeFormatter CREATE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        JsonObject line = Lines.line(store, request.required("lineId"));
        String memberId = request.member("b2CUserId");
        String date = request.required("startDate");
        String person = request.required("contactPerson"), mobile = request.required("contactMoblie");
        JsonElement prices = request.body().get("prices");
        if (prices == null || !prices.isJsonArray() || prices.getAsJsonArray().size() == 0) throw new Refusal("prices is missing");
        JsonObject departure = Lines.departure(line, date);
        if (departure == null) return failure("所选团期不可预订");
        int base = 0, travellers = 0;
        for (JsonElement e : prices.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            JsonObject price = Lines.price(line, row.get("priceId").getAsInt());
            int count = row.get("personCount").getAsInt();
            if (price == null || count < 0) throw new Refusal("bad price row " + row);
            base += count * price.get("price").getAsInt();
            if (Lines.isTraveller(price.get("priceSystemType").getAsInt())) travellers += count;
        }
        if (travellers < 1) return failure("请至少选择一位出游人");
        if (travellers != request.number("allPersons")) return failure("出游人数有误");
        int stock = Lines.stock(store, line, departure);
        if (stock < travellers) return failure(stock > 0 ? "库存不足，该团期仅剩" + stock + "个名额" : "该团期已售罄");
        JsonObject insurance = null;
        if ("true".equals(request.string("isHaveInsurance"))) {
            insurance = InsuranceService.insurance(store, request.number("insuranceType"));
            if (insurance == null) return failure("所选保险不存在");
        }
        int packet = request.string("virtualAmount") == null ? 0 : request.number("virtualAmount");
        String couponNo = packet == 0 ? "" : request.required("virtualCouponNo");
        if (packet != 0 && !usable(store, line, memberId, couponNo, packet, base)) return failure("所选红包不可用");
        int total = base + (insurance == null ? 0 : travellers * insurance.get("price").getAsInt()) - packet;
        if (total != request.number("totalAmount")) return failure("订单金额有误，请重新下单");

        Lines.lowerStock(store, line, departure, travellers);
        if (packet != 0) store.list("usedCoupons").add(OrderRedPackageService.used(couponNo));
        int orderId = Integer.parseInt(store.nextId(""));
        JsonObject order = new JsonObject();
        order.addProperty("memberId", memberId);
        order.addProperty("orderId", orderId);
        order.addProperty("customerSerialId", "QQ" + LocalDate.now().toString().replace("-", "") + orderId);
        order.addProperty("lineId", line.get("lineId").getAsInt());
        order.addProperty("productType", Lines.kindName(line));
        order.add("mainTitle", line.get("title"));
        order.add("leavePortCity", line.get("departure"));
        order.addProperty("startDate", date);
        order.addProperty("returnDate", LocalDate.parse(date).plusDays(Lines.days(line) - 1).toString());
        order.addProperty("allPersons", travellers);
        order.addProperty("contactPerson", person);
        order.addProperty("contactMobile", mobile);
        order.addProperty("contactMail", request.string("contactMail"));
        order.addProperty("createDate", LocalDateTime.now().format(CREATE_DATE));
        order.addProperty("flag", "N");
        order.addProperty("totalAmountContract", total);
        order.addProperty("couponNo", couponNo);
        order.addProperty("virtualAmount", packet);
        order.add("prices", prices.deepCopy());
        if (insurance != null) {
            JsonObject insured = insurance.deepCopy();
            insured.addProperty("persons", travellers);
            order.add("insurance", insured);
        }
        JsonObject split = store.section("payment");
        JsonArray payTimes = new JsonArray();
        if (split.has("splitAbove") && total > split.get("splitAbove").getAsInt()) {
            int first = total * split.get("firstPartPercent").getAsInt() / 100;
            payTimes.add(part(store, 2, first));
            payTimes.add(part(store, 0, total - first));
        } else {
            payTimes.add(part(store, 2, total));
        }
        order.add("payTimes", payTimes);
        store.list("orders").add(order);

        JsonObject body = new JsonObject();
        body.addProperty("isSuccess", true);
        body.addProperty("orderId", orderId);
        body.addProperty("isCanPay", 1);
        body.add("customerSerialid", order.get("customerSerialId"));
        body.addProperty("message", "下单成功");
        return body;
    }

    private static boolean usable(Store store, JsonObject line, String memberId, String couponNo, int packet, int base) {
        for (JsonElement e : OrderRedPackageService.usable(store, line, memberId)) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("couponNo").getAsString().equals(couponNo)) continue;
            return p.get("parValue").getAsInt() == packet && base >= p.get("smallAmount").getAsInt();
        }
        return false;
    }

    private static JsonObject part(Store store, int isPay, int amount) {
        JsonObject part = new JsonObject();
        String id = store.nextId("");
        part.addProperty("id", Integer.parseInt(id));
        part.addProperty("isPay", isPay);
        part.addProperty("payAmount", amount);
        part.addProperty("platSerialNo", "PS" + id);
        return part;
    }

    private static JsonObject failure(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("isSuccess", false);
        body.addProperty("message", message);
        return body;
    }
}
