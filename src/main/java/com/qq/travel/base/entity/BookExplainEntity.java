/*
 * Fetches an explanation text from SERVICE_GETPERSALEEXPLANATION with a request that needs no
 * input from the caller.
 */
package com.qq.travel.base.entity;

public class BookExplainEntity {

	public static class BookExplainRequest extends QQHttpRequest<BookExplainRequestBody> {

		public BookExplainRequest() {
			serviceName = QQServerConfig.SERVICE_GETPERSALEEXPLANATION;
			// The body has no fields, but one is still created and set before signing.
			body = new BookExplainRequestBody();
			digitalSign();
		}

	}

	public static class BookExplainRequestBody {
	}

	public static class BookExplainResponse extends QQHttpResponse<BookExplainResponseBody> {

	}

	public static class BookExplainResponseBody extends ToStringEntity {

		public String	explanation;

	}
}
