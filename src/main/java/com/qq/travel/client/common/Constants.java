/*
 * Holds app-wide static state: a shared mutable list of home activity entries and a download URL
 * string.
 */
package com.qq.travel.client.common;

import com.qq.travel.base.entity.HomeEntity;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static final List<HomeEntity.ActivityList> ACTIVITY_LISTS = new ArrayList<HomeEntity.ActivityList>();

    public static String DOWNLOADURL = "";
}
