/*
 * Wire types for the home page's activity product list. The request carries a page cursor plus
 * activity and travel-type filters. The reply holds banner activities, a page of simple products
 * and its Page data. The request is signed at construction, with no serviceName set.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class HomeEntity {

	public static class HomeRequestBody {
		public String current;

		public int pageId;
		
		public int ActivityId;
		public int TravelType;
	}

	public static class HomeRequest extends QQHttpRequest<HomeRequestBody> {
		public HomeRequest(HomeRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}

	public static class HomeResponse extends QQHttpResponse<HomeResponseBody> {
	}

	public static class HomeResponseBody extends ToStringEntity {

		/**
		 * Gson fills these lists from the reply, and a key missing from the JSON leaves its field
		 * null.
		 */
		public ArrayList<ActivityList> activityList;

		public ArrayList<LineProductSimple> list;

		public Page page;

	}

	public static class LineProductSimple extends ToStringEntity {

		public String classify_parent;

		public String cycleId;

		public String departure;

		public String market_price;

		public String name;

		public String photo1;

		public String preferential;
		
		public String tc_no;
		public String title;
		public String activityId;
		public String lowestPriceDate;
		public String begin_time;
		public String response_time;
		/**
		 * The image address is just photo1, so this returns null when the reply had no photo1.
		 */
		public String getImageUrl() {
			return photo1;
		}

	}

	public static class ActivityList extends ToStringEntity {

		public String actName;

		public String actPic;
		
		public String actUrl;

	}

}
