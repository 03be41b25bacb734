/*
 * Shows a countdown to a sale start time, corrected by the gap between server and device clocks,
 * and draws its text with adjustable spacing between characters. setBeignTime parses both times,
 * stores the clock offset and runs tick once. tick works out the milliseconds left, picks a
 * TimeState, writes the matching text and, unless the sale has started, posts itself through run
 * to repeat a second later on the view's handler. Every setText, tick's included, passes through
 * the override that rebuilds the shown text with a scaled non-breaking space between characters,
 * while getText returns the text as set.
 */
package com.qq.travel.client.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qq.travel.client.homepage.fragment.CountDownListData.TimeState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTextView extends TextView implements Runnable{

	public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
	
    /**
     *  抢购开始时间
     */
    private Date sellDate;
    
    public String sellTime;
    
    // 时间描述
    public String mDesc;
    
    // 一天的毫秒书
    private static long ONE_DAY = 24 * 60 * 60 * 1000;
    
    // 一小时的毫秒数
    private static long ONE_HOUR = 60 * 60 * 1000;
    
    // 一分钟的毫秒数
    private static long ONE_MIUTE = 60 * 1000;
    
    // 一秒钟的毫秒数
    private static long ONE_SECOND = 1 * 1000;
    
    // 间隔更新间隔时间
    private static long INTERVAL_TIME = 1000;
    
    // 抢购中文字
    private static String ON_SELL = "正在抢购...";
    
    // 服务器时间与本地时间的差值
    private long mDiffTime;
    
    // 时间显示的状态
    private TimeState mTimeState;
    
    public static int OVER_MSG = 788;
    
    /**
     * 设置开始时间
     */
    public void setBeignTime(String sellTime, String serverTime)
    {
        // The server time is read with seconds and the sale time with minutes only; if either
        // parse fails, the catch leaves no sale date.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        Date curDate = cal.getTime();
        try
        {
            Date serverDate = df.parse(serverTime);
            this.sellDate = df2.parse(sellTime);
            // Offset of server clock over device clock: a server at 10:00:05 against a device at
            // 10:00:00 gives 5000, which tick adds to device time to estimate server time.
            this.mDiffTime = serverDate.getTime() - curDate.getTime();
        }
        catch (Exception e)
        {
            // With sellDate null, tick returns at once, so the view keeps whatever text it had.
            this.mDiffTime = 0;
            this.sellDate = null;
        }
        // A new start time counts again, even after an earlier one was OVER.
        this.mTimeState = null;
        tick();
    }

    @Override
    public void run() {
        tick();
    }
    
    private void tick()
    {
        
        // Once OVER, the loop stops here until setBeignTime gives a new start time.
        if (this.sellDate == null || this.mTimeState == TimeState.OVER)
        {
            return;
        }
        // Read again on each pass so every one-second tick measures against the current device
        // time.
        Calendar cal = Calendar.getInstance();
        Date curDate = cal.getTime();
        // 开始时间减去当前时间，得到时间应该减去经过了多少时间
        long leftTime = this.sellDate.getTime()
                - (curDate.getTime() + this.mDiffTime);
        
        // 离多少天在抢购
        // 正在抢购
        if (leftTime >= ONE_DAY)
        {
            // A day or more left: 90,000,000 ms (25 hours) lands here.
            this.mTimeState = TimeState.BIG_TIME;
        }
        else if (leftTime < ONE_DAY && leftTime > 0)
        {
            // Between zero and one day left, shown as hours, minutes and seconds.
            this.mTimeState = TimeState.SMALL_TIME;
        }
        else
        {
            // Zero or negative means the start has passed; this state also stops later ticks.
            this.mTimeState = TimeState.OVER;
        }
        
        switch (this.mTimeState)
        {
            case BIG_TIME:
                // 距离开抢还有几天
                this.mDesc = getBigTime(leftTime);
                // Re-posts this runnable so run calls tick again in one second; the OVER branch
                // does not post, which ends the loop.
                postDelayed(this, INTERVAL_TIME);
                break;
            
            case SMALL_TIME:
                // 14时00分46秒
                this.mDesc = getSmallTime();
                postDelayed(this, INTERVAL_TIME);
                break;
            case OVER:
                this.mDesc = ON_SELL;
                break;
            
            default:
                break;
        }
        // Goes through the overridden setText, so the countdown gets the same character spacing as
        // any other text.
        this.setText(this.mDesc);
    }
    
    /**
     * 获取时间的状态
     * @return TimeState
     */
    public synchronized TimeState getTimeState()
    {
        // Null until the first tick after setBeignTime, since that method clears it.
        return this.mTimeState;
    }
    
    private String getBigTime(long leftTime)
    {
        StringBuffer sb = new StringBuffer();
        // Rounds up to whole days: 90,000,000 ms is one day plus 3,600,000 ms, so the text reads
        // 距开抢:2天.
        long day = leftTime / ONE_DAY;
        if (leftTime % ONE_DAY > 0)
        {
            day = day + 1;
        }
        sb.append("距开抢:");
        sb.append(day);
        sb.append("天");
        return sb.toString();
    }
    
    /**
     * Formats the sale start as month, day and hour; getMonth is zero-based, so January shows as
     * 1月.
     */
    @SuppressWarnings("deprecation")
    private String getBigTime()
    {
        StringBuffer sb = new StringBuffer();
        if (this.sellDate == null)
        {
            return ON_SELL;
        }
        int mon = this.sellDate.getMonth();
        int d = this.sellDate.getDate();
        int h = this.sellDate.getHours();
        sb.append(mon + 1);
        sb.append("月");
        sb.append(d);
        sb.append("日");
        sb.append(h);
        sb.append("时");
        return sb.toString();
    }
    
    @SuppressWarnings("deprecation")
    private String getSmallTime()
    {
        if (this.sellDate == null)
        {
            return ON_SELL;
        }
        Calendar cal = Calendar.getInstance();
        Date curDate = cal.getTime();
        
        // 当前时间和开始抢购的差值
        long leftTime = this.sellDate.getTime()
                - (curDate.getTime() + this.mDiffTime);
        StringBuffer sb = new StringBuffer();
        // Splits the remainder by integer division: 3,725,000 ms gives 1 hour, then 125,000 ms for
        // 2 minutes, then 5,000 ms for 5 seconds, shown as 01时02分05秒.
        long hour = leftTime / ONE_HOUR;
        long mutie = (leftTime - hour * ONE_HOUR) / ONE_MIUTE;
        long second = (leftTime - hour * ONE_HOUR - mutie * ONE_MIUTE)
                / ONE_SECOND;
        // 14时00分46秒
        sb.append(String.format("%02d", (hour)));
        sb.append("时");
        sb.append(String.format("%02d", mutie));
        sb.append("分");
        sb.append(String.format("%02d", second));
        sb.append("秒");
        return sb.toString();
    }
    
    /**
     * Spacing as set; applyLetterSpacing turns it into a width scale for each inserted space.
     */
    private float letterSpacing = LetterSpacing.NORMAL;
    /**
     * Text as last set, without the inserted spaces; getText returns this.
     */
    private CharSequence originalText = "";

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }
    
    /** *//**
    * Sets the text letterSpacing.
    
    letterSpacing - float letter spacing to be set to the text.
    
    */
    @Override
    public void setLetterSpacing(float letterSpacing) {
        
        this.letterSpacing = letterSpacing;
        
        applyLetterSpacing();
        
        }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        
        // Keeps the caller's text and shows a rebuilt copy, so getText never includes the added
        // spaces.
        originalText = text;
        
        applyLetterSpacing();
        
        }

    @Override
    public CharSequence getText() {
        return originalText;
        }

    private void applyLetterSpacing() {
        
        StringBuilder builder = new StringBuilder();
        
        // A null text returns before super.setText, leaving the display unchanged.
        if (originalText == null)
            return;

        for(int i = 0; i < originalText.length(); i++) {
        builder.append(originalText.charAt(i));

        // A space goes between characters but not after the last, so "abc" becomes a, space, b,
        // space, c.
        if(i+1 < originalText.length()) {
        builder.append("\u00A0");
        }
        }

        SpannableString finalText = new SpannableString(builder.toString());
        
        if(builder.toString().length() > 1) {

        // The spaces sit at odd indices 1, 3 and so on, and each is scaled horizontally by
        // (letterSpacing+1)/10; at NORMAL (0) a space is drawn at one tenth of its width.
        for(int i = 1; i < builder.toString().length(); i+=2) {
        finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        }

        super.setText(finalText, BufferType.SPANNABLE);

        }

    public class LetterSpacing 

    {
        public static final float NORMAL= 0;
    }

    
}
