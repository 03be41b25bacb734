// Stand-in travel-API server (see TravelServer) for the payment service, which can't be had: it never takes money.
// "/Pay/PayRequestUrl" {lineId, orderId, customerSerialId, memberId, payAmount, outSerilid} checks that the
// member's unpaid order owes at least payAmount and answers {orderPayUrl}: this server's pay page
// /pay/cashier?orderId=..&amount=.. . The page (GET) answers unpaid; only markPaid, which a test calls itself,
// makes the order paid, and the page then sends the browser on to /pay/return?trade_status=TRADE_SUCCESS, which for
// a paid order says 支付成功 with the mark QQAN20140731 that the older pay page (AlipayPaymentActivity) looks for.
// "/Pay/CancelPay" {payId} drops a part of a split payment that is not yet due (isPay 0): {isSuccess, message}.
package com.qq.travel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public final class PayService implements Service {
    enum Kind { PAY_URL, CANCEL }

    private final Kind kind;

    PayService(Kind kind) {
        this.kind = kind;
    }

    @Override
    public JsonElement handle(Request request, Store store) throws Refusal {
        JsonObject body = new JsonObject();
        if (kind == Kind.CANCEL) {
            int payId = request.number("payId");
            String message = "没有这笔付款";
            synchronized (store.list("orders")) {
                for (JsonObject order : store.list("orders")) {
                    for (Iterator<JsonElement> it = order.getAsJsonArray("payTimes").iterator(); it.hasNext(); ) {
                        JsonObject part = it.next().getAsJsonObject();
                        if (part.get("id").getAsInt() != payId) continue;
                        if (part.get("isPay").getAsInt() != 0) {
                            message = "该笔付款不能取消";
                        } else {
                            it.remove();
                            message = null;
                        }
                    }
                }
            }
            body.addProperty("isSuccess", message == null);
            body.addProperty("message", message == null ? "已取消分次付款" : message);
            return body;
        }
        JsonObject order = Orders.order(store, request.required("orderId"), request.member("memberId"));
        if (!order.get("customerSerialId").getAsString().equals(request.required("customerSerialId"))) {
            throw new Refusal("customerSerialId does not match the order");
        }
        int owed = owed(order), amount = request.number("payAmount");
        if (amount < 1 || amount > owed) throw new Refusal("payAmount must be between 1 and " + owed);
        body.addProperty("orderPayUrl", cashierUrl(store, order, amount));
        return body;
    }

    /** What is still owed on an order that can be paid now; a Refusal when it can't. */
    static int owed(JsonObject order) throws Refusal {
        if (!Orders.payable(order)) throw new Refusal("该订单当前不能支付");
        int paid = 0;
        for (JsonElement e : order.getAsJsonArray("payTimes")) {
            if (e.getAsJsonObject().get("isPay").getAsInt() == 1) paid += e.getAsJsonObject().get("payAmount").getAsInt();
        }
        return order.get("totalAmountContract").getAsInt() - paid;
    }

    /** This server's pay page for an amount of the order. */
    static String cashierUrl(Store store, JsonObject order, int amount) {
        return store.url("/pay/cashier?orderId=" + order.get("orderId").getAsString() + "&amount=" + amount);
    }

    /** For tests only: the order is paid (flag "S", every part isPay 1); the pay page then reports success. */
    public static void markPaid(Store store, int orderId) {
        JsonObject order = Orders.byId(store, String.valueOf(orderId));
        if (order == null) return;
        order.addProperty("flag", "S");
        for (JsonElement e : order.getAsJsonArray("payTimes")) e.getAsJsonObject().addProperty("isPay", 1);
    }

    /** The pay page: the order's amount, unpaid; once paid, a page that goes on to the success URL. */
    static byte[] cashier(Map<String, String> query, Store store) throws Refusal {
        JsonObject order = Orders.byId(store, query.get("orderId"));
        if (order == null) throw new Refusal("no order " + query.get("orderId"));
        String html;
        if (order.get("flag").getAsString().equals("S")) {
            String next = store.url("/pay/return?trade_status=TRADE_SUCCESS&orderId=" + query.get("orderId"));
            html = "<html><body><p>支付成功，正在返回…</p><script>location.href='" + next + "';</script></body></html>";
        } else {
            html = "<html><head><title>收银台</title></head><body><h3>" + order.get("mainTitle").getAsString()
                    + "</h3><p>订单号 " + order.get("customerSerialId").getAsString() + "</p><p>应付金额 ¥"
                    + query.get("amount") + "</p><p id='status'>未支付</p></body></html>";
        }
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** The page the pay page returns to; for a paid order it says so, with the mark the older pay page looks for. */
    static byte[] returned(Map<String, String> query, Store store) {
        JsonObject order = Orders.byId(store, query.get("orderId"));
        String paid = order != null && order.get("flag").getAsString().equals("S")
                ? "<p>支付成功</p><p style='display:none'>QQAN20140731</p>" : "";
        return ("<html><body><p>trade_status=" + query.get("trade_status") + "</p>" + paid + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }
}
