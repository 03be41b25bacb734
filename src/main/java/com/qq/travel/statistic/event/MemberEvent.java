/*
 * Builds a member event for the SDKMemberData path. It carries tag, tp, the creation time and a
 * number from the shared running sequence.
 */
package com.qq.travel.statistic.event;

import android.content.Context;

import com.qq.travel.statistic.BaseParams;

public class MemberEvent extends BaseEvent {
    public String ct;
    public String tag;
    public int tp;
    public int sc = ++sSessionCount;

    public MemberEvent(Context context, BaseParams baseParams, String tag, int tp) {
        super(context, baseParams);

        this.ct = getCurrentDate();
        this.tag = tag;
        this.tp = tp;
    }

    @Override
    protected String getSuffix() {
        return "/SDKMemberData";
    }
}
