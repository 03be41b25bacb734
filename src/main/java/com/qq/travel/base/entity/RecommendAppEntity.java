/*
 * Wire types for fetching a list of recommended apps. The request has an empty body. Each reply
 * entry gives an app's image, name, introduction and download address.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class RecommendAppEntity {
	// **************************************************************//
	// 获得推荐的应用列表
	// **************************************************************//
	public static class RecommendAppRequestBody {

	}

	public static class RecommendAppRequest extends
			QQHttpRequest<RecommendAppRequestBody> {
		/**
		 * Creating an empty body, rather than leaving it null, makes Gson write "body":{} instead
		 * of leaving the key out. The request is then signed without a serviceName.
		 */
		public RecommendAppRequest() {
			body = new RecommendAppRequestBody();
			digitalSign();
		}
	}

	public static class RecommendAppResponse extends
			QQHttpResponse<RecommendAppResponseBody> {

	}

	public static class RecommendAppResponseBody extends ToStringEntity {
		

		public ArrayList<RecommendApp> recommendApps;
	}

	public static class RecommendApp extends ToStringEntity {

		
		public String appImageUrl;
		public String appName;
		public String appIntroduction;
		public String appDownloadUrl;
		
	}
}
