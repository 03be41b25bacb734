/*
 * Builds one weekday heading cell for the calendar by inflating a layout with a single text view.
 * The constructor stores the weekday index before building the view, because the label text is
 * looked up from that index through DayStyle.getWeekDayName.
 */
package com.qq.travel.client.widget.newclendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.travel.client.R;

public class DateWidgetHeader extends RelativeLayout 
{	
	private ViewGroup myMainlayout; 
	private TextView tv_week;
	private Context context;
	private LayoutInflater layoutInflater;
	private int iWeekDay=-1;
	private String sDayName = null;
	
	
	public DateWidgetHeader(Context context, int iWidth, int iHeight, int iWeekDay)
	{
		super(context);
		this.context = context;
		this.iWeekDay = iWeekDay;
		createDateCellView(iWidth,iHeight);
		
	}
	
	
	public void createDateCellView(int iWidth,int iHeight)
	{
		layoutInflater = LayoutInflater.from(context);
		myMainlayout =(ViewGroup)layoutInflater.inflate(R.layout.date_weekday_layout, this);
		tv_week = (TextView)myMainlayout.findViewById(R.id.tv_week);
		
		// The label spans the given width while its height follows its text.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iWidth, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_week.setLayoutParams(ll);
		
		sDayName = DayStyle.getWeekDayName(iWeekDay);
		
		tv_week.setText(sDayName);
	}
}
