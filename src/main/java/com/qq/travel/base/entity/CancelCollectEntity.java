/*
 * Mirrors the collect request for SERVICE_CANCEL_COLLECT, with the same user, line and source ids
 * and an empty response body.
 */
package com.qq.travel.base.entity;

public class CancelCollectEntity {

	public static class CancelCollectRequest extends QQHttpRequest<CancelCollectRequestBody> {

		public CancelCollectRequest(CancelCollectRequestBody body) {
			serviceName=QQServerConfig.SERVICE_CANCEL_COLLECT;
			this.body=body;
			digitalSign();
		}

	}

	/**
	 * The fields match AddCollectRequestBody, but the two are separate types and are not
	 * interchangeable.
	 */
	public static class CancelCollectRequestBody {
		public String user_id;
		public String line_id;
		public String source_id;
	}

	public static class CancelCollectResponse extends QQHttpResponse<CancelCollectResponseBody> {

		public CancelCollectResponse() {
			body = new CancelCollectResponseBody();
		}

	}

	public static class CancelCollectResponseBody extends ToStringEntity {
	}
}
