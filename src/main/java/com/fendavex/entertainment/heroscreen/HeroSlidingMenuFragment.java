/*
 * Drives the home screen's sliding menu: its items pick a time or list filter, and its filter
 * dialog sets genre, language and HD preferences. Every item and dialog action writes into the
 * shared HeroFilter singleton and then tells the HeroFilterListener, which the host sets through
 * setHeroFilterListener, to refresh. Soft-filter choices persist in the "SOFT_FILTERS"
 * preferences. initCategories reads them into selectedCategories, isHD and prefLang, and the
 * dialog writes them back as each choice is made. Login state comes from the UserAccount
 * singleton. The fragment registers as its listener in onViewCreated and unregisters in
 * onDestroyView, and each login or logout re-runs updateUserProfile, which enables or disables the
 * Fendavex item.
 */
package com.fendavex.entertainment.heroscreen;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.components.CustomTextView;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.loginscreen.GoogleLogin;
import com.fendavex.entertainment.settingscreen.SettingScreenActivity;
import com.fendavex.entertainment.user.UserAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Sliding menu. Gives access to today, now, later, watchlist and settings
 * to user.
 */
public class HeroSlidingMenuFragment extends Fragment implements
    View.OnClickListener, UserAccount.UserActivityListener {

  /**
   * Public and static, so it can serve as a fragment tag outside this class; nothing in this class
   * reads it.
   */
  public static String TAG = "com.example.fendavex.heroscreen.heroslidingmenufragment";

  @BindView(R.id.ivMenuProfilePic) ImageView mMenuUserPic;
  @BindView(R.id.heroMenuAll) HeroMenuItem mHeroMenuAll; //for all movies
  @BindView(R.id.heroMenuNow) HeroMenuItem mHeroMenuNow;
  @BindView(R.id.heroMenuToday) HeroMenuItem mHeroMenuToday;
  @BindView(R.id.heroMenuTomorrow) HeroMenuItem mHeroMenuTomorrow;
  @BindView(R.id.heroMenuLater) HeroMenuItem mHeroMenuLater;
  @BindView(R.id.heroMenuWeekend) HeroMenuItem mHeroMenuWeekend;
  @BindView(R.id.heroMenuPremiere) HeroMenuItem mHeroMenuPremiere;
  @BindView(R.id.heroMenuTrending) HeroMenuItem mHeroMenuTrending;
  @BindView(R.id.heroMenuFendavex) HeroMenuItem mHeroMenuFendavex;
  @BindView(R.id.swMenuFilters) View mHeroMenuFilter;
  /**
   * Static and assigned in onViewCreated, so it refers to the switch of the most recently created
   * menu view. Static methods and other classes can flip it without holding this fragment.
   */
  public static SwitchCompat mHeroMenuFilterSwitch;
  @BindView(R.id.userProfileArea) View mUserProfileArea;
  @BindView(R.id.invite)
  TextView inviteFriends;

  /**
   * Looked up by id rather than bound, and must be set before the first updateUserProfile call,
   * which writes the user name into it.
   */
  private TextView mMenuUserName;
  private Context mContext;
  /**
   * The same object as mContext, cast to the concrete host. This fragment only works inside
   * HeroScreenActivity.
   */
  private HeroScreenActivity mActivity;
  /**
   * Called by every item handler and by the dialog's submit without a null check, so it must be
   * set before the user can tap anything.
   */
  private HeroFilterListener mHeroFilterListener;
  /**
   * Language names cycled by the dialog's language label. The list can contain the literal string
   * "null", which the cycler skips.
   */
  private List<String> mLangList;
  /**
   * Position in mLangList of the language last shown in the dialog. onFilterClick resets it from
   * prefLang each time the dialog opens.
   */
  private int mLangIndex;
  private FrameLayout rootLayout;
  /**
   * Passed to startActivityForResult for the share intent, so the host activity can match the
   * result to it.
   */
  public static final int REQUEST_CODE_SHARE_INTENT = 1;

  @BindAnim(R.anim.lang_enter_down)
  Animation langEnterAnimation;
  @BindAnim(R.anim.lang_exit_up)
  Animation langExitAnimation;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The last two arguments ensure LayoutParams are inflated properly.
    View rootView = inflater.inflate(R.layout.heroscreen_sliding_menu, container, false);
    // Fills every @BindView and @BindAnim field from rootView. onViewCreated depends on these
    // fields being non-null.
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    mContext = getActivity();
    // The cast throws ClassCastException if the fragment is attached to any other activity.
    mActivity = (HeroScreenActivity) getActivity();
    mLangList = DataHolder.getLanguages();
    // Starts at 0 here, but onFilterClick later sets it to the index of prefLang before the user
    // can cycle languages.
    mLangIndex = 0;
    mHeroMenuFilterSwitch = (SwitchCompat) v.findViewById(R.id.swMenuFilterSwitch);
    HDonly = (SwitchCompat) v.findViewById(R.id.HDonly);
    mMenuUserName = (TextView)v.findViewById(R.id.tvMenuUserName);
    // Runs after mMenuUserName is looked up on the line above. It sets the name, picture and
    // Fendavex enabled state from the current login.
    updateUserProfile();

    //setting onClickListeners
    mUserProfileArea.setOnClickListener(this);
    mHeroMenuAll.setOnClickListener(this);
    mHeroMenuNow.setOnClickListener(this);
    mHeroMenuToday.setOnClickListener(this);
    mHeroMenuTomorrow.setOnClickListener(this);
    mHeroMenuLater.setOnClickListener(this);
    mHeroMenuWeekend.setOnClickListener(this);
    mHeroMenuPremiere.setOnClickListener(this);
    mHeroMenuTrending.setOnClickListener(this);
    mHeroMenuFendavex.setOnClickListener(this);
    // The container takes taps even while the Fendavex item is disabled. A logged-out user gets a
    // toast instead of no response.
    v.findViewById(R.id.fendavexContainer).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(mHeroMenuFendavex.isEnabled()){
          onFendavexClick();
        }else{
          CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE, "Login in to access Fendavex Tab", Toast.LENGTH_SHORT);
        }
      }
    });
    mHeroMenuFilterSwitch.setOnClickListener(this);
    mHeroMenuFilter.setOnClickListener(this);
    inviteFriends.setOnClickListener(this);
    mHeroMenuFendavex
        .setText(CustomTextView.makeTextBold(String.valueOf(mHeroMenuFendavex.getText()), "Watch"));

    // All is the default highlight. No listener call is made, so the highlight does not change the
    // filter itself.
    mHeroMenuAll.select();
    // Created here, before initCategories adds to it. onResume and the dialog handlers also use
    // it, so it must exist before either runs.
    selectedCategories = new ArrayList<CharSequence>();
    initCategories();
    // Paired with the removal in onDestroyView, so login events reach only a fragment whose views
    // still exist.
    UserAccount.getInstance().addUserActivityListener(this);
  }

  @Override public void onDestroyView() {
    // Unregisters before the views go away, so that later login events don't call
    // updateUserProfile on detached views.
    UserAccount.getInstance().removeUserActivityListener(this);
    super.onDestroyView();
  }

  private AlertDialog dialog;

  @Override public void onPause() {
    super.onPause();

    // dialog is reassigned by every onFilterClick, so this dismisses the dialog shown last.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Override public void onStart() {
    super.onStart();

  }

  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Genre display names such as "Sci-Fi", kept in step with the boolean preference keys such as
   * "scifi". It stays a list of names, not indexes, so membership checks use contains().
   */
  private ArrayList<CharSequence> selectedCategories;
  /**
   * Mirrors the "hd_only" preference. The dialog's HD switch updates it on each tap, and
   * setupSoftFilters and submit turn it into definition "1" or "0".
   */
  private boolean isHD = false;
  /**
   * The chosen language name. "All" means no language restriction, and it is the default when no
   * preference is stored.
   */
  private String prefLang = "All";
  private SwitchCompat HDonly;

  /**
   * Appends rather than replaces, so callers must clear selectedCategories first or names get
   * added twice. onResume does this. The check order here differs from the dialog's alphabetical
   * order, which doesn't matter because the dialog matches names with contains().
   */
  private void initCategories() {
    SharedPreferences prefs =
        mActivity.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE);

    if (prefs.getBoolean("action", false)) {
      selectedCategories.add("Action");
    }

    if (prefs.getBoolean("adventure", false)) {
      selectedCategories.add("Adventure");
    }

    if (prefs.getBoolean("animation", false)) {
      selectedCategories.add("Animation");
    }

    if (prefs.getBoolean("comedy", false)) {
      selectedCategories.add("Comedy");
    }

    if (prefs.getBoolean("drama", false)) {
      selectedCategories.add("Drama");
    }

    if (prefs.getBoolean("family", false)) {
      selectedCategories.add("Family");
    }

    if (prefs.getBoolean("horror", false)) {
      selectedCategories.add("Horror");
    }

    if (prefs.getBoolean("romance", false)) {
      selectedCategories.add("Romance");
    }

    if (prefs.getBoolean("scifi", false)) {
      selectedCategories.add("Sci-Fi");
    }

    if (prefs.getBoolean("thriller", false)) {
      selectedCategories.add("Thriller");
    }

    if (prefs.getBoolean("classic", false)) {
      selectedCategories.add("Classic");
    }

    if (prefs.getBoolean("fantasy", false)) {
      selectedCategories.add("Fantasy");
    }

    if (prefs.getBoolean("mystery", false)) {
      selectedCategories.add("Mystery");
    }

    // Both values default to "no filter" (HD off and "All") when the preferences were never
    // written.
    isHD = prefs.getBoolean("hd_only", false);
    prefLang = prefs.getString("language_filter", "All");
  }

  private void updateUserProfile() {
    UserAccount user = UserAccount.getInstance();
    // A user ID above 0 counts as logged in. Otherwise the anonymous profile is shown and
    // Fendavex is disabled.
    if (user.getUserID() > 0) {
      mMenuUserName.setText(user.getUserName());
      // For account type 'g' when GoogleLogin.userPic is false, the bundled "user" drawable is
      // shown instead of loading getUserPic().
      if(UserAccount.ACCOUNT_TYPE == 'g' && !GoogleLogin.userPic){
        // Resolves the drawable by name in this app's package. getIdentifier returns 0 when no
        // such resource exists.
        int resID = getResources().getIdentifier("user" , "drawable", mContext.getPackageName());
        Picasso.with(mContext)
            .load(resID)
            .fit()
            .into(mMenuUserPic);
      }else{
        Picasso.with(mContext)
            .load(user.getUserPic())
            .fit()
            .into(mMenuUserPic);
      }

      // Logged-in users can reach the Fendavex list. Both the container tap and onFendavexClick
      // check isEnabled() before acting.
      mHeroMenuFendavex.setEnabled(true);
    }
    else {
      mMenuUserName.setText("Anonymous User");
      int resID = getResources().getIdentifier("user" , "drawable", mContext.getPackageName());
      Picasso.with(mContext)
          .load(resID)
          .fit()
          .into(mMenuUserPic);
      mHeroMenuFendavex.setEnabled(false);
      // When Fendavex was the active item, selection falls back to All so no disabled item stays
      // selected. This changes only the menu: no filter listener is called.
      if (mHeroMenuFendavex.isSelected()) {
        mHeroMenuFendavex.deselect();
        mHeroMenuAll.select();
      }
    }
  }

  /**
   * Labels the Today item by the local hour from 0 to 23: hours 5 through 17 give "Today", and
   * others give "Tonight". For example, 17 gives "Today", while 18 and 4 both give "Tonight".
   */
  public void updateToday() {
    short time = Short.parseShort(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
    if (time > 4 && time < 18) {
      mHeroMenuToday.setText("Today");
    } else {
      mHeroMenuToday.setText("Tonight");
    }
  }

  @Override public void onResume() {
    // Runs on each resume, so the label follows the clock even if the menu stayed open across the
    // cutoff hour.
    updateToday();

    // The static flag is set elsewhere to ask for a reload of soft-filter preferences. It is
    // cleared right after, so the reload happens once per request.
    if (SettingScreenActivity.DEMO_ONLINE) {
      // Cleared first because initCategories only appends.
      selectedCategories.clear();
      initCategories();
      SettingScreenActivity.DEMO_ONLINE = false;
    }

    // Refetched on each resume, so languages loaded while the fragment was paused reach the
    // dialog.
    mLangList = DataHolder.getLanguages();
    // Catches login changes that happened while the fragment wasn't receiving listener calls.
    updateUserProfile();
    super.onResume();
  }

  @Override public void onClick(final View v) {
    // Debounces double taps. The tapped view ignores clicks for 500 ms, and then the posted
    // runnable re-enables it on the thread that created the Handler.
    v.setClickable(false);
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        v.setClickable(true);
      }
    }, 500);
    // Each case matches a view id registered in onViewCreated. The Fendavex container's taps go
    // through its own listener instead.
    switch (v.getId()) {
      case R.id.heroMenuNow:
        onNowClick();
        break;
      case R.id.heroMenuAll:
        onAllClick();
        break;
      case R.id.heroMenuToday:
        onTodayClick();
        break;
      case R.id.heroMenuTomorrow:
        onTomorrowClick();
        break;
      case R.id.heroMenuLater:
        onLaterClick();
        break;
      case R.id.heroMenuWeekend:
        onWeekendClick();
        break;
      case R.id.heroMenuPremiere:
        onPremiereClick();
        break;
      case R.id.heroMenuTrending:
        onTrendingClick();
        break;
      case R.id.heroMenuFendavex:
        onFendavexClick();
        break;
      case R.id.swMenuFilters:
        onFilterClick();
        break;
      case R.id.userProfileArea:
        showSettingsScreen();
        break;
      case R.id.swMenuFilterSwitch:
        toggleFilters();
        break;
      case R.id.invite:
        invite();
        break;
    }
  }

  /**
   * One-shot: it acts only while HeroScreenActivity.SETUP_SOFT_FILTERS is true and clears that
   * flag at the end. It can turn the switch on when any soft preference is set (language not
   * "All", HD on or a genre chosen), but it never turns it off.
   */
  public void setupSoftFilters(){
    if (HeroScreenActivity.SETUP_SOFT_FILTERS) {

      if (!prefLang.equals("All") || isHD || selectedCategories.size() > 0) {
        mHeroMenuFilterSwitch.setChecked(true);
      }

      HeroFilter filter = HeroFilter.getInstance();
      filter.setCategories(selectedCategories);
      filter.setLanguage(prefLang);
      filter.setDefinition(isHD ? "1" : "0");
      filter.setIsHardFilter(false);

      // Applies the soft filter through the static pager adapter rather than through
      // mHeroFilterListener. notifyDataSetChanged then redraws the cards.
      HeroScreenActivity.heroCardPagerAdapter.applySoftFilters();
      HeroScreenActivity.heroCardPagerAdapter.notifyDataSetChanged();
      HeroScreenActivity.SETUP_SOFT_FILTERS = false;
    }
  }

  public boolean getPrefSwitchState(){
    return mHeroMenuFilterSwitch.isChecked();
  }

  public void setSoftFilterSwitch(boolean state) {
    mHeroMenuFilterSwitch.setChecked(state);
  }

  /**
   * Picks a share target from the installed package names. The first loop searches every package
   * for one containing "whatsapp", and only if none matches does the second loop look for "orca".
   * With neither, it falls back to an SMS intent. Each branch returns right after starting its
   * share, so only one target is used.
   */
  public void invite() {

    // GET_ACTIVITIES also fills in activity info, but only packageName is read below.
    final List<PackageInfo> packs = mActivity.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
    String link = "https://play.google.com/store/apps/details?id=com.fendavex.entertainment";
    String message = "Check out this App, totally cool! \n" + link;
    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Gotta try this 'Fendavex' app");
    shareIntent.putExtra(Intent.EXTRA_TEXT, message);

    // Prefer WhatsApp, then Messenger, then SMS
    for(int i =0;i<packs.size();i++){
      PackageInfo p = packs.get(i);

    if (p.packageName.contains("whatsapp")) {
      shareOnWhatsapp(shareIntent);
      return;
    }
    }

    for(int i =0;i<packs.size();i++){
      PackageInfo p = packs.get(i);

      if (p.packageName.contains("orca")) {
        shareOnMessenger(shareIntent);
        return;
      }
    }

    shareViaSms();
  }

  /**
   * Called from onClick after the switch has already flipped itself, so isChecked() reports the
   * new state. Turning it off resets the soft filter to no genres, "All" and definition "0".
   * Turning it on opens the dialog and at once applies the saved choices, before the user touches
   * the dialog.
   */
  public void toggleFilters() {
    if (!mHeroMenuFilterSwitch.isChecked()) {
      HeroFilter filter = HeroFilter.getInstance();
      mHeroMenuFilterSwitch.setChecked(false);
      filter.setCategories(null);
      filter.setLanguage("All");
      filter.setDefinition("0");
      filter.setIsHardFilter(false);
      // Soft reset done. The listener refreshes the cards with isHardFilter false, which the
      // current time item leaves unchanged.
      mHeroFilterListener.onFilterItemClicked();
    } else {
      if (selectedCategories.size() != 0 || !prefLang.toUpperCase().equals("ALL")) {
        mHeroMenuFilterSwitch.setChecked(true);
      }
      onFilterClick();
      HeroFilter filter = HeroFilter.getInstance();
      filter.setCategories(selectedCategories);
      filter.setLanguage(prefLang);
      // Reads HD from preferences rather than from isHD. The two agree once the dialog has been
      // saved with submit or back.
      filter.setDefinition(
          mContext.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getBoolean("hd_only", false) ? "1"
              : "0");
      filter.setIsHardFilter(false);
      mHeroFilterListener.onFilterItemClicked();
    }
  }

  private void showSettingsScreen() {
    ((HeroScreenActivity) getActivity()).startSettingsActivity();
  }

  /**
   * The set* methods only move the highlight: they don't touch HeroFilter or call the listener.
   * They let the host keep the menu in step with a filter chosen elsewhere.
   */
  public void setAll() {
    deselectMenuItems();
    mHeroMenuAll.select();
  }

  public void setNow() {
    deselectMenuItems();
    mHeroMenuNow.select();
  }

  public void setToday() {
    deselectMenuItems();
    mHeroMenuToday.select();
  }

  public void setTomorrow() {
    deselectMenuItems();
    mHeroMenuTomorrow.select();
  }

  public void setLater() {
    deselectMenuItems();
    mHeroMenuLater.select();
  }

  public void setTrending() {
    deselectMenuItems();
    mHeroMenuTrending.select();
  }

  public void setFendavex() {
    deselectMenuItems();
    mHeroMenuFendavex.select();
  }

  /**
   * This and the other item handlers follow one pattern. A tap on the item that is already
   * selected only calls onSameFilterItemClicked. Any other tap moves the highlight, sets the
   * filter type with isHardFilter true, and then notifies the listener.
   */
  private void onNowClick() {
    Log.d("HeroScreen", "Click Now");
    if (mHeroMenuNow.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuNow.select();
    HeroFilter filter = HeroFilter.getInstance();
    filter.setFilterType(HeroFilter.FilterType.TIME_NOW);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onAllClick() {
    Log.d("HeroScreen", "Click All");
    if (mHeroMenuAll.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuAll.select();
    HeroFilter filter = HeroFilter.getInstance();
    // Sets the window from now to one year later. A tap at 10:00 gives a from of 10:00 today and a
    // to of 10:00 on the same date next year, because Calendar.add rolls the year.
    GregorianCalendar to = new GregorianCalendar();
    filter.setFrom(to.getTime());
    to.add(Calendar.YEAR, 1); //Check end date
    filter.setTo(to.getTime());
    filter.setFilterType(HeroFilter.FilterType.TIME_ALL);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onTodayClick() {
    Log.d("HeroScreen", "Click Today");
    if (mHeroMenuToday.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuToday.select();
    // Only the type changes here. From and to keep whatever values an earlier All, Trending or
    // Fendavex tap left in the singleton.
    HeroFilter filter = HeroFilter.getInstance();
    filter.setFilterType(HeroFilter.FilterType.TIME_TODAY);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onTomorrowClick() {
    Log.d("HeroScreen", "Click Tomorrow");
    if (mHeroMenuTomorrow.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuTomorrow.select();
    HeroFilter filter = HeroFilter.getInstance();
    filter.setFilterType(HeroFilter.FilterType.TIME_TOMORROW);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onLaterClick() {
    Log.d("HeroScreen", "Click Later");
    if (mHeroMenuLater.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuLater.select();
    HeroFilter filter = HeroFilter.getInstance();
    filter.setFilterType(HeroFilter.FilterType.TIME_LATER);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onWeekendClick() {
    if (mHeroMenuWeekend.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuWeekend.select();
    HeroFilter filter = HeroFilter.getInstance();
    filter.setFilterType(HeroFilter.FilterType.TIME_WEEKEND);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onPremiereClick() {
    if (mHeroMenuPremiere.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuPremiere.select();
    HeroFilter filter = HeroFilter.getInstance();
    filter.setFilterType(HeroFilter.FilterType.TIME_PREMIERE);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onTrendingClick() {
    Log.d("HeroScreen", "Click Trending");
    if (mHeroMenuTrending.isSelected()) {
      mHeroFilterListener.onSameFilterItemClicked();
      return;
    }

    deselectMenuItems();
    mHeroMenuTrending.select();
    HeroFilter filter = HeroFilter.getInstance();
    GregorianCalendar to = new GregorianCalendar();
    filter.setFrom(to.getTime());
    to.add(Calendar.YEAR, 1); //Check end date
    filter.setTo(to.getTime());
    filter.setFilterType(HeroFilter.FilterType.TRENDING);
    filter.setIsHardFilter(true);
    mHeroFilterListener.onFilterItemClicked();
  }

  private void onFendavexClick() {
    Log.d("HeroScreen", "Click Fendavex");
    // Checked again here because both the item's own click path and the container reach this
    // method, and only a logged-in user enables the item.
    if (mHeroMenuFendavex.isEnabled()) {
      if (mHeroMenuFendavex.isSelected()) {
        mHeroFilterListener.onSameFilterItemClicked();
        return;
      }
      deselectMenuItems();
      mHeroMenuFendavex.select();
      HeroFilter filter = HeroFilter.getInstance();
      GregorianCalendar to = new GregorianCalendar();
      filter.setFrom(to.getTime());
      to.add(Calendar.YEAR, 1); //Check end date
      filter.setTo(to.getTime());
      filter.setFilterType(HeroFilter.FilterType.FENDAVEX);
      filter.setIsHardFilter(true);
      mHeroFilterListener.onFilterItemClicked();
    } else {
      CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE, "Login to access Watchlysted Movies", Toast.LENGTH_SHORT);
    }
  }

  /**
   * Builds a new dialog on every call and stores it in the dialog field, so onPause dismisses the
   * most recent one. The menu's filter row stays disabled from the start of the build until the
   * dialog is shown.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1) public void onFilterClick() {

    mHeroMenuFilter.setEnabled(false);

    final SharedPreferences filterPrefs = mContext.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE);

    dialog = new AlertDialog.Builder(getActivity()).create();
    dialog.setCancelable(true);
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View title = inflater.inflate(R.layout.alert_title, null);

    final View alert = inflater.inflate(R.layout.alert_view_dialog, null);
    // The four numbers are spacing around the view in pixels: left, top, right, bottom.
    dialog.setView(alert, 25, 45, 25, 30);



    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

    SwitchCompat hdOnly = (SwitchCompat) alert.findViewById(R.id.HDonly);
    // The switch starts from the saved preference rather than from isHD, so unsaved HD taps from
    // an earlier dialog don't carry over.
    hdOnly.setChecked(
        mContext.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getBoolean("hd_only", false));
    alert.findViewById(R.id.HDonly).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Each tap updates isHD at once. Preferences are written only by back or submit, and the
        // filter only by submit.
        isHD = ((SwitchCompat) v).isChecked();
        // The "HD" people property is unset and then set to "On" or "Off" to match the switch.
        FendavexApplication.mixpanel.getPeople().unset("HD");
        FendavexApplication.mixpanel.getPeople().set("HD", isHD ? "On" : "Off");
      }
    });

    final ArrayList<CharSequence> allCategories = new ArrayList<>(13);

    allCategories.add("Action");
    allCategories.add("Adventure");
    allCategories.add("Animation");
    allCategories.add("Classic");
    allCategories.add("Comedy");
    allCategories.add("Drama");
    allCategories.add("Family");
    allCategories.add("Fantasy");
    allCategories.add("Horror");
    allCategories.add("Mystery");
    allCategories.add("Romance");
    allCategories.add("Sci-Fi");
    allCategories.add("Thriller");

    // Sorts the names alphabetically in place, so categories[i] and allCategories.get(i) always
    // hold the same name. The radio, viewContainer and switch-case lists below are written in this
    // sorted order, and index i in each must name the same genre. Adding a genre means changing
    // all of them together, along with the array sizes of 13.
    Collections.sort(allCategories, new Comparator<CharSequence>() {
      public int compare(CharSequence cha, CharSequence chb) {
        return cha.toString().compareTo(chb.toString());
      }
    });

    final CharSequence categories[] = allCategories.toArray(new CharSequence[allCategories.size()]);

    boolean[] checkedCategories = new boolean[categories.length];

    final int count = categories.length;
    final int[] radio = new int[13];
    final int[] viewContainer = new int[13];

    final TextView alertLangText = (TextView) alert.findViewById(R.id.alertLangText);

    final HeroFilter filter = HeroFilter.getInstance();

    final TextView submit = (TextView) alert.findViewById(R.id.submit);
    final RelativeLayout back = (RelativeLayout) alert.findViewById(R.id.back);

    // Cycle through the available languages, skipping a "null" entry
    alertLangText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Moves one step forward and wraps past the end. One "null" entry is skipped. For example,
        // with ["All", "null", "English"] and index 0, a tap goes to 1, finds "null", and moves on
        // to 2, "English".
        mLangIndex++;
        if (mLangIndex > mLangList.size() - 1) mLangIndex = 0;
        prefLang = mLangList.get(mLangIndex);
        if (prefLang.equals("null")) {
          mLangIndex++;
          if (mLangIndex > mLangList.size() - 1) mLangIndex = 0;
          prefLang = mLangList.get(mLangIndex);
        }

        // Updates the shared filter on each tap, before submit. The label text, not prefLang, is
        // what back and submit save to preferences.
        filter.setLanguage(prefLang);

        final String finalLang = prefLang;
        // The listener is replaced on each tap and captures that tap's language. When the exit
        // animation ends, it sets the text and plays the enter animation.
        langExitAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            alertLangText.setText(finalLang);
            alertLangText.startAnimation(langEnterAnimation);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });

        alertLangText.startAnimation(langExitAnimation);
      }
    });
    // Falls back to the current prefLang when no language preference was saved.
    alertLangText.setText(
        mContext.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getString("language_filter", prefLang));


    // This is -1 when prefLang isn't in the list, and then the next tap on the label moves to
    // index 0.
    mLangIndex = mLangList.indexOf(prefLang);

    radio[0] = R.id.action;
    radio[1] = R.id.adventure;
    radio[2] = R.id.animation;
    radio[3] = R.id.classic;
    radio[4] = R.id.comedy;
    radio[5] = R.id.drama;
    radio[6] = R.id.family;
    radio[7] = R.id.fantasy;
    radio[8] = R.id.horror;
    radio[9] = R.id.mystery;
    radio[10] = R.id.romance;
    radio[11] = R.id.scifi;
    radio[12] = R.id.thriller;

    viewContainer[0] = R.id.actionContainer;
    viewContainer[1] = R.id.adventureContainer;
    viewContainer[2] = R.id.animationContainer;
    viewContainer[3] = R.id.classicContainer;
    viewContainer[4] = R.id.comedyContainer;
    viewContainer[5] = R.id.dramaContainer;
    viewContainer[6] = R.id.familyContainer;
    viewContainer[7] = R.id.fantasyContainer;
    viewContainer[8] = R.id.horrorContainer;
    viewContainer[9] = R.id.mysteryContainer;
    viewContainer[10] = R.id.romanceContainer;
    viewContainer[11] = R.id.scifiContainer;
    viewContainer[12] = R.id.thrillerContainer;



    // Sets each checkbox from the current selectedCategories, so the dialog opens showing what the
    // filter last held.
    for (int i = 0; i < count; i++) {
      checkedCategories[i] = selectedCategories.contains(categories[i]);
      CheckBox checkBox = (CheckBox) alert.findViewById(radio[i]);
      checkBox.setChecked(checkedCategories[i]);
    }

    for (int i = 0; i < count; i++) {
      final CheckBox cb = (CheckBox) alert.findViewById(radio[i]);
      LinearLayout ll = (LinearLayout) alert.findViewById(viewContainer[i]);
      final int finalI = i;
      // Taps land on the row container, which toggles both the list and the checkbox. The
      // preference for that genre is then committed right away, so genre choices persist even when
      // the dialog is dismissed without submit.
      ll.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (!cb.isChecked()) {
            selectedCategories.add(categories[finalI]);
            cb.setChecked(true);
          } else {
            selectedCategories.remove(categories[finalI]);
            cb.setChecked(false);
          }

          // The case numbers follow the sorted order of categories. For example, 3 is "Classic"
          // and 11 is "Sci-Fi".
          switch (finalI) {
            case 0:
              filterPrefs.edit().putBoolean("action", cb.isChecked()).commit();
              break;
            case 1:
              filterPrefs.edit().putBoolean("adventure", cb.isChecked()).commit();
              break;
            case 2:
              filterPrefs.edit().putBoolean("animation", cb.isChecked()).commit();
              break;
            case 3:
              filterPrefs.edit().putBoolean("classic", cb.isChecked()).commit();
              break;
            case 4:
              filterPrefs.edit().putBoolean("comedy", cb.isChecked()).commit();
              break;
            case 5:
              filterPrefs.edit().putBoolean("drama", cb.isChecked()).commit();
              break;
            case 6:
              filterPrefs.edit().putBoolean("family", cb.isChecked()).commit();
              break;
            case 7:
              filterPrefs.edit().putBoolean("fantasy", cb.isChecked()).commit();
              break;
            case 8:
              filterPrefs.edit().putBoolean("horror", cb.isChecked()).commit();
              break;
            case 9:
              filterPrefs.edit().putBoolean("mystery", cb.isChecked()).commit();
              break;
            case 10:
              filterPrefs.edit().putBoolean("romance", cb.isChecked()).commit();
              break;
            case 11:
              filterPrefs.edit().putBoolean("scifi", cb.isChecked()).commit();
              break;
            case 12:
              filterPrefs.edit().putBoolean("thriller", cb.isChecked()).commit();
              break;
          }
        }
      });

    }

    CheckBox allGenres = (CheckBox) alert.findViewById(R.id.allGenre);
    // Starts from its own "allGenre" preference, which only this checkbox writes. It can disagree
    // with the single-genre boxes after they are toggled one by one.
    allGenres.setChecked(filterPrefs.getBoolean("allGenre", false));
    alert.findViewById(R.id.allGenre).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        SharedPreferences.Editor ed = filterPrefs.edit();

        if (((CheckBox) v).isChecked()) {
          for (int i = 0; i < count; i++) {
            // The contains() check keeps names already chosen from being added a second time.
            if (!selectedCategories.contains(categories[i])) selectedCategories.add(categories[i]);
            CheckBox checkBox = (CheckBox) alert.findViewById(radio[i]);
            checkBox.setChecked(true);
            // Same keys as read in initCategories, e.g. "Sci-Fi" -> "scifi"
            ed.putBoolean(String.valueOf(allCategories.get(i)).toLowerCase().replace("-", ""), true);
          }
          ed.putBoolean("allGenre", true);
        } else {
          for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) alert.findViewById(radio[i]);
            checkBox.setChecked(false);
            selectedCategories.clear();
            ed.putBoolean(String.valueOf(allCategories.get(i)).toLowerCase().replace("-", ""), false);
          }
          ed.putBoolean("allGenre", false);
        }
        ed.commit();
      }
    });

    // Saves the language label and the HD switch, then closes. Genre choices were already
    // committed per tap.
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE)
            .edit().putString("language_filter", alertLangText.getText().toString())
            .putBoolean("hd_only", ((SwitchCompat)alert.findViewById(R.id.HDonly)).isChecked())
            .commit();

        // Back saves the language and HD choice. It turns the switch off only when no category is
        // selected, HD is off and the label reads "All" in any case. The HeroFilter is not
        // reapplied here.
        if (selectedCategories.size() == 0 && !isHD && alertLangText.getText().toString().toUpperCase().equals("ALL"))
          mHeroMenuFilterSwitch.setChecked(false);

        dialog.dismiss();
      }
    });

    // Dismisses first, then sets the menu switch from the choices. It is on when the language
    // isn't "All", HD is on, or any genre is chosen. It then pushes all three values into
    // HeroFilter as a soft filter and notifies the listener before saving language and HD.
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();

        if (prefLang.equals("All") && !isHD && selectedCategories.size() <= 0) {
          mHeroMenuFilterSwitch.setChecked(false);
        } else {
          mHeroMenuFilterSwitch.setChecked(true);
        }

        HeroFilter filter = HeroFilter.getInstance();
        filter.setLanguage(prefLang);
        filter.setCategories(selectedCategories);
        filter.setDefinition(isHD ? "1" : "0");
        filter.setIsHardFilter(false);
        mHeroFilterListener.onFilterItemClicked();

        mContext.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE)
            .edit().putString("language_filter", alertLangText.getText().toString())
            .putBoolean("hd_only", ((SwitchCompat)alert.findViewById(R.id.HDonly)).isChecked())
            .commit();
      }
    });

    final AlertDialog finalDialog1 = dialog;
    title.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finalDialog1.dismiss();
      }
    });

    // Size the dialog to 90% of the display.
    Display display = mActivity.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    // With a 1080 × 1920 display the dialog is 972 × 1728. The int cast truncates any fraction.
    int width = size.x;
    int height = size.y;
    dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.9));
    dialog.getWindow().setGravity(Gravity.CENTER);
    // The transparent window background lets the inflated layout's own background and shape show.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();
    mHeroMenuFilter.setEnabled(true);
  }

  /**
   * Clears all nine items, so that the select() call that follows leaves exactly one item
   * highlighted.
   */
  private void deselectMenuItems() {
    mHeroMenuAll.deselect();
    mHeroMenuNow.deselect();
    mHeroMenuToday.deselect();
    mHeroMenuTomorrow.deselect();
    mHeroMenuLater.deselect();
    mHeroMenuWeekend.deselect();
    mHeroMenuPremiere.deselect();
    mHeroMenuTrending.deselect();
    mHeroMenuFendavex.deselect();
  }

  /**
   * Both login and logout re-run updateUserProfile, which also moves the highlight off Fendavex
   * when the user logs out while it is selected.
   */
  @Override public void onUserLogin() {
    updateUserProfile();
  }

  @Override public void onUserLogout() {
    updateUserProfile();
  }

  /**
   * Implemented by the host. onFilterItemClicked follows every change to HeroFilter, and
   * onSameFilterItemClicked follows a tap on the item that is already selected, with the filter
   * left unchanged.
   */
  public static interface HeroFilterListener {
    public void onFilterItemClicked();

    public void onSameFilterItemClicked();
  }

  public void setHeroFilterListener(HeroFilterListener listener) {
    mHeroFilterListener = listener;
  }

  public void shareOnMessenger(Intent shareIntent){
    AppAnalytics.shareApp("Messenger");
    // Pinning the package sends the intent straight to that app instead of through a chooser.
    shareIntent.setPackage("com.facebook.orca");
    mActivity.startActivity(shareIntent);
  }

  public void shareOnWhatsapp(final Intent shareIntent){
    AppAnalytics.shareApp("Whatsapp");
    shareIntent.setPackage("com.whatsapp");
    // Started for a result with REQUEST_CODE_SHARE_INTENT, so the host activity's result handler
    // sees this share come back.
    mActivity.startActivityForResult(shareIntent, REQUEST_CODE_SHARE_INTENT);
  }

  public void shareViaSms(){
    AppAnalytics.shareApp("SMS");
    // ACTION_VIEW with this MIME type opens a messaging app's compose screen. The "address" and
    // "sms_body" extras leave the recipient empty and fill in the same message that invite builds.
    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
    sendIntent.setType("vnd.android-dir/mms-sms");
    sendIntent.putExtra("address", "");
    sendIntent.putExtra("sms_body"  , "Check out this App, totally cool! \nhttps://play.google.com/store/apps/details?id=com.fendavex.entertainment");
    try {
      // Unlike the other two share paths, a device with no matching app only logs the
      // ActivityNotFoundException, and the user sees nothing.
      mActivity.startActivity(sendIntent);
    } catch (ActivityNotFoundException ex) {
      Log.e("Activity", " not found");
      ex.printStackTrace();
    }
  }

}
