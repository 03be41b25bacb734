package com.qq.travel.base.entity;

import java.util.ArrayList;

public class SearchResultEntity {

    public static class SearchResultRequestBody {
        public String Destination;
        public String filterByTravelDays;
        public String filterByStartTime;
        public String filterByLeavePortId;
        public String filterByMaxPrice;
        public String filterByMinPrice;
        public String filterByProductTag;
        public int prop;// 排序
        public int PageIndex;
    }

    public static class SearchResultRequest extends QQHttpRequest<SearchResultRequestBody> {
        /**
         * The body is assigned before digitalSign() runs, so signing sees the caller's filters and
         * page index.
         */
        public SearchResultRequest(SearchResultRequestBody rb) {
            this.body = rb;
            this.digitalSign();
        }
    }

    public static class SearchResultResponse extends QQHttpResponse<SearchResultResponseBody> {

    }

    /**
     * Besides the matching products, the response carries the filter option lists: departure
     * ports, travel days and start dates.
     * It is also the home list's body (list, page), the form that the earlier result list,
     * ProductListActivity, reads.
     */
    public static class SearchResultResponseBody extends HomeEntity.HomeResponseBody {
        public int total; //返回总记录数
        public ArrayList<SearchLineResult> lineList;
        public ArrayList<LeavePort> leavePorts;
        public ArrayList<TravelDays> leaveDays;
        public ArrayList<StartDate> startDates;
    }

    // 筛选出的旅行天数
    public static class TravelDays extends ToStringEntity {

        public String days;
        public boolean isChecked;
    }

    // 筛选出的出发日期
    public static class StartDate extends ToStringEntity {
        public String value;
        public boolean isChecked;

    }

    // 筛选出的产品标签
    public static class Chengyi extends ToStringEntity {

        public String value;
        public boolean isChecked;
    }

    // 筛选出的出发港口
    public static class LeavePort extends ToStringEntity {
        public int id; // 出发地id
        public String name; // 出发地

    }

    // 返回的跟团游产品列表
    public static class SearchLineResult extends ToStringEntity {

        public String title;
        public String imgUrl;
        public String portCity; // 出发地
        /**
         * In this response prop is documented as a group tour ID, unlike the request's prop, which
         * is the sort order.
         */
        public int prop; // 跟团游ID
        public int id; // 跟团游产品ID
        public int tcPriceAll; // 到手价

    }
}
