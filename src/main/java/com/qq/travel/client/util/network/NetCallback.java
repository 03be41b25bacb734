/*
 * Receives one request's outcome on the handler's thread.
 */
package com.qq.travel.client.util.network;

public interface NetCallback {
	void error(String error);
	void ackOk(String jsonStr);
}
