/*
 * Shows a four-page intro pager and then hands off to the hero screen, either when skip is tapped
 * or two seconds after the last page is selected. onCreate builds the pages and wires up the
 * adapter, the crossfade transformer and the page-change listener. It stores the views and the
 * filter preferences in static fields. The listener keeps WelcomeFragment's spinner shown and
 * enabled only on page 0; on other pages the scroll callbacks hide it. The delayed hand-off runs
 * on a Handler that onDestroy clears, so a pending hand-off is dropped when the activity is
 * destroyed.
 */
package com.fendavex.entertainment.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.components.CrossfadePageTransformer;
import com.fendavex.entertainment.components.IntroViewPager;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;
import com.fendavex.entertainment.settingscreen.SettingScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These static fields are set in each onCreate, so they point at the views of the most
     * recently created instance.
     */
    public static WelcomePagerAdapter introPagerAdapter;
    public static IntroViewPager introViewPager;
    /**
     * True while a drag starts on the last page; any other scroll state resets it.
     */
    private boolean lastPageChange = false;
    private String filterPrefs = "SOFT_FILTERS";
    /**
     * Returned by getFilterPreferences; it stays null until an onCreate has run.
     */
    private static SharedPreferences mprefs;
    public static LinearLayout skipPrompt;
    public static LinearLayout heading;
    public static LinearLayout cardView;
    private TextView setLater;
    static RelativeLayout root;
    /**
     * Created with the activity, on the main thread, and used only for the delayed hand-off.
     */
    private final Handler handler = new Handler();

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Index of the most recently selected page.
        int currentPos = 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position != 0) {
                WelcomeFragment.dthSpinner.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPos = position;
            switch (position) {
                // Shown and enabled again here. Page 1 has no case and relies on the scroll
                // callbacks to hide the spinner.
                case 0: {
                    WelcomeFragment.dthSpinner.setEnabled(true);
                    WelcomeFragment.dthSpinner.setVisibility(View.VISIBLE);
                }break;
                case 2: {
                    WelcomeFragment.dthSpinner.setEnabled(false);
                    WelcomeFragment.dthSpinner.setVisibility(View.GONE);
                }break;
                case 3: {
                    WelcomeFragment.dthSpinner.setEnabled(false);
                    WelcomeFragment.dthSpinner.setVisibility(View.GONE);
                    WelcomeActivity.skipPrompt.setVisibility(View.GONE);
                    setLater.setText("");
                    // Last page: move on to the hero screen after a short pause, once
                    handler.removeCallbacksAndMessages(null);
                    // The 2000 ms wait starts again each time page 3 is selected, because the
                    // earlier post was just removed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(getBaseContext(), HeroScreenActivity.class));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();
                        }
                    }, 2000);
                }break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // Example: with four pages lastIdx is 3. A drag that starts on page 3 sets
            // lastPageChange to true, and the settling state that follows resets it to false.
            int lastIdx = introPagerAdapter.getCount()-1;
            int curItem = introViewPager.getCurrentItem();
            if (curItem == lastIdx && state == ViewPager.SCROLL_STATE_DRAGGING) {
                lastPageChange = true;
            } else {
                lastPageChange = false;
            }
            // Only this callback and onPageSelected disable the spinner; onPageScrolled only hides
            // it.
            if(curItem != 0){
                WelcomeFragment.dthSpinner.setEnabled(false);
                WelcomeFragment.dthSpinner.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Moves the static pager, which is the one stored by the latest onCreate.
     */
    public void setViewPagerToPosition(int position) {
        introViewPager.setCurrentItem(position);

    }

    @Override
    public void onBackPressed() {
        // Leaving the intro also turns off the settings screen's static DEMO_ONLINE flag.
        super.onBackPressed();
        if(SettingScreenActivity.DEMO_ONLINE)
            SettingScreenActivity.DEMO_ONLINE = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        // Four entries; the listener's page cases run from 0 to 3.
        List<WelcomePagerObject> list = new ArrayList<WelcomePagerObject>();
        list.add(new WelcomePagerObject("FIRST THINGS FIRST", "Help us customize Fendavex for you", 1));
        list.add(new WelcomePagerObject("! NICE", "Let's talk about your preferences now", 2));
        list.add(new WelcomePagerObject("WE ARE GETTING READY", "We'd love to hand-pick movies matching your taste", 3));
        list.add(new WelcomePagerObject("HAPPY WATCHLYSTING!", "Lysting your favourites, cooking up some fun.",4));
        root = (RelativeLayout)findViewById(R.id.launcher_screen_slider);
        heading = (LinearLayout) findViewById(R.id.welcome_content);
        cardView = (LinearLayout) findViewById(R.id.introView);
        skipPrompt = (LinearLayout) findViewById(R.id.skip_prompt);
        setLater = (TextView)findViewById(R.id.set_these_later);
        introViewPager = (IntroViewPager) findViewById(R.id.welcome_screen_view_pager);
        introPagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager(), list);
        introViewPager.setAdapter(introPagerAdapter);
        CrossfadePageTransformer pageTransformer = new CrossfadePageTransformer();
        introViewPager.setPageTransformer(true, pageTransformer);
        introViewPager.addOnPageChangeListener(pageChangeListener);
        // A limit of 3 keeps the views of all four page fragments alive at once.
        introViewPager.setOffscreenPageLimit(3);
        mprefs = this.getSharedPreferences(filterPrefs, Context.MODE_PRIVATE);

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reads "dth" with a default of 8 and writes 8 back when that is what it read, so a missing
     * key is stored explicitly. It then hands off the same way page 3 does, but without the delay.
     */
    public void skip(View view) {
        SharedPreferences pref = this.getSharedPreferences(filterPrefs, Context.MODE_PRIVATE);
        int dth = pref.getInt("dth", 8);
        if(dth == 8) {
            pref.edit().putInt("dth", 8).commit();
        }
        startActivity(new Intent(getBaseContext(), HeroScreenActivity.class));
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }
    public static SharedPreferences getFilterPreferences(){
        return mprefs;
    }

    private void setIntroUserPref(){
        SharedPreferences pref = this.getSharedPreferences(Constants.USER_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(Constants.USER_PREF_INTRO, true).commit();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler first drops a pending hand-off, so it cannot start the hero screen
        // after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
