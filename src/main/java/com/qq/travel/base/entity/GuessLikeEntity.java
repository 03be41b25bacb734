/*
 * Requests line products related to one line id from GETFAVORITEBYLINEID, paged by the current and
 * page_size strings. The response carries sale totals, a Page and LineProductSimple entries. Each
 * entry may hold price calendars, presale date ranges and a classification, plus helpers that map
 * nullable fields to display values.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class GuessLikeEntity {

	public static class GuessLikeRequest extends QQHttpRequest<GuessLikeRequestBody> {

		public GuessLikeRequest(GuessLikeRequestBody body) {
			serviceName = QQServerConfig.GETFAVORITEBYLINEID;
			this.body = body;
			digitalSign();
		}

	}

	public static class GuessLikeRequestBody {
		public String	LineId;
		public String	current;
		public String	page_size;

	}

	public static class GuessLikeResponse extends QQHttpResponse<GuessLikeResponseBody> {

	}

	public static class GuessLikeResponseBody extends ToStringEntity {

		public String	cheap_sale_total;
		public String	pre_sale_total;
		public Page		page;
		public ArrayList<LineProductSimple>	list;

	}

	public static class LineProductSimple extends ToStringEntity {

		public String	id;
		public String	qq_price;				// 预订价格
		public String	name;					// 旅游地点
		public String	title;					// 标题
		public String	departure;				// 出发地
		public String	destination;			// 目的地
		public String	total_stock;			// 数量
		public String	tc_no;					// TC码
		public String	sales_amount;			// 销售量
		public String	favorite;
		public String	classify_id;

		public String	earnest;
		public String	begin_time;
		public String	end_time;
		public String	launch_time;
		public String	death_time;
		public String	photo1;
		public String	response_time;
		public String	market_price;
		public String	calendar_description;

		public String desingerPho;

		public ArrayList<PriceCalendar>	calendar;
		public ArrayList<PerSalePriceCalendar>	per_sale_calendar;
		public Classify classify;

		public boolean isProduct() {
			boolean isP = true;
			// A null name or the exact literal 精选 marks an entry as not a product; any other name,
			// including an empty one, counts as a product.
			if (name == null || name.equals("精选")) {
				isP = false;
			}
			return isP;
		}
		
		public String getStartDate() {
		// Never returns null: a missing calendar_description becomes an empty string.
		return calendar_description == null ? "" : calendar_description;
		}

		public String getEndDate() {
		// Keeps the part before the first space, so "a b" gives "a"; with no space the whole
		// string comes back. end_time must be non-null.
		return end_time.split(" ")[0];
		}
		
		public String getImageUrl() {
		return photo1;
		}

		public String getTotalStock() {
		// Missing stock is reported as "0" rather than null.
		return total_stock == null ? "0" : total_stock;
		}
	}

	public static class PriceCalendar extends ToStringEntity {

		public String	travel_date;
		public String	travel_price;
		public String	travel_stock;
	}
	
	public static class PerSalePriceCalendar extends ToStringEntity {

		public String	travel_date_begin;
		public String	travel_date_end;
	}
	
	/**
	 * Separate from ClassifyEntity.Classify even though the fields are identical.
	 */
	public static class Classify extends ToStringEntity {

		public String	id;
		public String	parent;
		public String	name;
		}

}
