/*
 * Sends a member id and an entry id to SERVICE_READCountLineInterlocution in a signed request; the
 * response body is created up front and declares no fields, so a reply carries no body data of its
 * own.
 */
package com.qq.travel.base.entity;

public class ReadLineInterlocutionEntity
{
	public static class ReadLineInterlocutionRequest extends QQHttpRequest<ReadLineInterlocutionRequestBody> {

		public ReadLineInterlocutionRequest(ReadLineInterlocutionRequestBody body) {
			this.serviceName = QQServerConfig.SERVICE_READCountLineInterlocution;
			this.body = body;
			digitalSign();
		}

	}

	public static class ReadLineInterlocutionRequestBody {

		public String	member_id;
		/**
		 * id names a single entry, unlike the count request, which sends line_id.
		 */
		public String	id;

	}

	public static class ReadLineInterlocutionResponse extends QQHttpResponse<ReadLineInterlocutionResponseBody> {

		public ReadLineInterlocutionResponse() {
			body = new ReadLineInterlocutionResponseBody();
		}
	}

	public static class ReadLineInterlocutionResponseBody extends ToStringEntity {

	}
}
