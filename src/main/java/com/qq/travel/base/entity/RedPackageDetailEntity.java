/*
 * Wire types for the red packets offered on a line's detail page. They are looked up by line,
 * period and activity id, all sent as strings. Each reply entry has a markId and a remark. The
 * request is signed at construction without a serviceName.
 */
package com.qq.travel.base.entity;

import java.util.List;

public class RedPackageDetailEntity {

	public static class RedPackageDetailPageRequestBody extends ToStringEntity {
		public String lineId;
		public String periodsId;
		public String activityId;
		
	}

	/**
	 * The request and response class names differ from their body class names, so the pairs are
	 * linked only through the generic parameters.
	 */
	public static class HongbaoCanuseRequest extends
			QQHttpRequest<RedPackageDetailPageRequestBody> {
		public HongbaoCanuseRequest(RedPackageDetailPageRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}
	public static class HongbaoCanuseResponse extends
			QQHttpResponse<RedPackageDetailPageResponseBody> {
	}
	
	public static class RedPackageDetailPageResponseBody extends
	ToStringEntity {
       public List<RedPackageEntity> redPackages;
       
	}
	
	public static class RedPackageEntity extends ToStringEntity {
		public String markId;
		
		public String remark;//打开页面的时候用这个
		
	}
}
