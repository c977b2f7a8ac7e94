package com.fendavex.entertainment.components.fr.castorflex.android;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Vertical page transformer. The page below the current one shrinks and fades as it scrolls in.
 * Pages outside [-1, 1] keep the zero defaults, so alpha 0 and scale 0 hide them.
 */
public class HeroScreenVerticalPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA_SLIDE = 0.35f;
    private static final float SCALE_FACTOR_SLIDE = 0.85f;

    @Override
    public void transformPage(View view, float position) {

        float alpha = 0;
        float scale = 0;
        float translationY = 0;

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the top.
        } else if (position <= 0 && position >= -1) { // [-1,0]
            // Keep the page fully visible when moving to the previous page
            alpha = 1;
            scale = 1;
            translationY = 0;
        }
        else if( position > 0 && position < 1 ){
            // Scale the page down
            scale = (SCALE_FACTOR_SLIDE + Math.abs (Math.abs( position ) - 1 ) *( 1 - SCALE_FACTOR_SLIDE ));

            //fade the page relative to its size.
            alpha =MIN_ALPHA_SLIDE + ( scale - SCALE_FACTOR_SLIDE ) / ( 1-SCALE_FACTOR_SLIDE ) * ( 1 - MIN_ALPHA_SLIDE);

            // Example: at position 0.5, scale is 0.85 + 0.5 × 0.15 = 0.925, alpha is 0.35 + 0.5 ×
            // 0.65 = 0.675, and translationY is -height / 2.
            int pageHeight = view.getHeight ();
            float transValue = pageHeight * -position;
            if (transValue > -pageHeight) {
                translationY = transValue;
            } else {
                translationY = 0;
            }
        }
        else { // [1,+Infinity]
            // This page is way off-screen to the bottom.
        }

        view.setAlpha (alpha);
        view.setTranslationY (translationY);
        view.setScaleX (scale);
        view.setScaleY (scale);
    }
}
