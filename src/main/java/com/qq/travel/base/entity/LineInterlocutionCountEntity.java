/*
 * Counts line interlocution entries for a member and a line, with a read flag sent along, through
 * a signed SERVICE_COUNTCountLineInterlocution request; the count comes back as a string.
 */
package com.qq.travel.base.entity;

public class LineInterlocutionCountEntity
{
	/**
	 * UNREAD and READ are the two values the body's read field takes, as its comment states.
	 */
	public static String UNREAD = "0";
	public static String READ	= "1";

	public static class LineInterlocutionCountRequest extends QQHttpRequest<LineInterlocutionCountRequestBody> {

		public LineInterlocutionCountRequest(LineInterlocutionCountRequestBody body) {
			this.serviceName = QQServerConfig.SERVICE_COUNTCountLineInterlocution;
			this.body = body;
			digitalSign();
		}

	}

	public static class LineInterlocutionCountRequestBody {

		public String	member_id;
		public String	line_id;
		public String	read;								// 未读0  已读1

	}

	public static class LineInterlocutionCountResponse extends QQHttpResponse<LineInterlocutionCountResponseBody> {

	}

	public static class LineInterlocutionCountResponseBody extends ToStringEntity {

		public String 		count;

	}
}
