/*
 * Keeps the in-memory buffer of page-access events that Track adds to, counts, sends and clears,
 * with all of Track's calls running on its single executor thread. The constructor also builds a
 * TrackCache from the given name.
 */
package com.qq.travel.statistic;

import android.content.Context;

import com.qq.travel.statistic.event.DataAccessEvent;

import java.util.ArrayList;
import java.util.List;

public class EventController {
	private List<DataAccessEvent> mDataEvents = new ArrayList<DataAccessEvent>();
	private List<Object> mResourceAccessEvents = new ArrayList<Object>();
	private List<Object> mOtherEvents = new ArrayList<Object>();
	private TrackCache mCache;
	
	public EventController(Context context, String strInfo) {
		this.initTrackCache(context, strInfo);
	}
	
	private void initTrackCache(Context context, String strInfo) {
		mCache = new TrackCache(context, strInfo);
	}
	
	public void addDataAccessEvent(DataAccessEvent event) {
		mDataEvents.add(event);
	}
	
	public void clearPageViewEvent() {
		mDataEvents.clear();
	}
	
	public int getDataAccessEventLength() {
		return mDataEvents.size();
	}
	
	public List<DataAccessEvent> getPageViewEvents() {
		// Returns the live list, not a copy, so clearPageViewEvent also empties what the caller
		// holds.
		return mDataEvents;
	}
}
