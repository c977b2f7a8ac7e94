package com.fendavex.entertainment.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The onboarding pager: pages move only when a page's own button moves them, never by a swipe,
 * so no question can be skipped.
 */
public class IntroViewPager extends ViewPager {

    public IntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
