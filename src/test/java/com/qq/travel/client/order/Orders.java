/*
 * Test fixtures for the order tests. logIn signs in one fixed member. submit posts an order body
 * straight to the server's SubOrder answer, with no HTTP or app screens involved, then hands back
 * the store's own JsonObject for that order. Because that object is live, tests can change its
 * flag and the app sees the change on its next request. page reads what the server serves at a
 * URL, for checking pay pages without rendering them.
 */
package com.qq.travel.client.order;

import com.google.gson.JsonObject;
import com.qq.travel.client.StandIn;
import com.qq.travel.stub.TravelServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Test helper: a logged-in member, orders of the member in the travel-API stand-in, and its pay pages. */
public final class Orders {
	/**
	 * Used both as the logged-in member id and as the order body's b2CUserId, so the member's
	 * lists include every order submitted here.
	 */
	public static final String MEMBER = "2001";

	private Orders() {
	}

	/** Signed in as member 2001 (QQ 10001). */
	public static void logIn() {
		// Arguments in order: QQ number, "TC" plus the member id, and the member id.
		StandIn.logIn("10001", "TC" + MEMBER, MEMBER);
	}

	/** Two adults of line 1001 in ten days, as submit(server, 1001, 10011, 2, 4999, 10). */
	public static JsonObject submit(TravelServer server) {
		return submit(server, 1001, 10011, 2, 4999, 10);
	}

	/** Travellers at the line's price row in some days, submitted through the stand-in's order service; the order it keeps. */
	public static JsonObject submit(TravelServer server, int lineId, int priceId, int persons, int price, int days) {
		// totalAmount is persons × price; the default call sends 2 × 4999 = 9998.
		String body = "{\"lineId\":\"" + lineId + "\",\"b2CUserId\":\"" + MEMBER + "\",\"startDate\":\""
				+ LocalDate.now().plusDays(days) + "\",\"contactPerson\":\"张三\",\"contactMoblie\":\"13800138000\","
				+ "\"allPersons\":" + persons + ",\"totalAmount\":" + persons * price + ",\"prices\":[{\"priceId\":"
				+ priceId + ",\"personCount\":" + persons + "}]}";
		// The reply's body carries the new order's id, which is then looked up in the store.
		int orderId = server.answer(TravelServer.API_PATH + "/Order/SubOrder", "{\"body\":" + body + "}")
				.getAsJsonObject("body").get("orderId").getAsInt();
		// Linear search of the kept orders; the match is returned as the stored object itself, not
		// a copy.
		for (JsonObject order : server.store().list("orders")) {
			if (order.get("orderId").getAsInt() == orderId) return order;
		}
		// Fails the calling test if the id the server answered is not among the kept orders.
		throw new AssertionError("no order kept");
	}

	/** The page the stand-in serves at url (the pay pages). */
	public static String page(String url) throws Exception {
		// A real HTTP read, decoded as UTF-8; the stream is closed by try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
