/*
 * Swaps the vertical pager's private scroller for one that multiplies every scroll duration by a
 * factor callers set.
 */
package com.fendavex.entertainment.heroscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * The vertical card pager. Its scroller's durations can be stretched or shortened by a factor,
 * e.g. for a slow jump back to the first card.
 */
public class HeroViewPager extends VerticalViewPager {

    private ScrollerCustomDuration mScroller;

    public HeroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The field names must match the library's private fields. If either is missing, the
            // constructor throws IllegalStateException rather than keeping the default scroller.
            Field scroller = VerticalViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = VerticalViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reuses the pager's own interpolator, so only the timing changes, not the easing
            // curve.
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("VerticalViewPager has no scroller to replace", e);
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.scrollFactor = scrollFactor;
    }

    private static class ScrollerCustomDuration extends Scroller {
        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration is scaled, then truncated: 250 ms with factor 2 becomes 500 ms, and
            // with 0.3 it becomes 75 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
