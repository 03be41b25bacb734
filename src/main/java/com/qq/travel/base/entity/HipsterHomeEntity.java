/*
 * Fetches the HIPSTERHOMEDATEIL data for one designer_id through a signed request. The response
 * pairs a list of HipsterHomeList line entries with a single HipsterHomeRecommends record of
 * profile and contact fields. Unlike the product types in other entity files, these entries expose
 * fields only and have no helpers that default null values.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class HipsterHomeEntity {

	public static class HipsterHomeDetailRequest extends QQHttpRequest<HipsterHomeRequestBody> {

		public HipsterHomeDetailRequest(HipsterHomeRequestBody body) {
			serviceName = QQServerConfig.HIPSTERHOMEDATEIL;
			this.body = body;
			digitalSign();
		}

	}

	public static class HipsterHomeRequestBody {
		public String   designer_id;
	}

	public static class HipsterHomeResponse extends QQHttpResponse<HipsterHomeResponseBody> {

	}

	public static class HipsterHomeResponseBody extends ToStringEntity {

		public ArrayList<HipsterHomeList>	list;
		/**
		 * recommends is a single object, not a list like list.
		 */
		public HipsterHomeRecommends		 recommends;
	}

	public static class HipsterHomeList extends ToStringEntity {

		public String       keyWords;
		/**
		 * onlineStatus is the only int here; every other field except classify is a String.
		 */
		public int      onlineStatus;
		public String	begin_time;
		public String	id;
		public String	qq_price;				// 预订价格
		public String	name;					// 旅游地点
		public String	title;					// 标题
		public String	departure;				// 出发地
		public String	destination;			// 目的地
		public String	tc_no;					// TC码
		public String	sales_amount;			// 销售量
		public String	classify_id;
		public String	earnest;
		public String	end_time;
		public String	launch_time;
		public String	death_time;
		public String   classify_parent;
		public String   favorite;
		public String   designer_id;
		public String   photo1;
		public String   calendar_description;
		public String   market_price;
		/**
		 * Refers to the nested HipsterHomeEntity.Classify, not to the one in ClassifyEntity.
		 */
		public Classify classify;

	}


	public static class HipsterHomeRecommends extends ToStringEntity {

		public String   id;
		public String   type;
		public String   photo1;
		public String   photo2;
		public String   photo3;
		public String   name;
		public String   introduce;
		public String   gender;
		public String   phone;
		public String   hnysjy;
		public String   sinablog;
		public String   tencentwb;
		public String   sinawb;
		public String   qq;
		public String   email;
		public String   audit;
		public String   create_time;
		public String   update_time;

	}

	/**
	 * The only difference from the same-named classes in other files is the order: parent comes
	 * before id.
	 */
	public static class Classify extends ToStringEntity {

		public String	parent;
		public String	id;
		public String	name;
	}

}
