/*
 * Turns raw touches on a ribbon view into left-swipe, right-swipe and click callbacks, delivered
 * to the registered listeners in the order they were added. A down event records the position and
 * the wall-clock time, and the matching up event classifies the gesture by the distance and the
 * time between them.
 */
package com.fendavex.entertainment.heroscreen;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RibbonTouchDetector implements View.OnTouchListener{
    // Logs
    static final String logTag = "ActivitySwipeDetector";
    // Swiping thresholds
    static final int MIN_DISTANCE = 50;
    /**
     * A touch that moves no more than MIN_DISTANCE in either direction counts as a click only if
     * it ends within this many milliseconds.
     */
    private static final int MAX_CLICK_DURATION = 200;

    private long startClickTime;

    private List<RibbonTouchListener> listeners = new ArrayList<>();

    public interface RibbonTouchListener{
        void onRibbonLeftSwipe();

        void onRibbonRightSwipe();

        void onRibbonClick();
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice.
     */
    public void addRibbonTouchListener(RibbonTouchListener listener){
        this.listeners.add(listener);
    }

    private float downX, upX, downY, upY;
    private Animation exitLeft, exitRight, enterLeft, enterRight;
    private Activity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Log.d("ActionBar|RibbonArea", String.valueOf(event.getAction()));

        boolean retval = false;

        // Only down and up are examined; returning true on down is what delivers the later up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                this.startClickTime = Calendar.getInstance().getTimeInMillis();
                retval = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();
                long clickDuration = Calendar.getInstance().getTimeInMillis()-startClickTime;
                // Horizontal travel is tested first, whatever deltaY is. A deltaX of -80 (the
                // finger moved right) fires onRibbonRightSwipe, and +80 fires onRibbonLeftSwipe.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        for (RibbonTouchListener listener:listeners)
                            listener.onRibbonRightSwipe();
                        retval = true;
                    }
                    if (deltaX > 0) {
                        for (RibbonTouchListener listener:listeners)
                            listener.onRibbonLeftSwipe();
                        retval = true;
                    }
                } else {
                    // no swipe horizontally
                    // swipe vertical?
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if (deltaY < 0) {
                            // Vertical swipes are consumed but reported to no listener.
                            retval = true;
                        }
                        if (deltaY > 0) {
                            retval = true;
                        }
                    } else {
                        // same position
                        if (clickDuration < MAX_CLICK_DURATION) {
                            // Reached only when travel is within 50 pixels both ways and the press
                            // is under 200 ms. A slower press notifies nobody and returns false.
                            for (RibbonTouchListener listener:listeners)
                                listener.onRibbonClick();
                            retval = true;
                        }
                    }
                }
                break;
            }
        }
        return retval;
    }
}
