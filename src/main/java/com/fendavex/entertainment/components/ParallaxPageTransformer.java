package com.fendavex.entertainment.components;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves a page's content at half the page's speed while it scrolls, for a parallax effect.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private static final float PARALLAX_FACTOR = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position > -1 && position < 1) {
            page.setTranslationX(-position * page.getWidth() * PARALLAX_FACTOR);
        } else {
            page.setTranslationX(0);
        }
    }
}
