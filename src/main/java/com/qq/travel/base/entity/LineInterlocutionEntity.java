package com.qq.travel.base.entity;

public class LineInterlocutionEntity {

	public static class Member extends ToStringEntity {

		public String email;

		public String id;

		public int loginType;

		public String mid;

		public String phone;

		public String tCAccessToken;

	}
}
