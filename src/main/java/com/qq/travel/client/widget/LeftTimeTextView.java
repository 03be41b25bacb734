/*
 * Counts down a day, hour, minute and second value by one second per run and shows what is left as
 * text. setTimes must come before the first run. Each run lowers the time through computeTime,
 * then reports the end, shows mOverInfo, or shows the time. In that last case it posts itself
 * again one second later until stop sets forceClose.
 */
package com.qq.travel.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LeftTimeTextView  extends TextView implements Runnable {
private   boolean mRun = false;
private long mHour;
private long mMin;
private long mSecond;// 当前秒
private long mDay; 
private int flag = 0;
private boolean forceClose = false;
private OverListener listener;
private String mOverInfo;

public LeftTimeTextView(Context context) { 
super(context);
} 

public LeftTimeTextView(Context context, AttributeSet attrs) { 
super(context, attrs);
} 

public LeftTimeTextView(Context context, AttributeSet attrs, int defStyle) { 

super(context, attrs, defStyle);
} 


public void setOverInfo(String overInfo) { 
	mOverInfo = overInfo;
}

public void setOverListener(OverListener listener) {
	this.listener = listener;
}

/** The time left to count down from; run() starts it. */
public void setTimes(long day, long hour, long min, long second) {
	mDay = day;
	mHour = hour;
	mMin = min;
	mSecond = second;
}

 public void run() { 
	 
	mRun = true; 
	 computeTime(); 
	 
	 // The day count is not part of this check, so it also fires when days remain but hour, minute
	 // and second reach zero together.
	 if (this.mHour == 0 && this.mMin == 0 && this.mSecond == 0) { // 已经停止
		 listener.hasOverListener();
		 mRun = false;
	 } else if (this.mDay < 0) {
		 setText(mOverInfo);
	 } else {
		 String strTime = "";
		 if(flag == 1) {
			 strTime = String.format("%02d", mHour)+"时"+String.format("%02d", mMin)+"分"+String.format("%02d", mSecond)+"秒";
		 } else {
			 // When flag is not 1 only minutes and seconds show; for example 0 h 2 min 5 s prints
			 // 02分05秒.
			 strTime = String.format("%02d", mMin)+"分"+String.format("%02d", mSecond)+"秒";
		 }
		 setText(strTime);
		 if(!forceClose) {
			 postDelayed(this, 1000); 
		 }
	 }
} 

 private void computeTime() {

	 mSecond--;
	 
 // Borrowing cascades upward, so 0 d 1 h 0 min 0 s becomes 0 d 0 h 59 min 59 s.
 if (mSecond < 0) {

 mMin--;
 mSecond = 59;
 if (mMin < 0) { 

 mMin = 59; 
 mHour--;
 if (mHour < 0) { 
 
 mHour = 23; 
 mDay--;
 if (mDay < 0) {
	 // 倒计时结束
	 mHour = mMin = mSecond = 0;
 
 }
 } 
 } 
 } 
} 

 public void stop() { 
	 forceClose = true;
} 

 public interface OverListener { 
	 void hasOverListener();
 } 
}
