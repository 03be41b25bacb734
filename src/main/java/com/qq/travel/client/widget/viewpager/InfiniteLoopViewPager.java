/*
 * Provides a looping carousel pager by moving every requested index into a far-off region of the
 * adapter's range, so the user can swipe either way for a long time before reaching an end.
 * dispatchTouchEvent pauses auto-scrolling while a finger is down: it sets the application-wide
 * isRun and isDown flags and clears the handler's queue, then on release it restores the flags and
 * posts message 1. During a move it adds up horizontal and vertical travel and blocks parent
 * interception only while horizontal travel is not smaller than vertical travel.
 */
package com.qq.travel.client.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qq.travel.client.ApplicationTcQQTravel;

/**
 * 无限循环轮播view
 */
public class InfiniteLoopViewPager extends MyViewPager {

    /**
     * Application object holding the shared isRun and isDown flags, which are written on touch
     * down and up.
     */
    private ApplicationTcQQTravel mApplication;
    private Handler handler;
    /**
     * Total absolute travel on each axis since the last ACTION_DOWN, plus the previous touch point
     * used to compute the next delta.
     */
    private float xDistance, yDistance, lastX, lastY;

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mApplication = (ApplicationTcQQTravel) context.getApplicationContext();

    }

    @Override
    public void setAdapter(MyPagerAdapter adapter) {
        super.setAdapter(adapter);
        // Resets to logical item 0, which the override below turns into a page in the offset
        // region.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        // Adds getOffsetAmount() to the item taken modulo the adapter's getCount(), e.g. offset
        // 400000 and item 2 with a count above 2 give page 400002; an adapter must be set first.
        super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()));
    }

    // 得到滑动的初始值
    private int getOffsetAmount() {
        // Stays 0 for other adapter types, so they page normally.
        int raw = 0;
        if (getAdapter() instanceof InfiniteLoopViewPagerAdapter) {//为InfiniteLoopViewPagerAdapter的实例
            InfiniteLoopViewPagerAdapter infiniteAdapter = (InfiniteLoopViewPagerAdapter) getAdapter();
            // Real count times 100000, e.g. 4 adverts give 400000, a multiple of 4, so that page
            // taken modulo the real count is still 0.
            raw = infiniteAdapter.getRealCount() * 100000;
        }
        return raw;
    }

    public InfiniteLoopViewPager(Context context) {
        super(context);
        mApplication = (ApplicationTcQQTravel) context.getApplicationContext();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // On down the parent may intercept again; whether to block it is decided once
                // movement shows a direction.
                getParent().requestDisallowInterceptTouchEvent(false);
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                mApplication.isRun = false;
                mApplication.isDown = true;
                // Queued auto-scroll messages are dropped so the page does not move under the
                // finger.
                handler.removeCallbacksAndMessages(null);//移除handler 所有的任务
            }
            break;
            case MotionEvent.ACTION_UP: {
                mApplication.isRun = true;
                mApplication.isDown = false;
                handler.removeCallbacksAndMessages(null);//移除handler 所有的任务
                // Clearing first and then posting message 1 leaves a single auto-scroll cycle
                // queued.
                handler.sendEmptyMessage(1);
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();
                // 累计平移距离
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // While mostly vertical, the parent gets the gesture and false is returned without
                // passing this event to the pager.
                if (xDistance < yDistance) {
                    // 父类点击事件处理
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return result;
                }
                // 拦截父类滚动事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The move case falls through to here, so horizontal moves reach
            // super.dispatchTouchEvent like other actions.
            default:
                break;
        }
        result = super.dispatchTouchEvent(ev);
        return result;
    }


}
