/*
 * Shows a month-grid date picker built from a price-calendar list passed in the launching intent,
 * and returns the tapped date to the caller. onCreate sizes the cells from the screen width.
 * initBundleData then reads the extras and collects the distinct months that have price dates.
 * initview picks the opening month, builds a weekday header plus 42 day cells and draws them.
 * updateCalendar repaints every cell from calStartDate, the first date in the grid, telling each
 * cell whether its date is in the list and whether it is auto-closed; the month buttons page only
 * between the first and last listed month numbers, and a cell tap writes the date and its list
 * index into the result and finishes.
 */
package com.qq.travel.client.widget.newclendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NewClendarActivity extends QQBaseActivity{

	/**
	 * Sent back as the result code in setResult; initBundleData reads it from the extra
	 * "activityCode", defaulting to 88.
	 */
	private  int activityCode;
	private  LinearLayout layContent = null;
	/**
	 * Holds the cells in row-major grid order, the same order in which updateCalendar walks dates
	 * forward one day at a time.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	private Calendar calCalendar = Calendar.getInstance(); 
	/**
	 * A time of 0 millis means no date is selected: updateCalendar then highlights nothing, and
	 * getCalendarStartDate falls back to the current time.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Static, so one object is shared by every instance of the activity. After
	 * UpdateStartDateForMonth it holds the first date shown in the grid, at midnight, which
	 * usually falls in the previous month.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	/**
	 * The displayed month as a 0-based Calendar month, with its year. It is tracked separately
	 * because calStartDate usually sits in the month before; current_month holds the same month
	 * 1-based for comparison with arr_month.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int Calendar_Width=0;
	/**
	 * Screen width over seven plus one, e.g. 1080 px gives 154 + 1 = 155 px; used as both width
	 * and height of each day cell.
	 */
	private int Cell_Width = 0;
	public static int Calendar_WeekBgColor = 0;
	public static int Calendar_DayBgColor = 0;
	TextView Top_Date = null;
	public static int unPresentMonth_FontColor = 0;
	public static int isPresentMonth_FontColor = 0;
	public static int Calendar_WeekFontColor = 0;
	private String lineId;
	private LinearLayout ll_pre_month;
	private LinearLayout ll_next_month;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	LinearLayout mainLayout = null;
	ArrayList<String> Calendar_Source = null;
	Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer, Integer>(); 
	Calendar startDate = null;
	Calendar endDate = null;
	int dayvalue = -1;
	private int current_month = 0;
	/**
	 * Used both to parse incoming dates and to turn cell dates into strings compared with
	 * priceDate, so the incoming dates must use the yyyy-MM-dd form.
	 */
	private SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
	private String datefromOrder = null;
	/**
	 * Read from the extra "cal"; the click handler, ifBookingDate and ifAutoClose iterate it
	 * without a null check.
	 */
	private ArrayList<ProductDetailEntity.SalePriceCalendar> price_cals;
	private String price = "";
	
	private String[] price_detail_cals;
	private boolean if_click = false;//是否点击了某天
	private int[] arr_month = new int[0]; //用于存放价格日历的所有月份
	private TextView tv_cal_intro;//用于显示日历简介

	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {

		@Override
		public void OnClick(DateWidgetDayCell item) {
			// Set before redrawing so updateCalendar highlights the tapped cell.
			if_click = true;
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			item.setSelected(true);
			updateCalendar();
			SimpleDateFormat sp =  new SimpleDateFormat("yyyy-MM-dd");
			String select_date = sp.format(new Date(item.getDate().getTimeInMillis()));
			String priceDateIndex = "";
			// Keeps the index of the last entry whose date matches and is not auto-closed. It
			// stays empty when no open entry exists, e.g. a date listed only as auto-closed sends
			// an empty dateIndex.
			for (int i = 0; i < price_cals.size(); i++) {
				if(price_cals.get(i).priceDate.equals(select_date) && !price_cals.get(i).isAutoClose){
					priceDateIndex = i+"";
				}
			}
			// Reuses the launching intent as the result data, so its original extras go back along
			// with date and dateIndex.
			Intent intent = getIntent();
			intent.putExtra("date", select_date);
			intent.putExtra("dateIndex", priceDateIndex);
			setResult(activityCode,intent);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 获取当前手机的屏幕宽度
		 */
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		Calendar_Width = screenWidth;
		Cell_Width = (Calendar_Width) / 7 + 1;
		mainLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.calendardemo, null); 
		setContentView(mainLayout); 
		// Extras must be read before initview, which needs datefromOrder, price_cals and arr_month
		// to choose the opening month.
		initBundleData();
		initview();
	}
	
	public void initBundleData(){
		 activityCode = getIntent().getIntExtra("activityCode", 88);
		 datefromOrder = getIntent().getStringExtra("date");
		 price_cals = (ArrayList<ProductDetailEntity.SalePriceCalendar>) getIntent().getSerializableExtra("cal");
		 price_detail_cals = getIntent().getStringArrayExtra("price_date_detail");
		 lineId = getIntent().getStringExtra("lineId");
		 setTotalMonth();
	}
	
	public void initview() {
		setActionBarTitle("选择时间");
		
		try {
			Calendar cal = Calendar.getInstance();
			// A date passed in by the caller is preselected and highlighted; otherwise the view
			// opens on day 1 of the earliest listed month with nothing highlighted.
			if(datefromOrder != null && !datefromOrder.equals("")){
				cal.setTime(sp.parse(datefromOrder));
				calSelected = cal;
				if_click =true;
			}else {
				if(arr_month.length > 0){
					// Joins the year prefix of the first list entry with the earliest month
					// number, e.g. "2024-" + 3 + "-1" gives 2024-3-1, which the yyyy-MM-dd parser
					// accepts.
					cal.setTime(sp.parse(price_cals.get(0).priceDate.substring(0, 5) + arr_month[0] + "-1"));
					calSelected = cal;
					if_click =false;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Top_Date = (TextView) findViewById(R.id.top_date);
		ll_pre_month = (LinearLayout) findViewById(R.id.ll_pre_month);
		ll_next_month = (LinearLayout) findViewById(R.id.ll_next_month);
		btn_pre_month = (Button)findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		ll_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		ll_next_month.setOnClickListener(new Next_MonthOnClickListener());
		// Views must be looked up first, because getCalendarStartDate leads to
		// UpdateCurrentMonthDisplay, which writes to Top_Date and both buttons.
		calStartDate = getCalendarStartDate();
		// The grid must exist before updateCalendar fills its cells and before addBottomView
		// appends to layContent.
		mainLayout.addView(generateCalendarMain()); 
		
		DateWidgetDayCell daySelected = updateCalendar();
		if (null != daySelected){
			daySelected.requestFocus();
		}

		// startDate is based on the current month, not the selected one; the month buttons later
		// replace it with the grid start of the shown month.
		startDate = GetStartDate();
		endDate = GetEndDate(startDate);
		
		// The month summary is added below the six rows only when the list spans two or more
		// months.
		if(arr_month.length > 1){
			addBottomView();
		}
		
		Calendar_WeekBgColor = getResources().getColor(R.color.colorStyle);
		Calendar_DayBgColor = getResources().getColor(R.color.color_white);
		unPresentMonth_FontColor =  getResources().getColor(R.color.color_unCurrentMonth);
		isPresentMonth_FontColor = getResources().getColor(R.color.color_black);
		Calendar_WeekFontColor =  getResources().getColor(R.color.color_week);
	}
	
	public void addBottomView(){
		View view = LayoutInflater.from(this).inflate(R.layout.date_bottom, null);
		tv_cal_intro = (TextView)view.findViewById(R.id.tv_cal_intro);
		StringBuilder sb = new StringBuilder();
		// Joins the months in date order, e.g. [12, 1] becomes "12、1" once the trailing separator
		// is removed.
		for (int i = 0; i < arr_month.length; i++) {
			sb.append(arr_month[i]).append("、");
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.lastIndexOf("、"));
		}
		if(sb != null){
			tv_cal_intro.setText(sb.toString()+"月都有团期哦！");
		}
		layContent.addView(view);
	}
	
	//获取不同的月份
	public void setTotalMonth(){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		// Months in date order (year * 12 + month), so December comes before the January after it.
		Set<Integer> temps = new TreeSet<Integer>();
		try {
			for(int i=0;i<price_cals.size();i++){
				date = df.parse(price_cals.get(i).priceDate);
				// Date.getYear counts from 1900, which is enough for ordering, e.g. 2023-12 gives
				// 123*12+11 = 1487 and 2024-01 gives 1488.
				temps.add(date.getYear() * 12 + date.getMonth());
			}
		
			
			if(temps.size() > 0){
				List<Integer> monthList = new ArrayList<Integer>(temps);
				// arr_month is replaced only after every date has parsed. Any exception, including
				// an absent list, leaves it empty, and then neither month button pages.
				arr_month = new int[temps.size()];
				for (int i = 0; i < arr_month.length; i++) {
					// Turns the key back into a 1-based month, e.g. 1487 % 12 + 1 = 12.
					arr_month[i] = monthList.get(i) % 12 + 1;
				}
			}
		} catch (Exception e) {
		
		}
	}

	/**
	 * 创建布局
	 * @param iOrientation=0 表示水平方向
	 * @param iOrientation=1 表示垂直方向
	 * @return
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	class Next_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Paging is bounded by month number only, and stays put with no months; current_month is
			// 1-based, matching arr_month.
			if (arr_month.length > 0 && current_month != arr_month[arr_month.length-1]) {
				
				try {
					// Paging resets the selection to the caller's date if there is one, which is
					// highlighted only if it falls in the new grid; otherwise time 0 clears the
					// selection.
					if(datefromOrder != null && !datefromOrder.equals("")){
						calSelected.setTime(sp.parse(datefromOrder));
						if_click =true;
					}else {
						calSelected.setTimeInMillis(0);
						if_click = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Steps the tracked displayed month, wrapping December to January of the next
				// year.
				iMonthViewCurrentMonth++;
				if (iMonthViewCurrentMonth == 12) {
					iMonthViewCurrentMonth = 0;
					iMonthViewCurrentYear++;
				}
				// calStartDate points at the grid start, which can lie in the previous month, so
				// it is rebuilt from the tracked month and year rather than advanced.
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

				// Moves calStartDate back from day 1 to the grid's first cell, re-reads the
				// tracked month and year, and refreshes the header and button backgrounds.
				UpdateStartDateForMonth();
				startDate = (Calendar)calStartDate.clone();
				endDate = GetEndDate(startDate);
				
				new Thread() {
					@Override
					public void run() {
						if (null != calendar_Hashtable) {
							int day = 5;
							if (calendar_Hashtable.containsKey(day)) {
								dayvalue = calendar_Hashtable.get(day);
							}
						}
					}
				}.start();

				updateCalendar();
			}
		}

	}

	class Pre_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Stops once the shown month number equals the earliest listed month.
			if (arr_month.length > 0 && current_month != arr_month[0]) {
				
				try {
					if(datefromOrder != null && !datefromOrder.equals("")){
						calSelected.setTime(sp.parse(datefromOrder));
						if_click =true;
					}else {
						calSelected.setTimeInMillis(0);
						if_click = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				iMonthViewCurrentMonth--;
				if (iMonthViewCurrentMonth == -1) {
					iMonthViewCurrentMonth = 11;
					iMonthViewCurrentYear--;
				}
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				// Unlike the next-month path, this also clears milliseconds, which
				// UpdateStartDateForMonth leaves untouched.
				calStartDate.set(Calendar.HOUR_OF_DAY, 0);
				calStartDate.set(Calendar.MINUTE, 0);
				calStartDate.set(Calendar.SECOND, 0);
				calStartDate.set(Calendar.MILLISECOND, 0);
				UpdateStartDateForMonth();
				 startDate = (Calendar)calStartDate.clone();
				 endDate = GetEndDate(startDate);
				
				updateCalendar();
			}
		}
	}

	/**
	 * 添加头部（显示星期几）
	 * 
	 * @return
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setBackgroundColor(getResources().getColor(R.color.colorStyle));

		for (int iDay = 0; iDay < 7; iDay++) {
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			DateWidgetHeader weekday = new DateWidgetHeader(this, Cell_Width, 38,
					iWeekDay);
			layRow.addView(weekday);
		}
		return layRow;
	}

	/**
	 * 生成日历主体（星期头部和6行日期）
	 * 
	 * @return
	 */
	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());
		View view = LayoutInflater.from(this).inflate(R.layout.date_top, null);
		layContent.addView(view);
		// Cleared before the rows are built, so updateCalendar, which walks every entry, paints
		// only the 6 × 7 = 42 cells now on screen.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	/**
	 * 添加日历行
	 * 
	 * @return
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dCell = new DateWidgetDayCell(this, Cell_Width, Cell_Width);
			dCell.setItemClick(mOnDayCellClick);
			days.add(dCell);
			layRow.addView(dCell);
		}
		return layRow;
	}

	 private Calendar getCalendarStartDate() {
	 // Bases the grid on the selection, or on the current time when the selection is time 0.
	 if (calSelected.getTimeInMillis() == 0)
	 {
	 calStartDate.setTimeInMillis(System.currentTimeMillis());
	 calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
	 }
	 else
	 {
	 calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
	 calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
	 }
	 
	 calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
	 UpdateStartDateForMonth();
	 return calStartDate;
	 }
	 private void UpdateStartDateForMonth()
	 {
	 iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
	 iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
	 // Moves to day 1 at 00:00:00; milliseconds keep their old value.
	 calStartDate.set(Calendar.DAY_OF_MONTH, 1);
	 calStartDate.set(Calendar.HOUR_OF_DAY, 0);
	 calStartDate.set(Calendar.MINUTE, 0);
	 calStartDate.set(Calendar.SECOND, 0);
	 UpdateCurrentMonthDisplay();
	 int iDay = 0;
	 int iStartDay = iFirstDayOfWeek;
	 // For a Monday-first week, a month starting on Sunday (DAY_OF_WEEK 1) gives -1, which becomes
	 // 6. iFirstDayOfWeek is only ever set to SUNDAY here.
	 if (iStartDay == Calendar.MONDAY)
	 {
	 
	 iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
	 if (iDay < 0)
	 {
	 iDay = 6;
	 }
	 }
	 // For a Sunday-first week the offset is DAY_OF_WEEK minus 1, e.g. a month starting on
	 // Wednesday (4) steps back 3 days to Sunday. A month starting on Sunday steps back a full 7,
	 // so the first row is the week before.
	 if (iStartDay == Calendar.SUNDAY)
	 {
	 iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	 if (iDay < 0)
	 {
	 iDay = 6;
	 }
	 else if(iDay == 0)
	 {
	 iDay=7;
	 }
	 }
	 // Adding to DAY_OF_WEEK shifts the date by whole days, crossing into the previous month as
	 // needed.
	 calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	 }

	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		// Even with a selection, a cell is highlighted only when if_click is set.
		boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
		final int iSelectedYear = calSelected.get(Calendar.YEAR);
		final int iSelectedMonth = calSelected.get(Calendar.MONTH);
		final int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		// Walks a separate calendar so calStartDate stays at the grid start.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		for (int i = 0; i < days.size(); i++) {
			final int iYear = calCalendar.get(Calendar.YEAR);
			final int iMonth = calCalendar.get(Calendar.MONTH);
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			final int iWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			
			DateWidgetDayCell dayCell = days.get(i);
			boolean bSelected = false;

			if (bIsSelection
					&& (iSelectedDay == iDay && iSelectedMonth == iMonth && iSelectedYear == iYear) && if_click) {
				bSelected = true;
			}
			dayCell.setSelected(bSelected);
			if (bSelected)
				daySelected = dayCell;
			//判断日期是否有团期
			boolean isInDates = ifBookingDate(calCalendar);
			// Each cell scans price_cals twice, once for a matching date and once for an
			// auto-closed match.
			boolean isAutoClose = ifAutoClose(calCalendar);
			dayCell.setDayNumber(iYear, iMonth, iDay, isInDates,
					iMonthViewCurrentMonth, bSelected,price,isAutoClose);
			// Advancing one day per cell makes the grid show consecutive dates starting at
			// calStartDate.
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();
		return daySelected;
	}

	//根据日期判断是否有团期
	public boolean ifBookingDate(Calendar calendar){
		boolean isbooking = false;
		// Resets price for every date; updateCalendar passes price to setDayNumber right after
		// this call.
		price = "";
		
		String current_date = sp.format(new Date(calendar.getTimeInMillis()));
		for (int i = 0; i < price_cals.size(); i++) {
			if(current_date.equals(price_cals.get(i).priceDate)){
				isbooking = true;
				break;
			}
		}
		
		return isbooking;
	}
	
	private boolean ifAutoClose(Calendar calendar){
		boolean isAutoClose = false;
		String current_date = sp.format(new Date(calendar.getTimeInMillis()));
		for (int i = 0; i < price_cals.size(); i++) {
			// Any entry for the date with isAutoClose set makes the result true, even when another
			// entry for the same date is open.
			if(current_date.equals(price_cals.get(i).priceDate)){
				if(price_cals.get(i).isAutoClose){
					isAutoClose = true;
					break;
				}
			}
		}
		return isAutoClose;
	}
	
	private void UpdateCurrentMonthDisplay() {
		String date = (calStartDate.get(Calendar.YEAR)) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(date);
		// 1-based month, compared with arr_month here and by the paging listeners.
		current_month = calStartDate.get(Calendar.MONTH) + 1;
		// At the first listed month btn_pre_month gets calendar_next_f, and at the last
		// btn_next_month gets calendar_pre_f; in between both get the plain drawables. With fewer
		// than two months both get the _f drawables.
		if(arr_month.length > 1){
			if(current_month == arr_month[0]){
				btn_pre_month.setBackgroundResource(R.drawable.calendar_next_f);
				btn_next_month.setBackgroundResource(R.drawable.calendar_pre);
			}else if(current_month== arr_month[arr_month.length-1]){
				btn_pre_month.setBackgroundResource(R.drawable.calendar_next);
				btn_next_month.setBackgroundResource(R.drawable.calendar_pre_f);
			}else{
				btn_pre_month.setBackgroundResource(R.drawable.calendar_next);
				btn_next_month.setBackgroundResource(R.drawable.calendar_pre);
			}
		}else{
			btn_pre_month.setBackgroundResource(R.drawable.calendar_next_f);
			btn_next_month.setBackgroundResource(R.drawable.calendar_pre_f);
		}
	}


	/**
	 * 获取当前月份日历显示的第一天
	 * @return 第一天日历
	 */
	public Calendar GetStartDate(){
		Calendar cal_Now = Calendar.getInstance(); 
		cal_Now.set(Calendar.DAY_OF_MONTH, 1); 
        cal_Now.set(Calendar.HOUR_OF_DAY, 0);
        cal_Now.set(Calendar.MINUTE, 0);
        cal_Now.set(Calendar.SECOND, 0);
        // setFirstDayOfWeek does not change the DAY_OF_WEEK value, so the offset below always
        // follows the Sunday-first rule, stepping back 1 to 7 days from day 1 of the current
        // month.
        cal_Now.setFirstDayOfWeek(Calendar.MONDAY);
        
        int iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (iDay < 0) {
			iDay = 6;
		} else if (iDay == 0) {
			iDay = 7;
		}
		cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
		return cal_Now;
	}
	/**
	 * 获取startDate后第41天
	 * @param startDate
	 * @return
	 */
	public Calendar GetEndDate(Calendar startDate){
		Calendar cal_Now = Calendar.getInstance(); 
		cal_Now = (Calendar) startDate.clone();
		// Adding 41 days gives the date of the 42nd and last cell of the 6 × 7 grid.
		cal_Now.add(Calendar.DATE, 41);
		 return cal_Now;
	}
	
}
