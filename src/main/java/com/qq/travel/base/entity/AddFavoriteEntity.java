/*
 * Pairs a signed SERVICE_ADDFAVORITR request, which carries only a line id, with a response that
 * returns a numeric favorite value.
 */
package com.qq.travel.base.entity;

public class AddFavoriteEntity {

	public static class AddFavoriteRequest extends QQHttpRequest<AddFavoriteRequestBody> {

		public AddFavoriteRequest(AddFavoriteRequestBody body) {
			serviceName = QQServerConfig.SERVICE_ADDFAVORITR;
			this.body = body;
			digitalSign();
		}

	}

	public static class AddFavoriteRequestBody {
		public String line_id;
	}

	public static class AddFavoriteResponse extends QQHttpResponse<AddFavoriteResponseBody> {

		public AddFavoriteResponse() {
			// Creating the body here keeps it non-null on a new response.
			body = new AddFavoriteResponseBody();
		}

	}

	public static class AddFavoriteResponseBody extends ToStringEntity {
		public long  favorite;
	}
}
