/*
 * Posts a member's question text for a line to SERVICE_SUBMITLINEINTERLOCUTION in a signed
 * request; the response body declares no fields.
 */
package com.qq.travel.base.entity;

public class SubmitLineInterlocutionEntity
{

	public static class SubmitLineInterlocutionRequest extends QQHttpRequest<SubmitLineInterlocutionRequestBody> {

		public SubmitLineInterlocutionRequest(SubmitLineInterlocutionRequestBody body) {
			this.serviceName = QQServerConfig.SERVICE_SUBMITLINEINTERLOCUTION;
			this.body = body;
			digitalSign();
		}

	}

	public static class SubmitLineInterlocutionRequestBody {

		public String	member_id;
		public String	line_id;
		/**
		 * questions is one String field, not a list.
		 */
		public String	questions;

	}

	public static class SubmitLineInterlocutionResponse extends QQHttpResponse<SubmitLineInterlocutionResponseBody> {

	}

	public static class SubmitLineInterlocutionResponseBody extends ToStringEntity {

	}
}
