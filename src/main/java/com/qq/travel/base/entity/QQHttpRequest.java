/*
 * Envelope shared by every request: a service name, a header, client info and a typed body, all
 * serialized together by Gson. The header and client info are built fresh for each request from
 * QQServerConfig's static values. Changes to those statics therefore reach only requests created
 * afterwards. Subclass constructors set the body and then call digitalSign, which fills in the
 * request time and signature.
 */
package com.qq.travel.base.entity;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QQHttpRequest<T> {

	public String serviceName;

	public RequestHeader header = new RequestHeader();

	public RequestClientInfo clientInfo = new RequestClientInfo();

	public T body;

	/**
	 * Gson leaves out null fields by default, so a request with no serviceName or body serializes
	 * without those keys.
	 */
	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
	
	/**
	 * Stamps a 24-hour, second-precision time in the device's default zone. It then signs that
	 * same string, so reqTime and digitalSign always come from one value. The signature does not
	 * depend on the body, so changing the body later does not require signing again.
	 */
	public void digitalSign(){
		SimpleDateFormat sFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		final Calendar calendar = Calendar.getInstance();
		header.reqTime = sFormat.format(new Date(calendar.getTimeInMillis()));
		header.digitalSign = QQServerConfig
				.getHeaderDigitalSign(header.reqTime);
	}
}
