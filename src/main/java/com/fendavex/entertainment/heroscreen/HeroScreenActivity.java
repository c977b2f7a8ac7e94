/*
 * Runs the main card screen: a vertical HeroViewPager of event cards fed by HeroCardPagerAdapter
 * from DataHolder, a left SlidingMenu holding HeroSlidingMenuFragment for filters, and an action
 * bar that hides itself after a delay. Content flows from refreshData's request to onResponse,
 * which rewrites the database tables, reloads DataHolder and refilters the adapter. Filter changes
 * flow from the menu fragment through onFilterItemClicked, onAfterContentHidden and
 * onBeforeContentShowing. Intents from notifications, action buttons or links go through
 * handleDeepLink, which scrolls to a card and may share it, favourite it or add its first
 * schedule; these posts go out through Volley, and failed list changes are queued in PendingTable.
 * Static flags such as CONTENT_REFRESHING, PERFORMING_ONBOARDING and FENDAVEX_SCHEDULE carry state
 * between these callbacks, so onCreate must build the action bar, menu and pager before
 * handleDeepLink runs.
 */
package com.fendavex.entertainment.heroscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jeremyfeinstein.slidingmenu.SlidingMenu;
import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.components.fr.castorflex.android.HeroScreenVerticalPageTransformer;
import com.fendavex.entertainment.components.sharer.Sharer;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.database.model.BaseEvent;
import com.fendavex.entertainment.database.model.Channel;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.database.table.BaseTable;
import com.fendavex.entertainment.database.table.PendingTable;
import com.fendavex.entertainment.loginscreen.LoginFragment;
import com.fendavex.entertainment.loginscreen.LoginScreenActivity;
import com.fendavex.entertainment.settingscreen.SettingScreenActivity;
import com.fendavex.entertainment.user.UserAccount;
import com.fendavex.entertainment.volley.UserVolleyHelper;
import com.fendavex.entertainment.volley.VolleyHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroScreenActivity extends AppCompatActivity implements HeroSlidingMenuFragment.HeroFilterListener,
        HeroScreenFragment.HeroFragmentListener, HeroCardPagerAdapter.HeroAdapterListener,
        UserAccount.UserActivityListener, HeroScreenFragment.FavouriteMovieListener,
        Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * True while the onboarding overlay is up, set on first launch or when demo mode starts in
     * onResume. While set, showMenu does nothing and the menu close callbacks leave the overlay
     * and window flags alone; onboarding layer 3 clears it.
     */
    public static boolean PERFORMING_ONBOARDING = false;
    /**
     * Raised by performOnboarding each time onboarding starts; nothing in this class clears it.
     */
    public static boolean SETUP_SOFT_FILTERS = false;
    /**
     * Arms the double-press exit: set by the first Back press and cleared by a runnable posted
     * 2000 ms later, so only a second press inside that window leaves.
     */
    private static boolean WANNA_LEAVE = false;
    private static long LAST_REFRESH;
    /**
     * Time of the last create or stop; static so it survives activity recreation. onStart compares
     * it with the clock to decide on an hourly refresh.
     */
    private static long LAST_SEEN;
    /**
     * True from the moment refreshData has queued its request until onResponse or onErrorResponse
     * runs. showLoader and the swipe-refresh thread read it to decide whether the spinner should
     * still be showing.
     */
    private static boolean CONTENT_REFRESHING = false;
    /**
     * Set when onFendavexPaused sends a logged-out user to log in, which parks the add. While it
     * is set, onUserLogin skips its refresh; the add's success handler clears it and refreshes,
     * and the error handler only clears it.
     */
    public static boolean FENDAVEX_SCHEDULE = false;
    /**
     * Tracks whether the sliding menu is fully open: set in onOpen, cleared in onClose.
     */
    public static boolean MENU_OPEN = false;
    private static Intent loginIntent;
    /**
     * Counts forward card selections for the current visit: reset in onStart, incremented in
     * onPageSelected, and reported by onStop.
     */
    public static int engagement;

    /**
     * Holds the activity so anonymous listeners and runnables can reach it without writing
     * HeroScreenActivity.this.
     */
    public Activity mActivity = this;

    @BindView(R.id.heroCardWrapper)
    ViewGroup mCardWrapper;
    @BindView(R.id.heroActionBar)
    View actionBar;
    @BindView(R.id.action_text)
    TextView mActionBarText;
    @BindView(R.id.containerOverlay)
    public RelativeLayout onBoardOverlay;
    @BindView(R.id.onBoardtext)
    public TextView onboardText;
    @BindView(R.id.gotIt)
    public TextView ok;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @BindAnim(R.anim.hero_actionbar_exit)
    Animation hideActionBar;
    @BindAnim(R.anim.hero_actionbar_enter)
    Animation showActionBar;
    @BindAnim(R.anim.hero_hide_content)
    Animation hideContentAnimation;
    @BindAnim(R.anim.hero_show_content)
    Animation showContentAnimation;

    /**
     * Timer for the action bar's auto-hide: the show animation posts runnable for 5000 ms,
     * releaseActionBar posts it for 3000 ms, and the hide animation and stopActionBar remove it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Both flags change when an animation starts, not when it ends. isActionBarMoving stays true
     * for the whole animation and blocks toggleActionBar, hideActionBar and showActionBar, so a
     * second animation cannot cut in.
     */
    private boolean isActionBarVisible, isActionBarMoving;
    private boolean filterOn = false;
    private boolean isHardFilter;
    /**
     * Mirrors the visibility of the heroCardOverlay view; showCardMenuOverlay and
     * hideCardMenuOverlay are its only writers.
     */
    private boolean isSideOverlayVisible;
    /**
     * Width the menu leaves uncovered, cached in initSlidingMenu; onOpening subtracts it from the
     * screen width to get the full travel distance of an open.
     */
    private int slidingBehindOffset;

    private boolean mIsScrollToTop;
    /**
     * Page most recently seen by onPageScrolled, or -1 before any scroll. Because it is static, a
     * recreated activity starts from the last page seen.
     */
    private static int curPage = -1;

    private GoogleApiClient client;
    public SlidingMenu slidingMenu, secondaryMenu;
    /**
     * Onboarding step shown by the overlay: 1 to 3 while it runs, 0 after the last tap.
     */
    public static int layer;
    /**
     * The pager, adapter, menu fragment and loader are static and are reassigned on every
     * onCreate, so static callers reach whichever instance was created last.
     */
    private static HeroViewPager heroViewPager;
    public static HeroCardPagerAdapter heroCardPagerAdapter;
    private static HeroSlidingMenuFragment heroSlidingMenuFragment;
    private static RelativeLayout waitLoader;

    @BindView(R.id.action_up)
    public ImageButton actionUp;

    /**
     * Builds a fresh App Indexing VIEW action with a fixed name and URL on each call. onStart
     * passes it to AppIndexApi.start and onStop to AppIndexApi.end.
     */
    public Action getAction() {
        Thing object = new Thing.Builder()
                .setName("HeroScreen Page")
                .setDescription("description")
                .setUrl(Uri.parse("http://tvapp.example/tv/movie/7713"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Refreshes before anything else when cards exist, more than 3600000 ms (one hour) have passed
     * since LAST_SEEN, and no swipe refresh is running. For example, with LAST_SEEN at 1,000,000 a
     * start at 4,700,000 passes 4,600,000 and refreshes. It then refilters, connects the index
     * client and resets the engagement count.
     */
    @Override
    public void onStart() {
        // An adapter with no cards, such as the empty one initViewPager builds when offline, skips
        // the hourly refresh.
        if (heroCardPagerAdapter.getCount() != 0) {
            if (System.currentTimeMillis() > LAST_SEEN + 3600000L) {
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    refreshData();
                }
            }
        }
        super.onStart();
        heroCardPagerAdapter.filter();
        client.connect();
        AppIndex.AppIndexApi.start(client, getAction());
        AppAnalytics.startTracking("Involvement");
        engagement = 0;
    }

    /**
     * Stamps LAST_SEEN for the next onStart, ends the index action before disconnecting the client
     * that carries it, and stops the refresh spinner. Engagement is reported after super.onStop.
     */
    @Override
    public void onStop() {
        LAST_SEEN = System.currentTimeMillis();
        AppIndex.AppIndexApi.end(client, getAction());
        client.disconnect();
        // The spinner is stopped and its drawing cache and animation dropped, so a stopped
        // activity does not come back with a spinner still running.
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
        super.onStop();
        AppAnalytics.involvement(engagement);
    }

    /**
     * Back never calls super here, so the activity is not finished. The first press arms
     * WANNA_LEAVE and shows a hint; a second press within 2000 ms clears demo mode, flushes
     * mixpanel's queue and sends a HOME intent, which moves the task to the background.
     */
    public void onBackPressed() {
        if (WANNA_LEAVE) {
            SettingScreenActivity.DEMO_ONLINE = false;
            FendavexApplication.mixpanel.flush();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        } else {
            WANNA_LEAVE = true;
            CustomToast.show(this, CustomToast.ToastType.SIMPLE, "Press Back again to exit", Toast.LENGTH_SHORT);
            // This Handler is made on the UI thread, so the reset runs on the main looper after
            // 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WANNA_LEAVE = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addUserActivityListener in onCreate, so UserAccount stops calling login and
        // logout back into this instance.
        UserAccount.getInstance().removeUserActivityListener(this);
        super.onDestroy();
    }

    /**
     * Repeats onStop's spinner cleanup so a paused screen does not keep a spinner running.
     */
    @Override
    protected void onPause() {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
        super.onPause();
    }

    /**
     * Order matters here: views and animations are bound before initActionBar, initSlidingMenu and
     * initViewPager use them, and those must exist before handleDeepLink, onboarding and the first
     * refresh. Translucent system bars with LAYOUT_STABLE let content draw under the status and
     * navigation bars.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.heroscreen_activity);
        ButterKnife.bind(this);
        // The wait indicator is looked up by hand rather than bound, because the static field
        // cannot take a ButterKnife binding.
        waitLoader = (RelativeLayout) findViewById(R.id.waitIndicator);
        initActionBar();
        initSlidingMenu();
        initViewPager();
        UserAccount.getInstance().addUserActivityListener(this);
        // Stamping LAST_SEEN here keeps the onStart that follows creation from starting a second
        // refresh; the refreshData at the end of onCreate already runs one.
        LAST_SEEN = System.currentTimeMillis();

        mCardWrapper.getFitsSystemWindows();

        // appInstance is false, so link jumps found here switch cards without smooth scrolling;
        // onNewIntent passes true.
        handleDeepLink(getIntent(), false);
        // The client is only built here, and onStart, which always follows onCreate, connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        AppAnalytics.appLaunch();

        SharedPreferences mpref = getSharedPreferences(
                Constants.USER_PREF_NAME, Context.MODE_PRIVATE);
        // The intro flag is written with a synchronous commit as soon as onboarding starts, so
        // onboarding shows only once even if the app dies partway through.
        if (!mpref.getBoolean(Constants.USER_PREF_INTRO, false)) {
            mpref.edit().putBoolean(Constants.USER_PREF_INTRO, true).commit();
            PERFORMING_ONBOARDING = true;
            // While onboarding, drags on the pager are kept from opening the menu; layer 3 removes
            // this.
            slidingMenu.addIgnoredView(heroViewPager);
            performOnboarding();
        } else {
            onBoardOverlay.setVisibility(View.GONE);
        }

//  Swipe to refresh view settings.
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to px with +0.5 and then truncation toward zero. At density 2.0 the end
        // offset 50 dp gives (int)100.5 = 100 px, and the start offset -25 dp gives (int)-49.5 =
        // -49 px, so the spinner starts just above the top and comes to rest 100 px down.
        int topendoffsetdp = 50;
        int topstartoffsetdp = -25;

        int topendoffsetpx = (int) (topendoffsetdp * scale + 0.5f);
        int topstartoffsetpx = (int) (topstartoffsetdp * scale + 0.5f);

        mSwipeRefreshLayout.setProgressViewOffset(false, topstartoffsetpx, topendoffsetpx);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request and the views are handled on the UI thread; the 3000 ms sleep runs
                // off it and gives the request time; afterwards the spinner is re-shown only if
                // the response has not yet cleared CONTENT_REFRESHING. Exceptions, including
                // interruption, are swallowed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshData();
                                    if (actionBarVisible())
                                        hideActionBar();
                                }
                            });
                            Thread.sleep(3000);
                        } catch (Exception ex) {
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CONTENT_REFRESHING) {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    if (actionBarVisible())
                                        hideActionBar();
                                }
                            }
                        });
                    }
                }).start();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.background_color_4, R.color.background_color_5);
        // Every creation fetches fresh content, whether or not it is the first run.
        refreshData();

    }

    /**
     * Saves the menu's preference switch and encodes the filter type as 1 to 7. A type outside
     * those seven cases writes no Hard_Filter, and onRestoreInstanceState then reads 0 and
     * restores no hard filter.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("Preference_Switch", heroSlidingMenuFragment.getPrefSwitchState());
        switch (HeroFilter.getInstance().getFilterType()) {
            case TIME_NOW:
                outState.putInt("Hard_Filter", 2);
                break;
            case TIME_TODAY:
                outState.putInt("Hard_Filter", 3);
                break;
            case TIME_TOMORROW:
                outState.putInt("Hard_Filter", 4);
                break;
            case TIME_LATER:
                outState.putInt("Hard_Filter", 5);
                break;
            case TRENDING:
                outState.putInt("Hard_Filter", 6);
                break;
            case FENDAVEX:
                outState.putInt("Hard_Filter", 7);
                break;
            case TIME_ALL:
                outState.putInt("Hard_Filter", 1);
                break;
            default:
                break;
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores only in portrait, so after rotating to landscape the saved filter and switch are
     * not reapplied. Code 1 (TIME_ALL) and unknown codes set nothing. The switch is toggled only
     * when the saved state differs from the current one, so restoring twice does not flip it back.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {

            switch (savedInstanceState.getInt("Hard_Filter")) {
                case 1:
                    break;
                case 2:
                    heroSlidingMenuFragment.setNow();
                    break;
                case 3:
                    heroSlidingMenuFragment.setToday();
                    break;
                case 4:
                    heroSlidingMenuFragment.setTomorrow();
                    break;
                case 5:
                    heroSlidingMenuFragment.setLater();
                    break;
                case 6:
                    heroSlidingMenuFragment.setTrending();
                    break;
                case 7:
                    heroSlidingMenuFragment.setFendavex();
                    break;
                default:
                    break;
            }
            if (savedInstanceState.getBoolean("Preference_Switch") != heroSlidingMenuFragment.getPrefSwitchState())
                heroSlidingMenuFragment.toggleFilters();

        }
    }

    /**
     * Puts the first overlay background in place and installs the listener on the "got it" button;
     * each tap moves layer forward by one. With PERFORMING_ONBOARDING false the button gets no new
     * listener and the overlay is left alone.
     */
    private void performOnboarding() {
        SETUP_SOFT_FILTERS = true;
        if (PERFORMING_ONBOARDING) {
            layer = 1;
            onBoardOverlay.setBackgroundResource(R.drawable.full_overlay);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap builds layer 2's background from full_overlay and
                    // empty_view_overlay. The result shown is the middleHole output, which has
                    // both the middle band and the button oval cleared, since middleHole's oval
                    // matches buttonHole's.
                    switch (layer) {
                        case 1:
                            onboardText.setText(R.string.onboard_text_2_2);
                            Drawable d = getResources().getDrawable(R.drawable.full_overlay);
                            Drawable f = getResources().getDrawable(R.drawable.empty_view_overlay);
                            Bitmap background = drawableToBitmap(d);
                            Bitmap foreground = drawableToBitmap(f);
                            Bitmap foreground2 = buttonHole(combineTwoBitmaps(background, foreground));
                            foreground = middleHole(combineTwoBitmaps(background, foreground));
                            foreground = combineTwoBitmaps(foreground, foreground2);
                            BitmapDrawable ob = new BitmapDrawable(getResources(), foreground);
                            onBoardOverlay.setBackgroundDrawable(ob);
                            layer++;
                            break;
                        // The second tap moves to the closing text and changes the button label.
                        // Its background keeps only the button oval cleared, which points the user
                        // at the action button.
                        case 2:
                            onBoardOverlay.setBackground(null);
                            onboardText.setMaxLines(3);
                            onboardText.setText(R.string.onboard_text_3);
                            ok.setText(R.string.submit_text);
                            d = getResources().getDrawable(R.drawable.full_overlay);
                            f = getResources().getDrawable(R.drawable.empty_view_overlay);
                            background = drawableToBitmap(d);
                            foreground = drawableToBitmap(f);
                            foreground = buttonHole(combineTwoBitmaps(background, foreground));
                            ob = new BitmapDrawable(getResources(), foreground);
                            onBoardOverlay.setBackgroundDrawable(ob);
                            layer++;
                            break;
                        // The final tap hides the overlay, sets up soft filters, lets pager drags
                        // open the menu again, and swaps the force-not-fullscreen flag that onOpen
                        // may have set for fullscreen.
                        case 3:

                            layer = 0;
                            onBoardOverlay.setVisibility(View.GONE);
                            onBoardOverlay.setBackground(null);
                            heroSlidingMenuFragment.setupSoftFilters();
                            PERFORMING_ONBOARDING = false;
                            slidingMenu.removeIgnoredView(heroViewPager);
                            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            break;
                    }
                }
            });
        }
    }

    // Clears a band and an oval out of the onboarding overlay so the content below shows through.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Bitmap middleHole(Bitmap foreground) {
        // The copy is made in ARGB_8888 so that shapes drawn with CLEAR can leave transparent
        // pixels, which needs an alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(foreground.getWidth(),
                foreground.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(foreground, 0f, 0f, paint);

        paint.setAntiAlias(true);
        // With the CLEAR transfer mode, each shape drawn with this paint erases pixels to
        // transparent instead of painting over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float scale = getResources().getDisplayMetrics().density;

        int dleft = 0;
        int dtop = 397;
        int dright = 360;
        int dbottom = 310;

        // Devices with neither a permanent menu key nor a Back key, and devices whose framework
        // reports a navigation bar, both use the same higher band: top 377 dp and bottom 287 dp.
        boolean hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            dtop = 377;
            dbottom = 287;
        }
        if (hasNavBar(this.getResources())) {
            dtop = 377;
            dbottom = 287;
        }

        // dp to px with rounding: at density 3.0, top 397 dp gives (int)1191.5 = 1191 px.
        int left = (int) (dleft * scale + 0.5f);
        int top = (int) (dtop * scale + 0.5f);
        int right = (int) (dright * scale + 0.5f);
        int bottom = (int) (dbottom * scale + 0.5f);

        canvas.drawRect(left, top, right, bottom, paint);


        // These oval bounds equal buttonHole's, so the button hole lines up across onboarding
        // layers 1 and 2. Keep the two in step.
        int dcleft = 247;
        int dctop = 280;
        int dcright = 313;
        int dcbottom = 353;

        // Moves the oval up by the same rule as the band and with the same values as buttonHole,
        // so the two holes stay aligned.
        if (!hasMenuKey && !hasBackKey) {
            dctop = 253;
            dcbottom = 331;
        }
        if (hasNavBar(this.getResources())) {
            dctop = 253;
            dcbottom = 331;
        }

        int cleft = (int) (dcleft * scale + 0.5f);
        int ctop = (int) (dctop * scale + 0.5f);
        int cright = (int) (dcright * scale + 0.5f);
        int cbottom = (int) (dcbottom * scale + 0.5f);

        RectF oval1 = new RectF(cleft, ctop, cright, cbottom);
        canvas.drawOval(oval1, paint);
        return bitmap;
    }

    // Clears an oval out of the onboarding overlay around the action button.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Bitmap buttonHole(Bitmap foreground) {
        // Works like middleHole: copy into ARGB_8888, then erase with a CLEAR paint, but only the
        // oval is erased.
        Bitmap bitmap = Bitmap.createBitmap(foreground.getWidth(),
                foreground.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(foreground, 0f, 0f, paint);

        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float scale = getResources().getDisplayMetrics().density;
        // These bounds must match middleHole's oval. At density 2.0 they give a hole 494 to 626 px
        // across, 132 px wide, and 146 px tall from 560 to 706 px.
        int dleft = 247;
        int dtop = 280;
        int dright = 313;
        int dbottom = 353;

        boolean hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // Same navigation-bar shift as middleHole: top 253 dp and bottom 331 dp whenever no menu
        // or Back key exists or the framework reports a navigation bar.
        if (!hasMenuKey && !hasBackKey) {
            dtop = 253;
            dbottom = 331;
        }
        if (hasNavBar(this.getResources())) {
            dtop = 253;
            dbottom = 331;
        }
        int left = (int) (dleft * scale + 0.5f);
        int top = (int) (dtop * scale + 0.5f);
        int right = (int) (dright * scale + 0.5f);
        int bottom = (int) (dbottom * scale + 0.5f);

        RectF oval1 = new RectF(left, top, right, bottom);
        canvas.drawOval(oval1, paint);
        return bitmap;
    }

    /**
     * Draws background with bitmap filtering into a new bitmap of background's width, height and
     * config, and returns that new bitmap.
     */
    private Bitmap combineTwoBitmaps(Bitmap background, Bitmap foreground) {
        Bitmap combinedBitmap = Bitmap.createBitmap(background.getWidth(),
                background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(combinedBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0f, 0f, paint);

        return combinedBitmap;
    }

    /**
     * A BitmapDrawable hands back its own bitmap rather than a copy. Any other drawable is
     * rendered at its intrinsic size, so a drawable with no intrinsic size (-1, as for a
     * ColorDrawable) makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Reads the framework's config_showNavigationBar bool by name; getIdentifier returns 0 when
     * that resource is missing, and that case counts as no navigation bar.
     */
    public boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Loads events from the database only if DataHolder is empty. The adapter gets those events
     * only when a network is connected or connecting; otherwise it starts empty and a toast asks
     * the user to check the connection. Two pages are kept alive on each side, and the listener
     * drives analytics, the action bar and the refresh gesture.
     */
    public void initViewPager() {
        heroViewPager = (HeroViewPager) findViewById(R.id.heroCardPager);
        if (DataHolder.getEvents(mActivity).size() == 0) {
            DataHolder.loadEvents(DataBaseHelper.getHelper(mActivity), true, mActivity);
        }

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            heroCardPagerAdapter = new HeroCardPagerAdapter(getSupportFragmentManager(), DataHolder.getEvents(mActivity));
        } else {
            heroCardPagerAdapter = new HeroCardPagerAdapter(getSupportFragmentManager(), new ArrayList<BaseEvent>());
            CustomToast.show(this, CustomToast.ToastType.SIMPLE, "Check your network Connections", Toast.LENGTH_SHORT);
        }
        heroCardPagerAdapter.addHeroAdapterListener(this);
        heroViewPager.setAdapter(heroCardPagerAdapter);
        heroViewPager.setPageTransformer(true, new HeroScreenVerticalPageTransformer());
        heroViewPager.setOffscreenPageLimit(2);
        heroViewPager.setOnPageChangeListener(viewpagerListener);
        mIsScrollToTop = false;
        try {
            // A null original list shows up as a NullPointerException and is logged; an empty list
            // is filtered once.
            if (heroCardPagerAdapter.getOriginalEventList().size() == 0)
                heroCardPagerAdapter.filter();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Page events drive analytics, trailer state, the action bar and which card may start a swipe
     * refresh; lastPosition tells forward moves from backward ones.
     */
    private ViewPager.OnPageChangeListener viewpagerListener = new ViewPager.SimpleOnPageChangeListener() {

        int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

            // onPageScrolled fires many times during one drag, so curPage limits the work to once
            // per new position. The swipe analytics uses the card at getCurrentItem, unless this
            // is the first change since curPage was -1.
            if (curPage != position) {
                if (curPage != -1) {
                    // The card may no longer be a movie (the empty card after a filter); its
                    // ClassCastException is ignored.
                    try {
                        Movie m = (Movie) heroCardPagerAdapter.getOriginalEventList().get(heroViewPager.getCurrentItem());
                        AppAnalytics.cardSwipe(m);
                    } catch (ClassCastException ce) {
                    }
                }
                curPage = position;
                AppAnalytics.startTracking("Card Swipe");
                try {
                    // With more than two events, the current card's button animation is stopped
                    // and restarted 1000 ms later, so it starts once the page has settled.
                    if (DataHolder.getEvents(mActivity).size() > 2) {
                        ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).stopBtnAnim();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The card may have turned empty within the second.
                                try {
                                    ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).startBtnAnim();
                                } catch (ClassCastException ce) {
                                }
                            }
                        }, 1000);
                    }
                } catch (ClassCastException ce) {
                }
            }
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        // Moving forward, for example from position 3 to 4, hides the bar, lifts the trailer and
        // adds one to engagement. Moving back or reselecting the same position shows the bar and
        // drops the trailer. A card that is not a HeroScreenFragment falls back to
        // HeroScreenLiveCard.startOver, and any other failure is ignored.
        @Override
        public void onPageSelected(int position) {

            if (position == 0) {
                actionUp.setVisibility(View.GONE);
            } else {
                actionUp.setVisibility(View.VISIBLE);
            }

            if (lastPosition < position) {
                hideActionBar();
                try {
                    ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).liftTrailer();
                } catch (Exception e) {
                    try {
                        ((HeroScreenLiveCard) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).startOver();
                    } catch (Exception ee) {
                    }
                }
                engagement++;
            } else {
                showActionBar();
                try {
                    ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).dropTrailer();
                } catch (Exception e) {
                    try {
                        ((HeroScreenLiveCard) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).startOver();
                    } catch (Exception ee) {
                    }
                }
            }

            // Pull-to-refresh is only allowed on the first card; on any other card the spinner is
            // stopped and the gesture disabled. On the first card, a refresh in progress gets a
            // translucent pager background.
            if (position == 0) {
                mSwipeRefreshLayout.setEnabled(true);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    heroViewPager.setBackgroundResource(R.color.translucent);
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.destroyDrawingCache();
                mSwipeRefreshLayout.clearAnimation();
            }
            lastPosition = position;
            super.onPageSelected(position);
        }

        // State 0 is SCROLL_STATE_IDLE; it resets the slowed scroll factor that goToFirst sets to
        // 10.0 back to normal speed.
        @Override
        public void onPageScrollStateChanged(int state) {

            mIsScrollToTop = state == 0;
            if (mIsScrollToTop) {
                heroViewPager.setScrollDurationFactor(1.0);
            }
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * The bar starts visible with its auto-hide due in 5000 ms. The animation listeners keep the
     * two flags and the trailer in step with what the bar is doing, and they add or remove the
     * auto-hide runnable.
     */
    private void initActionBar() {
        mActionBarText.setText(HeroFilter.getInstance().getFilterText());

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                hideActionBar();
            }
        };

        hideActionBar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bar counts as hidden as soon as the exit animation starts, and any pending
                // auto-hide is dropped since the bar is already leaving. A card that is not a
                // HeroScreenFragment skips the trailer lift.
                isActionBarMoving = true;
                isActionBarVisible = false;
                try {
                    ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).liftTrailer();
                } catch (ClassCastException ce) {
                }
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE once the animation ends keeps the bar hidden, and clearAnimation stops the
                // finished animation from being reapplied.
                actionBar.setVisibility(View.GONE);
                actionBar.clearAnimation();
                isActionBarMoving = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        showActionBar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isActionBarMoving = true;
                isActionBarVisible = true;

                actionBar.setVisibility(View.VISIBLE);
                try {
                    ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(heroViewPager.getCurrentItem())).dropTrailer();
                } catch (ClassCastException ce) {
                }
                // Every show schedules its own auto-hide 5000 ms later; the hide listener removes
                // it if the bar leaves sooner.
                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isActionBarMoving = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        isActionBarVisible = true;
        handler.postDelayed(runnable, 5000);
    }

    public boolean actionBarVisible() {
        return isActionBarVisible;
    }

    /**
     * Searches DataHolder's events in order for the id and uses the index as the pager position;
     * the first match wins. When nothing matches, a dialog explains the movie has finished. Either
     * way the secondary menu is then told to show content.
     */
    public void scrollToCard(String movieId) {
        ArrayList<BaseEvent> movies = DataHolder.getEvents(this);
        boolean cardFound = false;
        int j = 0;
        for (BaseEvent a : movies) {
            if (movieId.equals(a.getId())) {
                heroViewPager.setScrollDurationFactor(1.0);
                heroViewPager.setCurrentItem(j, true);
                cardFound = true;
                break;
            }
            j++;
        }

        if (!cardFound) {
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setNegativeButton("Okay", null)
                    .setMessage("Uh oh! Looks like that movie has finished playing. Let us show you other options.")
                    .create().show();
        }
        secondaryMenu.showContent(true);
    }

    /**
     * CONTENT_REFRESHING is cleared first, so the swipe thread's 3000 ms check will not show the
     * spinner again. The tables are erased before the response is saved, and then DataHolder, the
     * adapter's events and the filter are rebuilt in that order. JSON and parse failures are
     * logged and still hide the loader.
     */
    @Override
    public void onResponse(JSONObject response) {
        CONTENT_REFRESHING = false;
        try {
            BaseTable.eraseData(DataBaseHelper.getHelper(mActivity));
            BaseTable.saveResponse(DataBaseHelper.getHelper(mActivity), response);
            DataHolder.loadEvents(DataBaseHelper.getHelper(mActivity), true, mActivity);
            heroCardPagerAdapter.updateEvents(DataHolder.getEvents(mActivity));
            heroCardPagerAdapter.notifyDataSetChanged();
            heroCardPagerAdapter.filter();
            removeLoader();
        } catch (JSONException e) {
            e.printStackTrace();
            removeLoader();
        } catch (ParseException e) {
            e.printStackTrace();
            removeLoader();
        }
    }

    /**
     * A failed request just ends the refresh and hides the loader; the cards already shown stay.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        CONTENT_REFRESHING = false;
        removeLoader();
    }

    /**
     * When a network is connected or connecting, it shows the wait indicator and queues the data
     * request, with this activity handling both response and error; then it marks the refresh and
     * shows the loader. Offline, it shows a toast and stops any spinner.
     */
    private void refreshData() {

        ConnectivityManager cm =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            try {
                waitLoader.setVisibility(View.VISIBLE);
                UserVolleyHelper.sendDataRequest(mActivity, this, this);
                CONTENT_REFRESHING = true;
                showLoader();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE, "No Internet Found", Toast.LENGTH_LONG);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Ends every loading cue and lets drags on the cards open the menu again, undoing showLoader.
     */
    public void removeLoader() {
        mSwipeRefreshLayout.setRefreshing(false);
        waitLoader.setVisibility(View.GONE);
        slidingMenu.removeIgnoredView(mCardWrapper);
    }

    /**
     * Does nothing unless a refresh is running. While one is, drags on the card wrapper cannot
     * open the menu.
     */
    public void showLoader() {
        if (CONTENT_REFRESHING) {
            mSwipeRefreshLayout.setRefreshing(true);
            waitLoader.setVisibility(View.VISIBLE);
            slidingMenu.addIgnoredView(mCardWrapper);
        }
    }

    /**
     * Deletes depth first, children before their parent, since a directory must be empty before it
     * can be deleted; the results of delete are ignored.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteDirectoryTree(child);
            }
        }
        fileOrDirectory.delete();
    }

    public void startSettingsActivity() {
        Intent intent = new Intent(getBaseContext(), SettingScreenActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_zoom, R.anim.exit_none);
    }

    /**
     * Jumps toward the top in two slowed steps: first to min(current, 2) with a scroll factor of
     * 10.0, then to 0 after 100 ms. From card 7 it goes to 2 and then to 0; from card 1 the first
     * step stays on 1; from card 0 it only hides the up button.
     */
    @OnClick(R.id.action_up)
    public void goToFirst() {

        final int jumpToPos = Math.min(heroViewPager.getCurrentItem(), 2);
        if (jumpToPos > 0) {
            heroViewPager.setScrollDurationFactor(10.0);
            heroViewPager.setCurrentItem(jumpToPos, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    heroViewPager.setScrollDurationFactor(10.0);
                    mIsScrollToTop = true;
                    heroViewPager.setCurrentItem(0, true);
                }
            }, 100);
        }
        actionUp.setVisibility(View.GONE);
        mIsScrollToTop = false;
    }

    /**
     * The menu button is ignored during onboarding so the overlay steps cannot be skipped.
     */
    @OnClick(R.id.action_menu)
    public void showMenu() {
        if (!PERFORMING_ONBOARDING)
            slidingMenu.showMenu();
    }

    /**
     * Ignored while an animation runs. Before hiding, the up button is set for the current card
     * (hidden on card 0); showing does not touch the up button.
     */
    public void toggleActionBar() {
        if (!isActionBarMoving) {
            if (isActionBarVisible) {
                if (heroViewPager.getCurrentItem() == 0) {
                    actionUp.setVisibility(View.GONE);
                } else {
                    actionUp.setVisibility(View.VISIBLE);
                }
                hideActionBar.setStartOffset(0);
                actionBar.clearAnimation();
                actionBar.startAnimation(hideActionBar);
            } else {
                showActionBar.setStartOffset(0);
                actionBar.clearAnimation();
                actionBar.startAnimation(showActionBar);
            }
        }
    }

    /**
     * Starts the exit animation only when the bar is shown and still; the listener updates the
     * flags.
     */
    public void hideActionBar() {
        if (!isActionBarMoving && isActionBarVisible) {
            hideActionBar.setStartOffset(0);
            actionBar.clearAnimation();
            actionBar.startAnimation(hideActionBar);
        }
    }

    /**
     * Starts the enter animation only when the bar is hidden and still, and shows the up button on
     * any card but the first.
     */
    public void showActionBar() {
        if (!isActionBarMoving && !isActionBarVisible) {
            showActionBar.setStartOffset(0);
            actionBar.clearAnimation();
            actionBar.startAnimation(showActionBar);
            if (heroViewPager.getCurrentItem() == 0) {
                actionUp.setVisibility(View.GONE);
            } else {
                actionUp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels the pending auto-hide; releaseActionBar reschedules it for 3000 ms.
     */
    public void stopActionBar() {
        handler.removeCallbacks(runnable);
    }

    public void releaseActionBar() {
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Builds a SEND intent typed image/jpeg, with the poster URI as the stream and the title as
     * text.
     */
    private Intent getShareIntent(String subject, String message, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        return shareIntent;
    }

    /**
     * Sharer handles API level 23 (M) and above differently from older levels; its result comes
     * back through onActivityResult.
     */
    public void shareCard(final String title, Uri posterUri, long shareID) {
        Intent shareIntent = getShareIntent(getString(R.string.app_name), title, posterUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Sharer.shareAboveM(this, shareIntent);
        } else {
            Sharer.shareBelowM(this, shareIntent);
        }
    }

    /**
     * Attaches a left menu that can be dragged from anywhere on the screen, with a transparent
     * content background, and places HeroSlidingMenuFragment in it with this activity as its
     * filter listener. Each listener role gets its own SlidingMenuListener instance, and each
     * instance reads the display size when it is built.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setBehindOffsetRes(R.dimen.hero_slidingmenu_offset);

        slidingMenu.setFadeEnabled(false);
        slidingMenu.setShadowWidth(10);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setMenu(R.layout.heroscreen_sliding_menu_container);
        slidingMenu.setClipChildren(false);
        slidingMenu.setClipToPadding(false);

        // Read after setBehindOffsetRes, so onOpening subtracts the pixel value of that dimension.
        slidingBehindOffset = slidingMenu.getBehindOffset();
        slidingMenu.getContent().setBackground(ContextCompat.getDrawable(this, R.color.transparent));
        slidingMenu.getContent().setFitsSystemWindows(true);
        heroSlidingMenuFragment = new HeroSlidingMenuFragment();
        heroSlidingMenuFragment.setHeroFilterListener(this);
        getFragmentManager().beginTransaction().replace(R.id.heroSlidingMenuContainer,
                heroSlidingMenuFragment, HeroSlidingMenuFragment.TAG).commit();

        slidingMenu.setOnOpeningListener(new SlidingMenuListener());
        slidingMenu.setOnOpenListener(new SlidingMenuListener());
        slidingMenu.setOnCloseListener(new SlidingMenuListener());
    }

    /**
     * Cards register views whose own gestures must not open the menu; onFragmentDestroyed takes
     * them off again.
     */
    @Override
    public void onFragmentCreated(View view) {
        slidingMenu.addIgnoredView(view);
    }

    @Override
    public void onFragmentDestroyed(View view) {
        slidingMenu.removeIgnoredView(view);
    }

    /**
     * Scales the card wrapper while the menu slides, switches the window out of fullscreen while
     * the menu is open, and restores fullscreen and the auto-hide timer when it closes.
     */
    private class SlidingMenuListener implements SlidingMenu.OnOpeningListener, SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener {

        private final int deviceW = getResources().getDisplayMetrics().widthPixels;
        private final int deviceH = getResources().getDisplayMetrics().heightPixels;
        /**
         * Scale the cards reach when the menu is fully open.
         */
        private final float MIN_SCALE = 0.65f;

        /**
         * The scale falls linearly with the drag. With deviceW 1080 and an offset of 280 the
         * travel is 800 px, so 400 px gives 1 - 0.35 × 0.5 = 0.825 and 800 px gives 0.65. The
         * pivot is the left edge at mid-height, so the cards shrink toward the menu.
         */
        @Override
        public void onOpening(ViewGroup viewAbove, int positionOffsetPixels) {

            float totalPixels = deviceW - slidingBehindOffset;
            float scale = 1.0f - ((1.0f - MIN_SCALE) * (Math.abs(positionOffsetPixels) / totalPixels));

            mCardWrapper.setPivotX(0);
            mCardWrapper.setPivotY(0.5f * deviceH);

            mCardWrapper.setScaleX(scale);
            mCardWrapper.setScaleY(scale);
        }

        /**
         * Forces the status bar into view while the menu is open, hides the action bar and cancels
         * its auto-hide.
         */
        @Override
        public void onOpen() {
            MENU_OPEN = true;
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            hideActionBar();
            stopActionBar();
        }

        /**
         * Updates the menu's Today entry. Outside onboarding it hides the card overlay, rearms the
         * auto-hide and goes back to fullscreen; onboarding layer 3 does the fullscreen switch
         * itself.
         */
        @Override
        public void onClose() {
            MENU_OPEN = false;
            heroSlidingMenuFragment.updateToday();
            if (!PERFORMING_ONBOARDING) {
                hideCardMenuOverlay();
                releaseActionBar();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public void onClosed() {
            if (!PERFORMING_ONBOARDING) {
                hideCardMenuOverlay();
                releaseActionBar();
            }
        }
    }

    /**
     * In demo mode the menu is closed after 300 ms and onboarding restarts from its first text,
     * unless it is already running. For a logged-in user each mixpanel people property is unset
     * and then set again from the account and the preference files; the DTH name is looked up by
     * the saved index, which defaults to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SettingScreenActivity.DEMO_ONLINE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingMenu.showContent(true);
                }
            },300);
            if (!PERFORMING_ONBOARDING) {
                findViewById(R.id.containerOverlay).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.onBoardtext)).setText(R.string.onboard_text_1);
                ((TextView) findViewById(R.id.gotIt)).setText("Ok, got it");
                PERFORMING_ONBOARDING = true;
                slidingMenu.addIgnoredView(heroViewPager);
                performOnboarding();
            }
        }
        if (UserAccount.getInstance().isLoggedIn()) {
            FendavexApplication.mixpanel.getPeople().identify(UserAccount.getInstance().getUserEmail());
            FendavexApplication.mixpanel.getPeople().unset("$first_name");
            FendavexApplication.mixpanel.getPeople().unset("$last_name");
            FendavexApplication.mixpanel.getPeople().unset("$email");
            FendavexApplication.mixpanel.getPeople().unset("Preferred DTH");
            FendavexApplication.mixpanel.getPeople().unset("HD");
            FendavexApplication.mixpanel.getPeople().unset("Notify Switch");
            FendavexApplication.mixpanel.getPeople().unset("Sound Alert");
            FendavexApplication.mixpanel.getPeople().set("$first_name", LoginFragment.getFirstNameFrom(UserAccount.getInstance().getUserName()));
            FendavexApplication.mixpanel.getPeople().set("$last_name", LoginFragment.getLastNameFrom(UserAccount.getInstance().getUserName()));
            FendavexApplication.mixpanel.getPeople().set("$email", UserAccount.getInstance().getUserEmail());
            FendavexApplication.mixpanel.getPeople().set("Preferred DTH", Arrays.asList(getResources().getStringArray(R.array.dthNames)).get(mActivity.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getInt("dth", 0)));
            FendavexApplication.mixpanel.getPeople().set("HD", getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getBoolean("hd_only", false) ? "On" : "Off");
            FendavexApplication.mixpanel.getPeople().set("Notify Switch", getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("notify", true) ? "On" : "Off");
            FendavexApplication.mixpanel.getPeople().set("Sound Alert", getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("sound_alert", true) ? "On" : "Off");
        }
    }

    /**
     * Handles three kinds of intent, tried in order: a parent extra from the notification service,
     * an action code, or a bare data URI. Each looks up the card's position by a linear scan; when
     * nothing matches, the index ends at the list size and a dialog is shown. Any exception is
     * logged and the rest is skipped.
     */
    private void handleDeepLink(Intent intent, boolean appInstance) {
        // A card jump must land on visible content, so an open menu is closed first.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent(true);
        }
        try {
            // A parent extra with any other value than notification_service ends the chain here
            // and does nothing.
            if (intent.hasExtra("parent")) {
                if (intent.getStringExtra("parent").equals("notification_service")) {
                    ArrayList<BaseEvent> movies = DataHolder.getEvents(this);
                    boolean cardFound = false;
                    String eventID = intent.getStringExtra("open_up_card");
                    int j = 0;
                    for (BaseEvent a : movies) {
                        if (eventID.equals(a.getId())) {
                            heroViewPager.setScrollDurationFactor(1.0);
                            heroViewPager.setCurrentItem(j, true);
                            cardFound = true;
                            break;
                        }
                        j++;
                    }
                    // The share waits 1500 ms so the pager has time to create the target card's
                    // fragment.
                    if (intent.hasExtra("share_card") && cardFound) {
                        final int finalJ = j;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(finalJ)).shareIt();
                            }
                        }, 1500);
                    }
                    if (!cardFound) {
                        new AlertDialog.Builder(this)
                                .setCancelable(true)
                                .setNegativeButton("Okay", null)
                                .setMessage("Uh oh! Looks like that movie has finished playing. Let us show you other options.")
                                .create().show();
                    }
                    return;
                }
            } else if (intent.hasExtra("action")) {
                // Codes: 1 adds the card's first schedule (login needed), 2 shares, 3 favourites,
                // 5 opens the card named by the URI. Other codes only cancel the notification.
                // schedule_id defaults to 0 and is cast to int as the notification id.
                int bid = intent.getIntExtra("action", 0);
                long scheduleID = intent.getLongExtra("schedule_id", 0);
                switch (bid) {
                    case 1:
                        // After 1500 ms, if a card matched, the add is posted at once with its
                        // first schedule's channel id, and the button tap shows 500 ms later, at
                        // 2000 ms in all.
                        if (UserAccount.getInstance().isLoggedIn()) {
                            ArrayList<BaseEvent> movies = DataHolder.getEvents(this);
                            boolean cardFound = false;
                            Movie m = null;
                            final int extraID = intent.getIntExtra("event_id", 0);
                            int j = 0;
                            for (BaseEvent a : movies) {
                                if (extraID == a.getExtraId()) {
                                    heroViewPager.setScrollDurationFactor(1.0);
                                    heroViewPager.setCurrentItem(j, true);
                                    cardFound = true;
                                    m = (Movie) a;
                                    break;
                                }
                                j++;
                            }
                            final int finalJ = j;
                            final Movie finalM = m;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != finalM) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(finalJ)).tapFendavex();
                                            }
                                        }, 500);
                                        onFendavexAdded(finalM.getSchedules().get(0), finalM.getId(),
                                                String.valueOf(((Channel) finalM.getSchedules().get(0).getLocation()).getId()));
                                    }
                                }
                            }, 1500);

                            if (!cardFound) {
                                new AlertDialog.Builder(this)
                                        .setCancelable(true)
                                        .setNegativeButton("Okay", null)
                                        .setMessage("Uh oh! Looks like that movie has finished playing. Let us show you other options.")
                                        .create().show();
                            }
                        } else {
                            // Without a login the add is not queued here; the user only sees the
                            // login screen and a toast.
                            loginIntent = new Intent(this, LoginScreenActivity.class);
                            // onActivityResult only handles the share's request code, so the login
                            // result is not acted on here.
                            startActivityForResult(loginIntent, UserAccount.USER_LOGIN_FENDAVEX_ADDED);
                            overridePendingTransition(0, 0);
                            CustomToast.show(this, CustomToast.ToastType.SIMPLE, "Please log in to continue", Toast.LENGTH_SHORT);
                        }
                        break;
                    case 2:
                        // Unlike the other codes, sharing searches the adapter's original list
                        // rather than DataHolder's.
                        List<BaseEvent> movies = heroCardPagerAdapter.getOriginalEventList();
                        boolean cardFound = false;
                        final int extraID = intent.getIntExtra("event_id", 0);
                        int j = 0;
                        for (BaseEvent event : movies) {
                            if (extraID == event.getExtraId()) {
                                heroViewPager.setScrollDurationFactor(1.0);
                                heroViewPager.setCurrentItem(j, true);
                                cardFound = true;
                                break;
                            }
                            j++;
                        }
                        // The adapter is notified first, and the share waits 700 ms for the
                        // fragment at that position to exist.
                        final int finalJ = j;
                        if (cardFound) {
                            heroCardPagerAdapter.notifyDataSetChanged();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(finalJ)).shareIt();
                                }
                            }, 700);
                        } else {
                            new AlertDialog.Builder(this)
                                    .setCancelable(true)
                                    .setNegativeButton("Okay", null)
                                    .setMessage("Uh oh! Looks like that movie has finished playing. Let us show you other options.")
                                    .create().show();
                        }
                        break;
                    // After 1500 ms the card shows the favourite tap and the favourite is posted
                    // for the matched movie.
                    case 3:
                        ArrayList<BaseEvent> mmovies = DataHolder.getEvents(this);
                        boolean cardFound2 = false;
                        Movie m = null;
                        final int extra_ID = intent.getIntExtra("event_id", 0);
                        int jj = 0;
                        for (BaseEvent a : mmovies) {
                            if (extra_ID == a.getExtraId()) {
                                heroViewPager.setScrollDurationFactor(1.0);
                                heroViewPager.setCurrentItem(jj, true);
                                cardFound2 = true;
                                m = (Movie) a;
                                break;
                            }
                            jj++;
                        }
                        final int fJ = jj;
                        final Movie fm = m;
                        if (cardFound2) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((HeroScreenFragment) heroCardPagerAdapter.getRegisteredFragment(fJ)).tapFavourite();
                                    addFavourite(fm.getId());

                                }
                            }, 1500);
                        } else {
                            new AlertDialog.Builder(this)
                                    .setCancelable(true)
                                    .setNegativeButton("Okay", null)
                                    .setMessage("Uh oh! Looks like that movie has finished playing. Let us show you other options.")
                                    .create().show();
                        }
                        break;
                    // Reloads events from the database before matching the URI's last path segment
                    // against each extra id as text; for example, segment "42" matches the event
                    // whose getExtraId() is 42. The jump is smooth only when appInstance is true.
                    case 5:
                        DataHolder.loadEvents(DataBaseHelper.getHelper(this), true, this);
                        heroCardPagerAdapter.notifyDataSetChanged();
                        String mID = intent.getData().getLastPathSegment();
                        ArrayList<BaseEvent> mmmovies = DataHolder.getEvents(this);
                        int i = 0;
                        boolean cardFound3 = false;
                        for (BaseEvent event : mmmovies) {
                            if (mID.equals(String.valueOf(event.getExtraId()))) {
                                heroViewPager.setScrollDurationFactor(1.0);
                                heroViewPager.setCurrentItem(i, appInstance);
                                cardFound3 = true;
                                break;
                            }
                            i++;
                        }
                        if (!cardFound3) {
                            new AlertDialog.Builder(this)
                                    .setCancelable(true)
                                    .setNegativeButton("Okay", null)
                                    .setMessage("Uh oh! Looks like that movie has finished playing. Let us show you other options.")
                                    .create().show();
                        }
                        break;
                }
                // Runs after every action code, found or not, so the notification that carried the
                // action goes away.
                NotificationManager manage = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manage.cancel((int) scheduleID);
            } else if (intent.getDataString() != null && !intent.hasExtra("action")) {
                // A plain link, without an action, gets the same reload, match and jump as code 5,
                // but leaves notifications alone.
                DataHolder.loadEvents(DataBaseHelper.getHelper(this), true, this);
                heroCardPagerAdapter.notifyDataSetChanged();
                String mID = intent.getData().getLastPathSegment();
                ArrayList<BaseEvent> movies2 = DataHolder.getEvents(this);
                int i = 0;
                boolean cardFound2 = false;
                for (BaseEvent event : movies2) {
                    if (mID.equals(String.valueOf(event.getExtraId()))) {
                        heroViewPager.setScrollDurationFactor(1.0);
                        heroViewPager.setCurrentItem(i, appInstance);
                        cardFound2 = true;
                        break;
                    }
                    i++;
                }
                if (!cardFound2) {
                    new AlertDialog.Builder(this)
                            .setCancelable(true)
                            .setNegativeButton("Okay", null)
                            .setMessage("Uh oh! Looks like that movie has finished playing. Let us show you other options.")
                            .create().show();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the filter to TIME_ALL, the soft-filter switch to off and the adapter filter before
     * the lookup, so the match runs against unfiltered cards.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        heroSlidingMenuFragment.setAll();
        HeroFilter.getInstance().setFilterType(HeroFilter.FilterType.TIME_ALL);
        heroSlidingMenuFragment.setSoftFilterSwitch(false);
        heroCardPagerAdapter.resetFilter();
        handleDeepLink(intent, true);
    }

    @Override
    public void onFendavexAdded(final Schedule schedule, final String movie_id, final String channel_id) {
        // Posts user_id, sch_id and act_id "add", and shows the toast as soon as the request is
        // queued, before any reply. A failure stores the schedule, ids and formatted start time in
        // PendingTable as an "add" to send later.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.tvapp.example/v2/list/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An add parked behind the login refreshes the cards once the backend has it.
                if (FENDAVEX_SCHEDULE) {
                    FENDAVEX_SCHEDULE = false;
                    refreshData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FENDAVEX_SCHEDULE = false;
                PendingTable.insert(DataBaseHelper.getHelper(mActivity), schedule, movie_id, channel_id, new SimpleDateFormat
                        ("yyyy-MM-dd HH:mm:ss").format(schedule.getStart()), "add");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserAccount.getInstance().getUserID().toString());
                params.put("sch_id", String.valueOf(schedule.getId()));
                params.put("act_id", "add");
                return params;
            }
        };
        VolleyHelper.getInstance().getRequestQueue().add(request);
        CustomToast.show(this, CustomToast.ToastType.SIMPLE, "Added to Fendavex", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFendavexRemoved(final Schedule schedule, final String movie_id, final String channel_id) {
        // Unlike the add, the remove also sends movie_id, channel id and start time. A failure is
        // stored in PendingTable as a "remove"; a success is ignored.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.tvapp.example/v2/list/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PendingTable.insert(DataBaseHelper.getHelper(mActivity), schedule, movie_id, channel_id, new SimpleDateFormat
                        ("yyyy-MM-dd HH:mm:ss").format(schedule.getStart()), "remove");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserAccount.getInstance().getUserID().toString());
                params.put("movie_id", movie_id);
                params.put("ch_id", String.valueOf(((Channel) schedule.getLocation()).getId()));
                params.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(schedule.getStart()));
                params.put("sch_id", String.valueOf(schedule.getId()));
                params.put("act_id", "remove");
                return params;
            }
        };
        VolleyHelper.getInstance().getRequestQueue().add(request);
        CustomToast.show(this, CustomToast.ToastType.SIMPLE, "Removed from Fendavex", Toast.LENGTH_SHORT);
    }

    /**
     * Only a logged-out user is affected: the login screen opens and FENDAVEX_SCHEDULE parks the
     * add until onFendavexAdded's reply.
     */
    @Override
    public void onFendavexPaused(Schedule schedule) {
        if (!UserAccount.getInstance().isLoggedIn()) {
            loginIntent = new Intent(this, LoginScreenActivity.class);
            startActivityForResult(loginIntent, UserAccount.USER_LOGIN_FENDAVEX_ADDED);
            overridePendingTransition(0, 0);
            FENDAVEX_SCHEDULE = true;
        }
    }

    /**
     * Posts act_id "ADD" in capitals; both the reply and any failure are ignored, and nothing is
     * queued for retry.
     */
    @Override
    public void addFavourite(final String movieId) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.tvapp.example/v2/imFan/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserAccount.getInstance().getUserID().toString());
                params.put("movie_id", movieId);
                params.put("act_id", "ADD");
                return params;
            }
        };
        VolleyHelper.getInstance().getRequestQueue().add(request);
    }

    /**
     * Same request as addFavourite but with act_id "REMOVE"; failures are not retried either.
     */
    @Override
    public void removeFavourite(final String movieId) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.tvapp.example/v2/imFan/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserAccount.getInstance().getUserID().toString());
                params.put("movie_id", movieId);
                params.put("act_id", "REMOVE");
                return params;
            }
        };
        VolleyHelper.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onUserLogin() {
        // A parked add refreshes once it is done (onFendavexAdded).
        if (!FENDAVEX_SCHEDULE)
            refreshData();
    }

    /**
     * Drops back to the TIME_ALL filter, refilters and jumps to the first card, and clears the
     * queued list changes, so none are later sent for a logged-out user.
     */
    @Override
    public void onUserLogout() {
        HeroFilter.getInstance().setFilterType(HeroFilter.FilterType.TIME_ALL);
        onAfterContentHidden();
        PendingTable.eraseEvents(DataBaseHelper.getHelper(this));
    }

    /**
     * Filter change sequence: cover the cards, mark the view as animating, and run the hide
     * animation; 250 ms later the adapter refilters. When the fragment reports onFilterFinished,
     * onBeforeContentShowing brings the cards back and clears ANIMATING_VIEW 200 ms later.
     */
    @Override
    public void onFilterItemClicked() {
        AppAnalytics.filterTap();
        showCardMenuOverlay();
        SlidingMenu.ANIMATING_VIEW = true;
        mCardWrapper.startAnimation(hideContentAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onAfterContentHidden();
            }
        }, 250);
    }

    /**
     * Choosing the filter already active skips the refilter and only closes the menu.
     */
    @Override
    public void onSameFilterItemClicked() {
        showCardMenuOverlay();
        slidingMenu.showContent();
    }

    @Override
    public void onFilterFinished() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBeforeContentShowing();
            }
        }, 50);
    }

    /**
     * Only jumps to the first card when the filter left cards; an empty result stays where it is.
     */
    private void onAfterContentHidden() {
        heroCardPagerAdapter.filter();
        if (heroCardPagerAdapter.getCount() > 0) {
            heroViewPager.setCurrentItem(0, true);
        }
    }

    /**
     * The show animation runs only while the menu is open. A hard filter closes the menu; a soft
     * filter keeps it open and only removes the card overlay.
     */
    private void onBeforeContentShowing() {
        if (slidingMenu.isMenuShowing()) {
            mCardWrapper.startAnimation(showContentAnimation);
        }
        mActionBarText.setText(HeroFilter.getInstance().getFilterText());

        if (HeroFilter.getInstance().isHardFilter()) {
            slidingMenu.showContent();
        } else {
            hideCardMenuOverlay();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SlidingMenu.ANIMATING_VIEW = false;
            }
        }, 200);
    }

    private void showCardMenuOverlay() {
        isSideOverlayVisible = true;
        mActivity.findViewById(R.id.heroCardOverlay).setVisibility(View.VISIBLE);
    }

    private void hideCardMenuOverlay() {
        isSideOverlayVisible = false;
        mActivity.findViewById(R.id.heroCardOverlay).setVisibility(View.GONE);
    }

    /**
     * Only the share request code is handed on, to Sharer; every other result is dropped and super
     * is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Sharer.REQUEST_CODE_SHARE_INTENT:
                Sharer.onActivityResult();
                break;
        }
    }
}
