/*
 * Implements ViewPager.PageTransformer with a transformPage that leaves each page's view
 * unchanged.
 */
package com.fendavex.entertainment.components;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CrossfadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

    }

}
