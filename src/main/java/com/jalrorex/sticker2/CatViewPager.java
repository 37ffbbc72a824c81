/*
 * Turns off drag paging by declining touch events while paging is off, and leaves programmatic
 * page changes working.
 */
package com.jalrorex.sticker2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipes can be turned off; pages still change through setCurrentItem.
 */
public class CatViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CatViewPager(Context context) {
        super(context);
    }

    public CatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent means the pager neither steals touches from its
        // pages nor consumes them, so children still get taps while paging is off.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
