/*
 * Supplies the welcome pager's pages. Each position's WelcomePagerObject becomes a new
 * WelcomeFragment through newInstance, and the list size sets the page count.
 */
package com.fendavex.entertainment.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fendavex.entertainment.components.SmartFragmentStatePagerAdapter;

import java.util.List;

public class WelcomePagerAdapter extends SmartFragmentStatePagerAdapter {

    private List<WelcomePagerObject> mDataList;

    /**
     * Leaves mDataList unset, yet getItem and getCount read it, so only the two-argument
     * constructor supplies pages.
     */
    public WelcomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public WelcomePagerAdapter(FragmentManager fm, List<WelcomePagerObject> data) {
        super(fm);
        mDataList = data;
    }

    @Override
    public Fragment getItem(int position) {
        WelcomePagerObject object = mDataList.get(position);
        return WelcomeFragment.newInstance(object);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

}
