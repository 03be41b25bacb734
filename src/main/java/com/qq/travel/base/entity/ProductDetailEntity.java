/*
 * Wire types for a product line's detail and for its AB-edition itinerary. The detail reply
 * carries prices, calendars, flights, hotels, recommendations and itinerary editions. It also has
 * a nested line of type LineProductDetail, which extends the reply type itself, so one class can
 * read both the newer flat detail and the older nested sale detail. The AB request returns a
 * GroupTravel directly. Both requests are signed at construction without a serviceName.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailEntity {

	// **************************************************************//
	// 获取line详情
	// **************************************************************//
	public static class ProductDetailRequestBody {
		/**
		 * The fields mix naming styles and types, and they are all serialized as named, so each
		 * must match the JSON key the server expects.
		 */
		public String ActivityId;
		public String LineId;
		public int IVPeriodNo;
		public int pageId;
		public String id;
		public String sourceID;
	}

	public static class ProductDetailRequest extends
			QQHttpRequest<ProductDetailRequestBody> {
		public ProductDetailRequest(ProductDetailRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}

	public static class ProductDetailResponse extends
			QQHttpResponse<ProductDetailResponseBody> {

	}

	/**
	 * Prices and texts are strings as sent. Numeric flags such as isCanSell and isChengYiLine are
	 * ints that default to 0 when absent.
	 */
	public static class ProductDetailResponseBody extends ToStringEntity {
		public List<PriceCalendar> calendar;

		public String costInfo;

		public String desingerPho;

		public String designerId;

		public List<FreedomFlightsInfo> freedomFlightsInfos;

		public List<FreedomHotelsInfo> freedomHotelsInfos;

		public int isCanSell;

		public int isChengYiLine;

		public String leaveCityPlayDays;

		public String leaveTime;

		public String lineId;

		public String nickName;

		public String orderNotic; // 订票须知 预定流程

		public String photo1;

		public String price;

		public String recommendContent;

		public List<RecommendReasonDetail> recommendReasonDetails;

		public String recommendTitle;

		public String servicePromise;

		public String shareUrl;

		public String title;

		public GroupTravel travelDayDescriptions;

		public String warmNotic; // 温馨提示 出游指南

		public String withoutCostInfo;

		public int configId;

		/**
		 * Because LineProductDetail extends this class, it has its own line field too, and Gson
		 * fills nested lines as deep as the JSON goes.
		 */
		public LineProductDetail line;
	}

	/**
	 * The sale line of the older special-sale detail (the reply's "line"). It is the line's detail
	 * as well, since the order form takes it as such, with the sale's own fields.
	 */
	public static class LineProductDetail extends ProductDetailResponseBody {
		/**
		 * Gson rejects a class that declares the same field name as one of its superclasses. A new
		 * field here must therefore not reuse a name from ProductDetailResponseBody, for example
		 * photo1 or title.
		 */
		public String id;
		public String name;
		public String qq_price;
		public String market_price;
		public String total_stock;
		public String begin_time;
		public String response_time;
		public String calendar_description;
		/**
		 * This uses ClassifyEntity's Classify, not the Classify type in IWantEntity.
		 */
		public ClassifyEntity.Classify classify;
		public Designer designer;
		public String designer_description;
		public ArrayList<LineTrip> line_trip;
		public String fee_include;
		public String fee_exclude;
		public String notes;
		public String remind;
		public int isTcLine;
		/**
		 * share_url is a different JSON key from the inherited shareUrl, and the two are filled
		 * independently.
		 */
		public String share_url;
	}

	public static class Designer extends ToStringEntity {
		public String name;
		public String photo1;
	}

	public static class LineTrip extends ToStringEntity {
		public String title;
		public String dinner;
		public String stay;
		public String introduction;
	}

	/**
	 * This class is not static, so code outside Gson needs an enclosing ProductDetailEntity to
	 * create one. The same holds for FreedomHotelsInfo.
	 */
	public class FreedomFlightsInfo extends ToStringEntity {
		// 到达时间
		public String flightArriveTime;

		// 离开城市
		public String flightDeparture;

		// 目的地城市
		public String flightDestination;

		// 航班号
		public String flightNo;

		// 航班时间
		public String flightTime;
	}

	public class FreedomHotelsInfo extends ToStringEntity {
		public String hotelDescription;

		public String hotelName;

	}

	/**
	 * Serves both as the detail reply's travelDayDescriptions and as the whole body of
	 * AbTravelResponse.
	 */
	public static class GroupTravel extends ToStringEntity {
		public String editionName; // AB版

		public String travelDayCount; // 游玩多少天

		public List<TravelAbDetail> travelAbDetails;

		public List<String> travelStartDates;
		
		public List<String> editionNameList;
		
		public List<Integer> editionIdList;
		
	}

	/**
	 * Date, price and stock arrive as strings, and isAutoClose is an int flag here, unlike the
	 * boolean in SalePriceCalendar.
	 */
	public static class PriceCalendar extends ToStringEntity {

		public int isAutoClose;

		public int isCalendarShow;

		public int priceId;

		public String priceName;

		public int priceSystemType;

		public String travel_date;

		public String travel_price;

		public String travel_stock;
	}

	public static class RecommendReasonDetail extends ToStringEntity {
		public String content;

		public String imageUrl;

		public String title;
	}

	public static class SalePriceCalendar extends ToStringEntity {
		/**
		 * Gson reads a boolean from a JSON true or false, or from a string. A numeric value here
		 * would make parsing fail.
		 */
		public boolean isAutoClose;

		public String priceDate;
	}

	public static class TravelAbDetail extends ToStringEntity {
		public int dayNo;

		public String detailTime;

		public String food;

		public String hotel;

		public String travelDetail;

		public String travelTitle;

		public boolean hasShopping;
	}

	// **************************************************************//
	// 获取AB版行程的接口
	// **************************************************************//
	public static class AbTravelDetailRequestBody {
		
		/**
		 * lineId and travelVersion are ints while lineDate is a string, so each must match the
		 * JSON type the server accepts.
		 */
		public int lineId;
		
		public String lineDate;
		
		public int travelVersion;
	}

	public static class AbTravelDetailRequest extends
			QQHttpRequest<AbTravelDetailRequestBody> {
		public AbTravelDetailRequest(AbTravelDetailRequestBody body) {
			this.body = body;
			digitalSign();
		}
	}

	/**
	 * The body is typed as GroupTravel, so this reply parses into the same structure as the detail
	 * reply's itinerary.
	 */
	public static class AbTravelResponse extends
			QQHttpResponse<GroupTravel> {

	}

	public static class DesignerContent extends ToStringEntity {
		public String imgurl;
		public String content;
	}
}
