/*
 * Animates ViewPager pages: pages past either side are hidden, pages in (0,1] stay opaque, and the
 * page in [-1,0] slides along both axes.
 */
package com.fendavex.entertainment.heroscreen;

import android.support.v4.view.ViewPager;
import android.view.View;

public class HeroScreenPageTransformer implements ViewPager.PageTransformer{

    private static final float MIN_SCALE = 0.95f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            view.setAlpha(0);
        }else if (position <= 0) { // [-1,0]
            view.setAlpha(1);
            view.setTranslationY(position * view.getHeight());
            // Cancels the pager's horizontal scroll, so the page appears to move vertically; at
            // -0.5 on a 600x1000 page, x is +300 and y is -500.
            view.setTranslationX(-(position * view.getWidth()));
        }
        else if (position <= 1){ // (0,1]
            view.setAlpha(1);
        }else { // (1,+Infinity]
            view.setAlpha(0);
        }

    }
}
