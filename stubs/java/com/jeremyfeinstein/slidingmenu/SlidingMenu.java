package com.jeremyfeinstein.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement of the sliding-menu library (not served), with this app's variant:
 * OnOpeningListener and the static ANIMATING_VIEW switch. It takes the activity's content above
 * a menu inflated from setMenu; showMenu slides the content right by its width less the behind
 * offset, showContent slides it back, and a horizontal drag anywhere (fullscreen touch mode) but
 * on an ignored view, or while ANIMATING_VIEW is set, does the same by hand.
 */
public class SlidingMenu extends RelativeLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;

    public static boolean ANIMATING_VIEW = false;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnOpeningListener {
        void onOpening(ViewGroup viewAbove, int positionOffsetPixels);
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    private OnOpeningListener openingListener;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public int getBehindOffset() {
        return behindOffset;
    }

    /**
     * Does nothing in this stub, unlike the library, where the menu fades as it opens.
     */
    public void setFadeEnabled(boolean enabled) {
    }

    /**
     * No shadow is drawn in this stub, unlike the library.
     */
    public void setShadowWidth(int pixels) {
    }

    /**
     * The mode is ignored, so the menu always sits on the left, unlike the library, which also
     * supports right and both sides.
     */
    public void setMode(int mode) {
    }

    /** Moves the activity's content view into this layout, above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        above.addView(content);
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public View getContent() {
        return above;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnOpeningListener(OnOpeningListener listener) {
        openingListener = listener;
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) ignoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        if (openListener != null) openListener.onOpen();
        slideTo(openOffset(), animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        if (closeListener != null) closeListener.onClose();
        slideTo(0, animate);
    }

    private int openOffset() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    private void moveAbove(float offset) {
        above.setTranslationX(offset);
        if (openingListener != null) openingListener.onOpening(above, (int) offset);
    }

    private void slideTo(int offset, boolean animate) {
        if (animator != null) animator.cancel();
        if (!animate) {
            moveAbove(offset);
            return;
        }
        animator = ValueAnimator.ofFloat(above.getTranslationX(), offset).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveAbove((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    private boolean isOnIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In TOUCHMODE_MARGIN no drag is intercepted at all here, unlike the library, where a drag
        // from the margin opens the menu.
        if (ANIMATING_VIEW || touchModeAbove != TOUCHMODE_FULLSCREEN) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = above.getTranslationX();
                dragging = false;
                // A tap on the content while the menu shows closes the menu.
                return menuShowing && downX >= downOffset;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!isOnIgnoredView(ev) && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ANIMATING_VIEW) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0, Math.min(openOffset(), downOffset + ev.getX() - downX));
                if (animator != null) animator.cancel();
                moveAbove(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && above.getTranslationX() > openOffset() / 2f) {
                    showMenu(true);
                } else {
                    showContent(true);
                }
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
