/*
 * Builds an order event for the SDKOrderData path. It carries tag, product id, transaction serial
 * and source, and is timestamped when constructed.
 */
package com.qq.travel.statistic.event;

import android.content.Context;

import com.qq.travel.statistic.BaseParams;

public class OrderDataEvent extends BaseEvent {
    // 上报标识
    public String tag;
    // 产品id
    public String pid;
    // 交易流水号
    public String srid;
    // 来源
    public String src;
    // 事件时间
    public String ct;

    /**
     * Draws from the same static counter as the page and member events, so their numbers
     * interleave.
     */
    public int sc = ++sSessionCount;

    public OrderDataEvent(Context context, BaseParams baseParams, String tag, String pid, String srid, String src) {
        super(context, baseParams);

        this.tag = tag;
        this.pid = pid;
        this.srid = srid;
        this.src = src;
        this.ct = getCurrentDate();
    }

    @Override
    protected String getSuffix() {
        return "/SDKOrderData";
    }
}
