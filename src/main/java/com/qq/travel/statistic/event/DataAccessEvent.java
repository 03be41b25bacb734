/*
 * Builds a page-view event for the SDKPageViewData path. It stamps the creation time and network
 * type, turns the itu flag into 1 or 0, and adds the city when a cached location exists.
 */
package com.qq.travel.statistic.event;

import android.content.Context;

import com.qq.travel.statistic.BaseParams;
import com.qq.travel.statistic.TrackUtil;
import com.qq.travel.statistic.location.LocationEngine;
import com.qq.travel.statistic.location.LocationInfo;

public class DataAccessEvent extends BaseEvent {
    public String opn;
    public String pn;
    public String ct;
    public String tag;
    public String cn;
    public int itu;
    public String pv;
    public String cty;
    public String tmz;
    /**
     * Field initializers run after super() returns, so sc is the shared count including this
     * event. The first counted event in the process gets 1.
     */
    public int sc = ++sSessionCount;

    public DataAccessEvent(Context context, BaseParams baseParams, String opn, String pn, String tag, boolean itu,
                           String pv, String tmz) {
        super(context, baseParams);
        this.opn = opn;
        this.pn = pn;
        this.ct = getCurrentDate();
        this.tag = tag;
        this.cn = TrackUtil.getNetType(context);
        this.itu = itu ? 1 : 0;
        this.pv = pv;
        LocationInfo locationInfo = LocationEngine.getCachedLocation();
        // When nothing is cached yet, cty stays null, and the constructor never waits for a
        // location fix.
        if (locationInfo != null) {
            cty = locationInfo.getCity(true);
        }
        this.tmz = tmz;
    }

    @Override
    protected String getSuffix() {
        return "/SDKPageViewData";
    }
}
