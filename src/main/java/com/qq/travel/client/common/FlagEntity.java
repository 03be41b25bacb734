/*
 * Holds a single mutable refresh flag with a getter and setter.
 */
package com.qq.travel.client.common;

public class FlagEntity {

	private boolean isRefresh;

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
}
