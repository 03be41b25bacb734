/*
 * Describes a destination search call: the request wraps a body holding one int, usePlatform, and
 * signs itself when built, and the response body carries a list of HotDestination entries that
 * each hold only a destination name.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class SearchAllCountryEntity {


	// 搜索目的地请求实体类
	public static class SearchAllCountryRequest extends
			QQHttpRequest<SearchCountryRequestBody> {
		public SearchAllCountryRequest(SearchCountryRequestBody rb) {
			this.body = rb;
			this.digitalSign();
		}
	}

	// 搜索目的地请求内容实体类
	public static class SearchCountryRequestBody {
		public int  usePlatform;
	}

	// 搜索目的地响应实体类
	public static class SearchCountryResponse extends
			QQHttpResponse<SearchCountryResponseBody> {
	}

	// 搜索目的地响应内容实体类
	public static class SearchCountryResponseBody extends ToStringEntity {
		public ArrayList<HotDestination> destinations;
	}

	public static class HotDestination extends ToStringEntity {
		public String destinationName;
	}

}
