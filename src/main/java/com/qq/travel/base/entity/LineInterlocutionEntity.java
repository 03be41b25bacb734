/*
 * Wire types for a line's question-and-answer list. The request names the line, the asking member
 * and the page, all as strings. It sets serviceName to SERVICE_LINEINTERLOCUTIONLIST before
 * signing. Each reply entry nests the member, the designer who answered and the line.
 * RegisterEntity also reuses the Member type as its reply.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class LineInterlocutionEntity {

	public static class LineInterlocutionRequest extends QQHttpRequest<LineInterlocutionRequestBody> {

		public LineInterlocutionRequest(LineInterlocutionRequestBody body) {
			// serviceName is assigned before digitalSign, so it is present in the serialized
			// request.
			this.serviceName = QQServerConfig.SERVICE_LINEINTERLOCUTIONLIST;
			this.body = body;
			digitalSign();
		}

	}

	public static class LineInterlocutionRequestBody {

		public String	line_id;
		public String	member_id;
		public String	current;
		public String	page_size;

	}

	public static class LineInterlocutionResponse extends QQHttpResponse<LineInterlocutionResponseBody> {

	}

	public static class LineInterlocutionResponseBody extends ToStringEntity {

		public Page	page;
		public ArrayList<LineLineInterlocution>	list;

	}

	public static class LineLineInterlocution extends ToStringEntity {

		/**
		 * The nested member, designer and line stay null when the reply omits them, so readers
		 * must check them before use.
		 */
		public String	id;
		public String	line_id;
		public String	questions;
		public String	answers;
		public String	reply_time;
		public Member	member;
		public Designer	designer;
		public Line		line;

	}

	/**
	 * This type is also the body of RegisterEntity's registration reply, so changing its fields
	 * changes both calls.
	 */
	public static class Member extends ToStringEntity {

		public String email;

		public String id;

		public int loginType;

		public String mid;

		public String phone;

		public String tCAccessToken;

		public String nickName;

		public String photo1;

	}

	public static class Designer extends ToStringEntity {

		public String	name;
		public String	photo1;

	}

	public static class Line extends ToStringEntity {

		public String	name;

	}
}
