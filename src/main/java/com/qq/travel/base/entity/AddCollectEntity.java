/*
 * Pairs a signed request for SERVICE_COLLECT, which carries user, line and source ids, with a
 * response whose body starts out empty.
 */
package com.qq.travel.base.entity;

public class AddCollectEntity {

	public static class AddCollectRequest extends QQHttpRequest<AddCollectRequestBody> {

		public AddCollectRequest(AddCollectRequestBody body) {
			serviceName=QQServerConfig.SERVICE_COLLECT;
			this.body=body;
			// Signing runs last, once serviceName and body are both set.
			digitalSign();
		}

	}

	public static class AddCollectRequestBody {
		public String user_id;
		public String line_id;
		public String source_id;
	}

	public static class AddCollectResponse extends QQHttpResponse<AddCollectResponseBody> {

		public AddCollectResponse() {
			body = new AddCollectResponseBody();
		}

	}

	public static class AddCollectResponseBody extends ToStringEntity {
	}
}
