/*
 * Loads a user's paged want list from GETWANTLIST. The response holds WantProductSimple entries,
 * activity entries, a Page, sale totals and an int timeStampStr. Product entries carry reply
 * timing fields alongside line data and offer helpers for showing the image and stock.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class WantEntity {

	public static class WantRequest extends QQHttpRequest<WantRequestBody> {

		public WantRequest(WantRequestBody body) {
			serviceName = QQServerConfig.GETWANTLIST;
			this.body = body;
			digitalSign();
		}

	}

	public static class WantRequestBody {
		public String    current;
        public String    user_id;
		public String    page_size;
	}

	public static class WantResponse extends QQHttpResponse<WantResponseBody> {

	}

	public static class WantResponseBody extends ToStringEntity {

		/**
		 * activityList is a separate list of ActivityList entries and is not mixed into list.
		 */
		public ArrayList<WantProductSimple>	list;
		public ArrayList<ActivityList> activityList;
		/**
		 * timeStampStr is an int here despite its name.
		 */
		public int timeStampStr;
		public String	cheap_sale_total;
		public String	pre_sale_total;
		public Page		page;
	}

	public static class WantProductSimple extends ToStringEntity {

		public String	favorite;
		public String id;
		public String qq_price;				// 预订价格
		public String name;					// 旅游地点
		public String title;					// 标题
		public String departure;				// 出发地
		public String destination;			// 目的地
		public String total_stock;			// 数量
		public String tc_no;					// TC码
		public String response_time;		//线路问答回复更新时间
		public String reply_time;			//提供者最新的回复时间
		/**
		 * hasNew is a String flag on each entry, like the one in the IWantUNReadCount response.
		 */
		public String hasNew;
		public String sales_amount;			// 销售量
		public String classify_id;
		public String earnest;
		public String begin_time;
		public String end_time;
		public String keyWords;
		public String designer_id;

		public String launch_time;
		public String death_time;
		public String photo1;
		public String market_price;
		public String calendar_description;
		public Classify classify;
		public String	classify_parent;

		public String getImageUrl() {
			// Returns photo1 as is, which may be null.
			return photo1;
		}

		public String getTotalStock() {
			// A null total_stock is shown as "0"; any other value, even an empty one, passes
			// through unchanged.
			return total_stock == null ? "0" : total_stock;
		}
	
	}

	
	public static class ActivityList extends ToStringEntity {

		public String id;
		public String actName;
		public String actUrl;
		public String actSort;
		public String actPic;
		public String	userId;

	}
	/**
	 * A fourth Classify type with the same name; it cannot be assigned to the others.
	 */
	public static class Classify extends ToStringEntity
	{
		public String	id;
		public String	parent;
		public String	name;
}
}
