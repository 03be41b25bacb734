/*
 * Describes the version check: the request builds its own empty body and signs it, and the
 * response gives the latest version, a download link and an upgrade flag.
 */
package com.qq.travel.base.entity;

public class VersionEntity {

	public static class VersionRequest extends
			QQHttpRequest<VersionBody> {
		public VersionRequest() {
			body = new VersionBody();
			digitalSign();
		}
	}

	public static class VersionResponse extends
			QQHttpResponse<VersionResponseBody> {

	}

	public static class VersionBody {

	}

	public static class VersionResponseBody extends ToStringEntity {
		public String latestVersionNum;// 最新版本号
		public String isNeedUpgrade;// 是否需要更新，"1"为是
		public String downloadUrl;

		/**
		 * True only for the exact string "1", and the field must be non-null here.
		 */
		public boolean isNeedUpgrade() {
			return isNeedUpgrade.equals("1");
		}
	}

}
