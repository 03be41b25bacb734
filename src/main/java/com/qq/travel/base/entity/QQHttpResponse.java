/*
 * Envelope for every reply: a response header and a typed body. toObject parses JSON into a fresh
 * instance of the given type and copies its header and body into this object. A parse error clears
 * both fields, and isAckOk and getFailDesc then report on whatever header remains.
 */
package com.qq.travel.base.entity;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class QQHttpResponse<T> {

	public ResponseHeader header;

	public T body;

	/**
	 * 解析收到的json串到对象。 如果解析出错，那么将header与body置为空。如果解析成功，不代表服务返回成功。需要解析header
	 * 进一步判断返回结果是否成功
	 * 
	 * @param jsonData
	 *            jsonStr
	 * @param type
	 *            要转型的类型
	 */

	public void toObject(String jsonData, Type type) {
		try {
			Gson gson = new Gson();
			// type must be the concrete reply class, such as AppraiseResponse.class, so that Gson
			// knows the body type. Empty input makes Gson return null, which leaves header and
			// body as they were.
			QQHttpResponse<T> qr = gson.fromJson(jsonData, type);
			Log.v("json", jsonData);
			if (qr != null) {
				header = qr.header;
				body = qr.body;
			}
		} catch (JsonSyntaxException e) {
			header = null;
			body = null;
		}
	}

	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("header:" + header.toString());
		sbf.append("body:" + body.toString());
		return sbf.toString();
	}

	/**
	 * Returns false after a failed parse, because header is then null. Otherwise it defers to
	 * ResponseHeader.isOk.
	 */
	public boolean isAckOk() {
		boolean result = false;
		if (header != null) {
			if (header.isOk()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * With a header present, this returns the server's rspDesc, which may itself be null. Without
	 * a header, it returns a fixed parse-error message.
	 */
	public String getFailDesc() {
		return header != null ? header.rspDesc : "解析出错";
	}
}
