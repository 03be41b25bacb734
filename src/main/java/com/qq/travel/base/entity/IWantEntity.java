package com.qq.travel.base.entity;

public class IWantEntity {

	// **************************************************************//
	// 想去列表
	// **************************************************************//
	public static class IWantRequestBody {
		public String current;

		public String LineId;

		public String page_size;
	}

	public static class LineProductSimple extends ToStringEntity {

		public String calendar_description;
		
		public Classify classify;

		public String desingerPho;

		public String id;

		public String name;

		public String photo1;

		public String qq_price;

		public String sales_amount;

		public String title;

		public String getImageUrl() {
			return photo1;
		}
	}

	public static class Classify extends ToStringEntity {

		public String name;
	}

}
