// Stand-in for the Baidu analytics SDK: records page and event calls in memory; the real SDK is
// not available and nothing is sent anywhere.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StatService {

    /** One recorded call. type is "resume", "pause" or "event"; page is the caller's class name. */
    public static final class Event {
        public final String type;
        public final String page;
        public final String eventId;
        public final String label;
        public final int count;

        Event(String type, String page, String eventId, String label, int count) {
            this.type = type;
            this.page = page;
            this.eventId = eventId;
            this.label = label;
            this.count = count;
        }

        @Override
        public String toString() {
            return type + " " + page + " " + eventId + " " + label + " " + count;
        }
    }

    /** Test hook: every call, oldest first. Tests may read and clear it. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private StatService() {
    }

    public static void onResume(Activity activity) {
        EVENTS.add(new Event("resume", activity.getClass().getName(), null, null, 0));
    }

    public static void onPause(Activity activity) {
        EVENTS.add(new Event("pause", activity.getClass().getName(), null, null, 0));
    }

    public static void onResume(Fragment fragment) {
        EVENTS.add(new Event("resume", fragment.getClass().getName(), null, null, 0));
    }

    public static void onPause(Fragment fragment) {
        EVENTS.add(new Event("pause", fragment.getClass().getName(), null, null, 0));
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, 1);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        String page = context == null ? null : context.getClass().getName();
        EVENTS.add(new Event("event", page, eventId, label, count));
    }
}
