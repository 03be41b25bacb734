/*
 * Draws one day of a calendar grid as an inflated layout holding a day label, a background image
 * and a thin divider line. The constructor sizes the cell; setDayNumber then stores the date,
 * picks the label text and colour, and shows the background only for bookable days. The bookable
 * flag it stores also decides whether a finished touch reports the cell through OnItemClick, and
 * setSelected swaps the background image to mark the chosen day.
 */
package com.qq.travel.client.widget.newclendar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.travel.client.R;

import java.util.Calendar;

/**
 * The year, month and day fields stay 0 until setDayNumber runs, so getDate is only meaningful
 * after that call.
 */
public class DateWidgetDayCell extends RelativeLayout{
    private ViewGroup myMainlayout;
    private FrameLayout frame_cell;
    private TextView tv_date_cell;
    private TextView tv_line;
    private ImageView day_bg;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClick itemClick = null;
    private Paint pt = new Paint();
    private RectF rect = new RectF();
    private String sDate = "";
    private int iDateYear = 0, iDateMonth = 0, iDateDay = 0;

    private boolean bSelected = false, bIsActiveMonth = false;
    private boolean isInBookingDates = false;

    public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
        super(context);
        this.context = context;
        createDateCellView(iWidth, iHeight);

    }

    /**
     * Inflating with this as root attaches the layout to the cell and returns the cell itself, so
     * the lookups search the cell's own children.
     */
    public void createDateCellView(int iWidth, int iHeight) {
        layoutInflater = LayoutInflater.from(context);
        myMainlayout = (ViewGroup) layoutInflater.inflate(
                R.layout.date_celview_ramin_layout, this);
        frame_cell = (FrameLayout) myMainlayout
                .findViewById(R.id.frame_cell);
        tv_date_cell = (TextView) myMainlayout
                .findViewById(R.id.tv_date_cell);
        tv_line = (TextView) myMainlayout
                .findViewById(R.id.tv_line);
        day_bg = (ImageView) myMainlayout
                .findViewById(R.id.date_bg);
        // The content gets the full cell size and the divider takes the cell width at half a dip
        // tall; LinearLayout params suggest both sit in a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                iWidth, iHeight);
        frame_cell.setLayoutParams(ll);
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(
                iWidth, dip2px(context, 0.5f));
        tv_line.setLayoutParams(ll2);

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 0.5dp at density 2 gives 1.5,
     * stored as 1, and at density 1 gives exactly 1.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The date is kept only when the month equals iActiveMonth, which marks it as a day of the
     * displayed month; isAutoClose replaces the day number with a fixed marker string.
     */
    public void setDayNumber(int iYear, int iMonth, int iDay, Boolean isInBookingDates, final int iActiveMonth, boolean isselected, String price, boolean isAutoClose) {
        iDateYear = iYear;
        iDateMonth = iMonth;
        iDateDay = iDay;
        this.isInBookingDates = isInBookingDates;
        sDate = Integer.toString(iDateDay);
        bIsActiveMonth = (iDateMonth == iActiveMonth);
        String finalPrice = "";
        if(!TextUtils.isEmpty(price)) {
            finalPrice = "<font size='12'>\u00a5" + price + "</font>";
        }

        if(isAutoClose){
            tv_date_cell.setText("\u6ee1");
        }else{
            tv_date_cell.setText(sDate);
        }
        if (isInBookingDates) {
            day_bg.setVisibility(View.VISIBLE);
        } else {
            day_bg.setVisibility(View.GONE);
        }

        // Days outside the displayed month get the default colour unless bookable, while days
        // inside it always use the selected or holiday colour, bookable or not.
        if (!bIsActiveMonth) {
            if (isInBookingDates) {
                if (isselected) {
                    tv_date_cell.setTextColor(getResources().getColor(R.color.dayName_selected));;
                }else{
                    tv_date_cell.setTextColor(getResources().getColor(R.color.holiday_color));
                }
            }else{
                tv_date_cell.setTextColor(getResources().getColor(R.color.dayName_default));
            }

        } else {
            if (isselected) {
                tv_date_cell.setTextColor(getResources().getColor(R.color.dayName_selected));;
            }else{
                tv_date_cell.setTextColor(getResources().getColor(R.color.holiday_color));
            }

           
        }
    }

    /**
     * clear() zeroes the time fields so two cells for the same day give equal calendars;
     * iDateMonth goes straight into Calendar.MONTH, which counts from 0.
     */
    public Calendar getDate() {
        Calendar calDate = Calendar.getInstance();
        calDate.clear();
        calDate.set(Calendar.YEAR, iDateYear);
        calDate.set(Calendar.MONTH, iDateMonth);
        calDate.set(Calendar.DATE, iDateDay);
        return calDate;
    }

    /**
     * Acts only on a real change, so repeated calls with the same value leave the background image
     * as it is.
     */
    @Override
    public void setSelected(boolean bEnable) {
        if (bSelected != bEnable) {
            bSelected = bEnable;
            changeSelDateBackground(bEnable);
            setPriceText("");
        }

    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void doItemClick() {
        if (this.itemClick != null) {
            this.itemClick.OnClick(this);
        }
    }

    /**
     * Returning true for every event keeps the gesture on this cell, so the later ACTION_UP
     * arrives; the callback fires only on release and only for bookable days.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isInBookingDates) {
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                && isInBookingDates) {
            doItemClick();

        }

        return true;
    }

    public void setPriceText(String price){

    }
    /**
     * Picks between the selected and unselected drawables; day_bg is visible only for bookable
     * days, so the swap shows only on those.
     */
    public void changeSelDateBackground(boolean bEnable){
        if (bEnable) {
            day_bg.setImageResource(R.drawable.bg_new_select_day);
        } else {
            day_bg.setImageResource(R.drawable.bg_new_no_select_day);
        }
    }
    public interface OnItemClick {
        public void OnClick(DateWidgetDayCell dayCell);
    }
}
