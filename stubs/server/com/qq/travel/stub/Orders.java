// Stand-in travel-API server (see TravelServer): the orders of the Store's list "orders" (as the order submit service
// keeps them) as the order, pay and appraise services look them up.
package com.qq.travel.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Orders {
    private Orders() {
    }

    /** The order with this id, or null. */
    static JsonObject byId(Store store, String orderId) {
        synchronized (store.list("orders")) {
            for (JsonObject order : store.list("orders")) {
                if (order.get("orderId").getAsString().equals(orderId)) return order;
            }
        }
        return null;
    }

    /** The order with this id that belongs to the member; a Refusal otherwise. */
    static JsonObject order(Store store, String orderId, String memberId) throws Refusal {
        JsonObject order = byId(store, orderId);
        if (order == null || !order.get("memberId").getAsString().equals(memberId)) throw new Refusal("没有找到该订单");
        return order;
    }

    /** The member's orders, newest first. */
    static List<JsonObject> ofMember(Store store, String memberId) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (store.list("orders")) {
            for (JsonObject order : store.list("orders")) {
                if (order.get("memberId").getAsString().equals(memberId)) found.add(0, order);
            }
        }
        return found;
    }

    /** Whether the order can be paid now: placed and not yet paid, cancelled or refunded (flag N, U or L). */
    static boolean payable(JsonObject order) {
        return order.get("flag").getAsString().matches("[NUL]");
    }
}
