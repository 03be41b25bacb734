/*
 * Sends a user id and a time stamp string to GETNEWFAVORITECOUNTS in a signed request; the answer
 * comes back as the string field hasNew.
 */
package com.qq.travel.base.entity;

public class IWantUNReadCountEntity {

	public static class IWantUNReadCountRequest extends
			QQHttpRequest<IWantUNReadCountRequestBody> {

		public IWantUNReadCountRequest(IWantUNReadCountRequestBody body) {
			serviceName = QQServerConfig.GETNEWFAVORITECOUNTS;
			this.body = body;
			digitalSign();
		}

	}

	public static class IWantUNReadCountRequestBody {
		public String user_id;
		public String timeStampStr;
	}

	public static class IWantUNReadCountResponse extends
			QQHttpResponse<IWantUNReadCountResponseBody> {

	}

	public static class IWantUNReadCountResponseBody extends ToStringEntity {
		/**
		 * Kept as text, so callers compare strings rather than test a boolean.
		 */
		public String hasNew;
	}
}
