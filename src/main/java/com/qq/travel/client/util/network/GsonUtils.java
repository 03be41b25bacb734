package com.qq.travel.client.util.network;

import com.google.gson.Gson;

/**
 * JSON for the tracking events.
 */
public class GsonUtils {
	private static final Gson GSON = new Gson();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
