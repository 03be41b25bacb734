/*
 * Static helpers that turn the search filter selections into the string values a search request
 * uses. Price radio buttons map to lower and upper bounds, a yyyyMM start date becomes a
 * year-month label, and checked travel-day or start-date entries are joined into a comma list by
 * the private trim helper. Unmatched input gives an empty string.
 */
package com.qq.travel.client.search;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qq.travel.base.entity.SearchResultEntity;
import com.qq.travel.client.R;

import java.util.ArrayList;

/**
 * 筛选处理
 *
 */
public class SearchFilterCompontent {

    /**
     * The ranges run radio1 no minimum to 2000, radio2 2001–4000, radio3 4001–6000, radio4
     * 6001–10000, radio5 10000 with no maximum; any other id gives "" for both bounds.
     */
    public static String getMinPrice(int priceRangeId) {
        String minPrice = "";
        if (priceRangeId == R.id.radio2) {
            minPrice = "2001";
        } else if (priceRangeId == R.id.radio3) {
            minPrice = "4001";
        } else if (priceRangeId == R.id.radio4) {
            minPrice = "6001";
        } else if (priceRangeId == R.id.radio5) {
            minPrice = "10000";
        }
        return minPrice;
    }

    public static String getMaxPrice(int priceRangeId) {
        String maxPrice = "";
        if (priceRangeId == R.id.radio1) {
            maxPrice = "2000";
        } else if (priceRangeId == R.id.radio2) {
            maxPrice = "4000";
        } else if (priceRangeId == R.id.radio3) {
            maxPrice = "6000";
        } else if (priceRangeId == R.id.radio4) {
            maxPrice = "10000";
        }
        return maxPrice;
    }

    public static Drawable rightDrawable(Context context, int drawableId) {
        // Bounds are set to the drawable's minimum size so it can go to a view that draws it at
        // its own bounds.
        Drawable rightDrawable = context.getResources().getDrawable(drawableId);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        return rightDrawable;
    }

    public static String getStartDate(String filterStartDate) {
        int length = filterStartDate.length();

        // A two-character value is returned as it is; otherwise the first four characters are the
        // year, e.g. "201805" becomes "2018年05月".
        if (length != 2) {
            String startDateStr = filterStartDate.substring(0, 4) + "年" + filterStartDate.substring(4, length) + "月";
            return startDateStr;
        } else {
            return filterStartDate;
        }
    }

    public static String getChengyi(String tourItemIds) {
        return tourItemIds;
    }

    public static String getTravelDays(ArrayList<SearchResultEntity.TravelDays> travelDaysEntities) {
        String travelDaysStr = "";

        // Each checked entry adds a leading comma: days 5 and 7 give ",5,7", which trim turns into
        // "5,7". An empty list gives "".
        for (SearchResultEntity.TravelDays travelDaysEntity : travelDaysEntities) {
            if (travelDaysEntity.isChecked) {
                travelDaysStr = travelDaysStr + ',' + travelDaysEntity.days;
            }
        }
        // If any checked entry's text contains "不限", the whole filter is dropped.
        if (travelDaysStr.contains("不限")) {
            travelDaysStr = "";
        }
        return trim(travelDaysStr);
    }

    public static String getStartDates(ArrayList<SearchResultEntity.StartDate> startDates) {
        String startDatesStr = "";
        for (SearchResultEntity.StartDate startDateEntity : startDates) {
            if (startDateEntity.isChecked) {

                startDatesStr = startDatesStr + "," + startDateEntity.value;
            }
        }
        if (startDatesStr.contains("不限")) {
            startDatesStr = "";
        }
        return trim(startDatesStr);
    }

    /**
     * Removes at most one leading and one trailing comma: ",a,b," becomes "a,b", and "," becomes
     * "".
     */
    private static String trim(String originalStr) {
        int position = originalStr.indexOf(",");
        if (position == 0) {
            originalStr = originalStr.substring(1);
        }
        int lastPosition = originalStr.lastIndexOf(",");
        int length = originalStr.length();
        if (length != 0 && lastPosition == length - 1) {
            originalStr = originalStr.substring(0, lastPosition);
        }
        return originalStr;
    }
}
