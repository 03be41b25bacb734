/*
 * Holds the fields every tracking event shares and builds each event's upload address. Subclasses
 * call this constructor, which copies request fields from BaseParams, reads the device id and
 * draws a random session id. Each subclass then supplies the path suffix that is appended to the
 * shared endpoint.
 */
package com.qq.travel.statistic.event;

import android.content.Context;

import com.qq.travel.statistic.BaseParams;
import com.qq.travel.statistic.TrackUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseEvent {
    /**
     * This counter is static, so every subclass that pre-increments it draws from one sequence for
     * the whole process, not one per event type.
     */
    protected static int sSessionCount = 0;

    public int os = 1;
    public int ak;
    public int sk;
    public int ck;
    public String av;
    public String did;
    public String rid;
    public String sid;
    public String uid;

    public BaseEvent(Context context, BaseParams baseParams) {
        this.ak = baseParams.ak;
        this.sk = baseParams.sk;
        this.ck = baseParams.ck;
        this.av = baseParams.av;
        this.did = TrackUtil.getDeviceId(context);
        this.rid = baseParams.rid;
        this.sid = generateSession();
        this.uid = baseParams.uid;
        this.os = 1;
    }

    public String getURL() {
        return "http://vstlog.tracking.example/wireless/Trajectory/1" + getSuffix();
    }

    protected abstract String getSuffix();

    /**
     * Math.random() lies in [0,1), so the result is a decimal string from 0 up to
     * Integer.MAX_VALUE. For example, 0.5 gives 1073741823.5, which rounds to "1073741824".
     */
    protected String generateSession() {
        return "" + Math.round(Math.random() * Integer.MAX_VALUE);
    }

    /**
     * Each call creates a new formatter, so the timestamp uses the default time zone and locale in
     * effect at the moment the event is built.
     */
    protected String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
}
