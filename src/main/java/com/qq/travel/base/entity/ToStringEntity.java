/*
 * Makes toString print every non-transient field of the object as one JSON string, built by a new
 * Gson instance on each call.
 */
package com.qq.travel.base.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Superclass of the request and reply bodies: Serializable, since bodies travel as Intent extras,
 * and printed as their JSON.
 */
public class ToStringEntity implements Serializable {

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
