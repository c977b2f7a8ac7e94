package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Small working replacement of the bottom-sheet library (not served): a layout over the screen's
 * content that shows one sheet view at its bottom, peeking at a given height, until dismissed.
 */
public class BottomSheetLayout extends FrameLayout {

    private View sheetView;
    private float peek;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View view) {
        dismissSheet();
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        applyPeek();
    }

    public void setPeekSheetTranslation(float peekTranslation) {
        peek = peekTranslation;
        applyPeek();
    }


    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
        }
    }

    private void applyPeek() {
        if (sheetView == null || peek <= 0) return;
        sheetView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        sheetView.setTranslationY(Math.max(0, sheetView.getMeasuredHeight() - peek));
    }
}
