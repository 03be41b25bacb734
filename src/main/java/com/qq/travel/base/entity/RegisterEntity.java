/*
 * Wire types for two member calls. The first registers a new member, sets serviceName to
 * SERVICE_REGISTERMEMBER, and returns the member record. The second looks up a partner user's
 * bound mobile number, has no serviceName, and returns just the mobile. Both requests are signed
 * at construction.
 */
package com.qq.travel.base.entity;

public class RegisterEntity {

	// **************************************************************//
	// 新用户注册
	// **************************************************************//
	public static class RegisterRequestBody {
		public String face;
		public String gender;
		public String memberId;
		public String nickName;
		public String qq;
	}

	public static class RegisterRequest extends
			QQHttpRequest<RegisterRequestBody> {
		public RegisterRequest(RegisterRequestBody body) {
			// serviceName is assigned before signing, so it appears in the serialized request.
			serviceName = QQServerConfig.SERVICE_REGISTERMEMBER;
			this.body = body;
			digitalSign();
		}
	}

	public static class RegisterResponse extends
			QQHttpResponse<RegisterResponseBody> {

	}

	public static class RegisterResponseBody extends ToStringEntity {

		/**
		 * Reuses the Q&A list's Member type, so a change to that class also changes how this reply
		 * is parsed.
		 */
		public LineInterlocutionEntity.Member member;

	}

	// **************************************************************//
	// 判断合作方用户是否已经绑定手机
	// **************************************************************//
	public static class QueryMemberInfoRequestBody extends ToStringEntity {
		
		public String cooperateUserId;
		
	}

	/**
	 * No serviceName is set here, so it stays null and is left out of the JSON.
	 */
	public static class QueryMemberInfoRequest extends
			QQHttpRequest<QueryMemberInfoRequestBody> {
		public QueryMemberInfoRequest(QueryMemberInfoRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}

	public static class QueryMemberInfoResponse extends
			QQHttpResponse<QueryMemberInfoResponseBody> {

	}

	public static class QueryMemberInfoResponseBody extends ToStringEntity {

		/**
		 * Stays null when the reply has no mobile key.
		 */
		public String mobile; // 电话号码

	}
}
