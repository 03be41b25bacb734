package com.qq.travel.client.order;

import com.google.gson.JsonObject;
import com.qq.travel.client.StandIn;
import com.qq.travel.stub.TravelServer;

import java.time.LocalDate;

/** Test helper: the travel-API stand-in with a logged-in member, and an order of the member in it. */
public final class Orders {
	public static final String MEMBER = "2001";

	private Orders() {
	}

	/** Starts the stand-in for one test with the member logged in. */
	public static TravelServer start() throws ReflectiveOperationException {
		TravelServer server = StandIn.start();
		WriteOrderActivityTest.logIn();
		return server;
	}

	/** Two adults of line 1001 in ten days, submitted through the stand-in's order service; the order it keeps. */
	public static JsonObject submit(TravelServer server) {
		String body = "{\"lineId\":\"1001\",\"b2CUserId\":\"" + MEMBER + "\",\"startDate\":\""
				+ LocalDate.now().plusDays(10) + "\",\"contactPerson\":\"张三\",\"contactMoblie\":\"13800138000\","
				+ "\"allPersons\":2,\"totalAmount\":9998,\"prices\":[{\"priceId\":10011,\"personCount\":2}]}";
		int orderId = server.answer(TravelServer.API_PATH + "/Order/SubOrder", "{\"body\":" + body + "}")
				.getAsJsonObject("body").get("orderId").getAsInt();
		for (JsonObject order : server.store().list("orders")) {
			if (order.get("orderId").getAsInt() == orderId) return order;
		}
		throw new AssertionError("no order kept");
	}
}
