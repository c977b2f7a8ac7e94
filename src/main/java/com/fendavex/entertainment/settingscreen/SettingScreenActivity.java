/*
 * Runs the settings screen: it reads the notification, sound-alert and DTH spinner choices from
 * SharedPreferences, writes each one back when it changes, and shows the current user's profile
 * with a button that reads LOGIN or LOGOUT. In onStart it takes a snapshot of those three choices,
 * and onStop compares against that snapshot to report to AppAnalytics which ones changed. The
 * activity registers itself as a UserAccount listener in onCreate and removes itself in onDestroy,
 * so onUserLogin and onUserLogout can refresh the profile views. getDataSet fills a horizontal row
 * of share targets, and the adapter calls back into onClick(View, String), which sends each label
 * to one static share helper.
 */
package com.fendavex.entertainment.settingscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.components.CustomSpinner;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.components.shareapp.ShareObject;
import com.fendavex.entertainment.components.shareapp.ShareRecyclerView;
import com.fendavex.entertainment.components.shareapp.ShareRecyclerViewAdapter;
import com.fendavex.entertainment.loginscreen.GoogleLogin;
import com.fendavex.entertainment.notification.NotificationHelper;
import com.fendavex.entertainment.user.UserAccount;
import com.fendavex.entertainment.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingScreenActivity extends AppCompatActivity implements CustomSpinner.OnSpinnerEventsListener,
        ShareRecyclerViewAdapter.shareApp, UserAccount.UserActivityListener {

    /**
     * Passed to startActivityForResult only by the Facebook, WhatsApp and Hike share helpers.
     */
    public static final int REQUEST_CODE_SHARE_INTENT = 1;

    /**
     * Public and static, so it can be read outside this activity; the Help tap sets it to true
     * just before WelcomeActivity is started.
     */
    public static boolean DEMO_ONLINE = false;

    // To keep track of existing user preference before making changes (for analytics)
    private boolean NOTIFY_SWITCH = true;
    private boolean SOUND_SWITCH = true;
    /**
     * Holds a spinner position, not the DTH label.
     */
    private int DTH_VALUE = 0;

    //LayoutManager
    private LinearLayoutManager mLayoutManager;
    //RecyclerView
    private ShareRecyclerView mShareRecyclerView;
    //Adapter
    private ShareRecyclerViewAdapter mAdapter;

    private TextView mAbout;
    private TextView FAQ;
    private TextView mHelp;
    private SwitchCompat mSoundAlert;
    private SwitchCompat mNotifSwitch;
    private ImageButton mBackButton;
    private CustomSpinner dthSpinner;

    private TextView mSettingsUserName;
    private TextView mSettingsUserEmail;
    private ImageView mSettingsUserPic;

    private Activity mActivity;

    private Button mUserLogoutBtn;
    private View mOverlay;

    /**
     * onStart runs after onCreate and again after each return from a stop, so every visible
     * session gets a new baseline. For example, if notifications are on here and the user turns
     * them off, onStop reports changed=true with "Off".
     */
    @Override
    protected void onStart() {
        super.onStart();
        //Get the initial value of switches and DTH selection
        NOTIFY_SWITCH = mNotifSwitch.isChecked();
        SOUND_SWITCH = mSoundAlert.isChecked();
        DTH_VALUE = dthSpinner.getSelectedItemPosition();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settingscreen_activity);
        mActivity = this;
        // SYSTEM_UI_FLAG_LAYOUT_STABLE keeps the content layout from shifting when the system bars
        // are shown or hidden.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The not-fullscreen flag is set again later in onCreate and in each onResume, so the
        // status bar stays shown even if another screen changed the window flags.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        mAbout = (TextView) findViewById(R.id.aboutbtn);
        FAQ = (TextView) findViewById(R.id.faq);
        mHelp = (TextView) findViewById(R.id.help);
        mNotifSwitch = (SwitchCompat) findViewById(R.id.settingNotif);
        mSoundAlert = (SwitchCompat) findViewById(R.id.settingSound);
        mOverlay = findViewById(R.id.settingsOverlay);

        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(clickListener);
        mUserLogoutBtn = (Button) findViewById(R.id.userLogoutBtn);
        mUserLogoutBtn.setOnClickListener(clickListener);

        mSettingsUserName = (TextView) findViewById(R.id.settingsUserName);
        mSettingsUserEmail = (TextView) findViewById(R.id.settingsUserEmail);
        mSettingsUserPic = (ImageView) findViewById(R.id.settingsUserPic);

        mShareRecyclerView = (ShareRecyclerView) findViewById(R.id.shareRecyclerView);
        // Tells the RecyclerView that changes to the adapter's content don't change its own size,
        // so it can skip a relayout.
        mShareRecyclerView.setHasFixedSize(true);
        // Using LinearLayout manager for a horizontal RecyclerView
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mShareRecyclerView.setLayoutManager(mLayoutManager);

        //Provide our adapter dataset, (ArrayList<T> items)
        mAdapter = new ShareRecyclerViewAdapter(getDataSet());
        //Setting the Adapter
        mShareRecyclerView.setAdapter(mAdapter);
        // Without this listener, taps on share items would never reach onClick(View, String).
        mAdapter.setShareAppListener(this);

        dthSpinner = (CustomSpinner) findViewById(R.id.userDthSpinner);
        //To change the Spinner value and make it look more suitable for the size.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.setting_spinner_item,
                R.id.userDthSpinnerItemText, Arrays.asList(this.getResources().getStringArray(R.array.dthNames)));
        adapter.setDropDownViewResource(R.layout.settings_spinner_dropdown);
        dthSpinner.setAdapter(adapter);
        // The DTH choice is kept under the key "dth" in the "SOFT_FILTERS" preferences, and
        // onSpinnerClosed writes it there.
        SharedPreferences pref = getSharedPreferences("SOFT_FILTERS", MODE_PRIVATE);
        // When no choice is saved yet, the last item is selected; with five names in dthNames that
        // is position 4.
        dthSpinner.setSelection(pref.getInt("dth", dthSpinner.getCount() - 1));
        // Lets onSpinnerOpened and onSpinnerClosed show the overlay, hide it, and save the
        // selection.
        dthSpinner.setSpinnerEventsListener(this);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Makes a tap anywhere on the row open the spinner dropdown, not just a tap on the
        // spinner.
        findViewById(R.id.user_dth_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dthSpinner.performClick();
                    }
                }
        );
        // This must be paired with removeUserActivityListener in onDestroy, because the
        // UserAccount singleton keeps the listener.
        UserAccount.getInstance().addUserActivityListener(this);
        // These are click listeners, not checked-change listeners, so the setChecked calls below
        // only restore the UI and do not write prefs or fire analytics.
        setNotifClickListener();
        setSoundAlertListener();
        SharedPreferences prefs = getSharedPreferences("myPreferences", MODE_PRIVATE);
        // Both switches default to on when their key has never been saved.
        if (prefs.getBoolean("notify", true)) {
            mNotifSwitch.setChecked(true);
        } else {
            mNotifSwitch.setChecked(false);
        }

        //for sound alert
        if (prefs.getBoolean("sound_alert", true)) {
            mSoundAlert.setChecked(true);
        } else {
            mSoundAlert.setChecked(false);
        }


        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                // The market: URI opens the store app; if no app can handle it,
                // ActivityNotFoundException is raised and the web store page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fendavex.entertainment")));
                }
            }
        });

        FAQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(mActivity, FAQActivity.class));

            }
        });

        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Setting the demo true.
                DEMO_ONLINE = true;
                // The "fromSettings" extra lets WelcomeActivity tell it was opened from here, and
                // RESET_TASK_IF_NEEDED is added to the launch.
                startActivity(new Intent(getBaseContext(), WelcomeActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).putExtra("fromSettings", true));
            }
        });

        updateUserProfile();

    }

    /**
     * The click handler saves the new switch state first, then turns on all alarms, or removes
     * both pending and snoozed ones, and at the end replaces the "Notify Switch" analytics
     * property.
     */
    private void setNotifClickListener() {
        mNotifSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Save the preference
                SharedPreferences sp = getSharedPreferences("myPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("notify", mNotifSwitch.isChecked());
                // commit writes synchronously and returns a success flag, which this code ignores.
                editor.commit();
                //handle the actions
                if (mNotifSwitch.isChecked()) {
                    //Revive the alarms
                    NotificationHelper.reviveAllAlarms(mActivity);
                } else {
                    //Remove all pending notification alarms
                    NotificationHelper.removeAllPendingAlarms(mActivity);
                    //Remove all snoozedAlarms
                    NotificationHelper.removeAllSnoozedAlarms(mActivity);
                }
                // Mixpanel
                FendavexApplication.mixpanel.getPeople().unset("Notify Switch");
                FendavexApplication.mixpanel.getPeople().set("Notify Switch", mNotifSwitch.isChecked() ? "On" : "Off");
            }
        });
    }

    /**
     * Unlike the notification switch, this one only stores "sound_alert" and updates the "Sound
     * Alert" analytics property; no alarms are touched.
     */
    private void setSoundAlertListener() {

        mSoundAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("myPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("sound_alert", mSoundAlert.isChecked());
                editor.commit();
                // Mixpanel
                FendavexApplication.mixpanel.getPeople().unset("Sound Alert");
                FendavexApplication.mixpanel.getPeople().set("Sound Alert", mSoundAlert.isChecked() ? "On" : "Off");

            }
        });
    }

    /**
     * Builds the share row in display order. App-specific entries appear once when some installed
     * package name contains the same substring that the matching share method targets. Twitter,
     * SMS and Email are always present. Labels must match the cases in onClick(View, String)
     * exactly, including lowercase "hike". getIdentifier returns 0 when a drawable is missing.
     */
    private ArrayList<ShareObject> getDataSet() {
        PackageManager packageManager = getPackageManager();
        // The installed-package list is fetched once and then scanned again for each app-specific
        // entry below.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        ArrayList<ShareObject> results = new ArrayList<ShareObject>();
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.contains("katana")) {
                results.add(new ShareObject("Facebook", "", getResources().getIdentifier("share_fb", "drawable", getPackageName())));
                // break stops at the first match, so each entry is added at most once even when
                // several packages contain the substring.
                break;
            }
        }
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.contains("whatsapp")) {
                results.add(new ShareObject("WhatsApp", "", getResources().getIdentifier("share_whatsapp", "drawable", getPackageName())));
                break;
            }
        }
        results.add(new ShareObject("Twitter", "", getResources().getIdentifier("share_twitter", "drawable", getPackageName())));
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.contains("hike")) {
                results.add(new ShareObject("hike", "", getResources().getIdentifier("share_hike", "drawable", getPackageName())));
                break;
            }
        }
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.contains("orca")) {
                results.add(new ShareObject("Messenger", "", getResources().getIdentifier("share_messenger", "drawable", getPackageName())));
                break;
            }
        }

        results.add(new ShareObject("SMS", "", getResources().getIdentifier("share_sms", "drawable", getPackageName())));


        results.add(new ShareObject("Email", "", getResources().getIdentifier("share_gmail", "drawable", getPackageName())));
        return results;
    }

    /**
     * setPackage limits the send intent to that one app, so no chooser is shown.
     */
    private static void shareFacebook(Activity activity, Intent intent) {
        AppAnalytics.shareApp("Facebook");
        intent.setPackage("com.facebook.katana");
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE_INTENT);
    }

    /**
     * Ignores the passed intent. The link, text and hashtags travel as query parameters of the
     * intent URL, for example hashtags=WorthWatching,Fendavex,Movies.
     */
    private static void shareTwitter(Activity activity, Intent intent) {
        AppAnalytics.shareApp("Twitter");
        String Url = "https://play.google.com/store/apps/details?id=com.fendavex.entertainment";
        String G_PLUS_MESSAGE = "Gotta check out this 'Fendavex' App @showlist";
        String hashTags = "WorthWatching,Fendavex,Movies";
        String shareUrl = "http://www.twitter.com/intent/tweet?url=" + Url + "&text=" + G_PLUS_MESSAGE + "&hashtags=" + hashTags;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(shareUrl));
        activity.startActivity(i);
    }

    private static void shareWhatsapp(Activity activity, Intent intent) {
        AppAnalytics.shareApp("Whatsapp");
        intent.setPackage("com.whatsapp");
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE_INTENT);
    }

    /**
     * Unlike Facebook, WhatsApp and Hike, Messenger is started with startActivity, so it uses no
     * request code.
     */
    private static void shareMessenger(Activity activity, Intent intent) {
        AppAnalytics.shareApp("Messenger");
        intent.setPackage("com.facebook.orca");
        activity.startActivity(intent);

    }

    private static void shareHike(Activity activity, Intent intent) {
        AppAnalytics.shareApp("Hike");
        intent.setPackage("com.bsb.hike");
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE_INTENT);
    }

    /**
     * The passed intent is ignored here; a separate ACTION_VIEW intent with an SMS/MMS type, an
     * empty address and a preset body is built instead. If no app accepts it, the exception is
     * printed and nothing opens.
     */
    private static void shareSMS(Activity activity, Intent intent) {
        AppAnalytics.shareApp("SMS");
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", "");
        smsIntent.putExtra("sms_body", "Check out this App, totally cool! \nhttps://play.google.com/store/apps/details?id=com.fendavex.entertainment");
        try {
            activity.startActivity(smsIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private static void shareEmail(Activity activity, Intent intent) {
        // The analytics label is "Gmail", while the tile label is "Email".
        AppAnalytics.shareApp("Gmail");
        // The mailto URI has an empty recipient, so the user enters the address in the mail app
        // picked from the chooser.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Try out this application");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App, totally cool! \n https://play.google.com/store/apps/details?id=com.fendavex.entertainment");
        activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }


    @Override
    public void onSpinnerOpened() {
        // The overlay is visible only while the dropdown is open.
        mOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpinnerClosed() {
        mOverlay.setVisibility(View.GONE);
        SharedPreferences pref = getSharedPreferences("SOFT_FILTERS", MODE_PRIVATE);
        // The saved position is read back in onCreate as the spinner's first selection.
        pref.edit().putInt("dth", dthSpinner.getSelectedItemPosition()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 0 means no enter animation for the screen that is revealed; only exit_zoom plays for
        // this one.
        overridePendingTransition(0, R.anim.exit_zoom);
    }

    private void fireLogoutEvent() {
        AppAnalytics.logout();
    }

    /**
     * The back and logout buttons share this one listener, which branches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.backButton:
                    onBackPressed();
                    break;
                case R.id.userLogoutBtn: {
                    UserAccount user = UserAccount.getInstance();
                    // The logged-in branch does not change the profile views itself; those are set
                    // in onUserLogout, onUserLogin and onResume.
                    if (user.isLoggedIn()) {
                        fireLogoutEvent();
                        user.logout();

                    } else {
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        // The stable-layout flag is set again before the login screen opens, and
                        // USER_LOGIN_SETTINGS is passed to showLoginScreen.
                        user.showLoginScreen(mActivity, UserAccount.USER_LOGIN_SETTINGS);
                    }

                }
                break;
            }
        }
    };

    /**
     * Called only from onCreate. For a logged-in user the picture comes from getUserPic when
     * GoogleLogin.userPic is set; otherwise the "user" drawable is used only when ACCOUNT_TYPE is
     * 'g', and in any other case the picture is left as it is.
     */
    private void updateUserProfile() {
        UserAccount user = UserAccount.getInstance();
        if (user.isLoggedIn()) {
            mSettingsUserName.setText(user.getUserName());
            mSettingsUserEmail.setText(user.getUserEmail());
            mUserLogoutBtn.setText("LOGOUT");
            if (GoogleLogin.userPic) {
                Picasso.with(this).load(user.getUserPic()).fit().into(mSettingsUserPic);
            } else {
                if (UserAccount.ACCOUNT_TYPE == 'g') {

                    int resID = getResources().getIdentifier("user", "drawable", getPackageName());
                    Picasso.with(this).load(resID).fit().into(mSettingsUserPic);
                }
            }
        } else {
            mSettingsUserName.setText("Anonymous User");
            mSettingsUserEmail.setText("For more power, roll in.");
            mUserLogoutBtn.setText("LOGIN");
            int resID = getResources().getIdentifier("user", "drawable", getPackageName());
            Picasso.with(this).load(resID).fit().into(mSettingsUserPic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        UserAccount user = UserAccount.getInstance();
        // The picture rule differs from updateUserProfile: here getUserPic is used in every case
        // except userPic false with ACCOUNT_TYPE 'g', which gets the "user" drawable.
        if (user.isLoggedIn()) {
            mSettingsUserName.setText(user.getUserName());
            mSettingsUserEmail.setText(user.getUserEmail());
            mUserLogoutBtn.setText("LOGOUT");
            int resID = getResources().getIdentifier("user", "drawable", getPackageName());
            if (!GoogleLogin.userPic && UserAccount.ACCOUNT_TYPE == 'g')
                Picasso.with(this).load(resID).fit().into(mSettingsUserPic);
            else
                Picasso.with(this).load(user.getUserPic()).fit().into(mSettingsUserPic);
        } else {
            // The logged-out branch only resets the picture and leaves the name, email and button
            // text as they were set before.
            int resID = getResources().getIdentifier("user", "drawable", getPackageName());
            Picasso.with(this).load(resID).fit().into(mSettingsUserPic);
        }
        // The switch states are read again from the stored values on every resume, with on as the
        // default for both.
        SharedPreferences prefs = getSharedPreferences("myPreferences", MODE_PRIVATE);
        if (prefs.getBoolean("notify", true)) {
            mNotifSwitch.setChecked(true);
        } else {
            mNotifSwitch.setChecked(false);
        }

        //for sound alert
        if (prefs.getBoolean("sound_alert", true)) {
            mSoundAlert.setChecked(true);
        } else {
            mSoundAlert.setChecked(false);
        }
    }


    /**
     * Uses the same picture rule as the logged-in branch of onResume.
     */
    @Override
    public void onUserLogin() {
        UserAccount user = UserAccount.getInstance();
        mSettingsUserName.setText(user.getUserName());
        mSettingsUserEmail.setText(user.getUserEmail());
        mUserLogoutBtn.setText("LOGOUT");
        int resID = getResources().getIdentifier("user", "drawable", getPackageName());
        if (!GoogleLogin.userPic && UserAccount.ACCOUNT_TYPE == 'g')
            Picasso.with(this).load(resID).fit().into(mSettingsUserPic);
        else
            Picasso.with(this).load(user.getUserPic()).fit().into(mSettingsUserPic);
    }

    @Override
    public void onUserLogout() {
        mSettingsUserName.setText("Anonymous User");
        mSettingsUserEmail.setText("For more power, roll in.");
        mUserLogoutBtn.setText("LOGIN");
        int resID = getResources().getIdentifier("user", "drawable", getPackageName());
        Picasso.with(this).load(resID).fit().into(mSettingsUserPic);
        CustomToast.show(this, CustomToast.ToastType.SIMPLE, "Logout Successful", Toast.LENGTH_SHORT);
        //Mixpanel
        FendavexApplication.mixpanel.reset();
        FendavexApplication.mixpanel.identify(FendavexApplication.mixpanel.getDistinctId());
        FendavexApplication.mixpanel.getPeople().identify(FendavexApplication.mixpanel.getDistinctId());
        FendavexApplication.mixpanel.getPeople().unset("$first_name");
        FendavexApplication.mixpanel.getPeople().unset("$last_name");
        FendavexApplication.mixpanel.getPeople().unset("$email");
        // This needs a distinct id of at least 8 characters. For example, an id of "abcd1234efgh"
        // gives the first name "Anonymousabcd1234".
        FendavexApplication.mixpanel.getPeople().set("$first_name", "Anonymous" + FendavexApplication.mixpanel.getDistinctId().substring(0, 8));
        Account[] accounts = AccountManager.get(this).getAccounts();
        // Only the first device account whose name matches the email pattern is used; if none
        // matches, $email stays unset after the unset above.
        for (Account acc : accounts) {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(acc.name).matches()) {
                FendavexApplication.mixpanel.getPeople().set("$email", acc.name);
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Each changed flag compares the current value with the onStart snapshot; the DTH value is
        // sent as the selected label, not its position.
        AppAnalytics.closeSettings(NOTIFY_SWITCH != mNotifSwitch.isChecked(), mNotifSwitch.isChecked() ? "On" : "Off",
                SOUND_SWITCH != mSoundAlert.isChecked(), mSoundAlert.isChecked() ? "On" : "Off",
                DTH_VALUE != dthSpinner.getSelectedItemPosition(), dthSpinner.getSelectedItem().toString());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener keeps the UserAccount singleton from calling or holding this
        // activity after it is destroyed.
        UserAccount.getInstance().removeUserActivityListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v, String label) {
        String message = "Check out this App, totally cool! \nhttps://play.google.com/store/apps/details?id=com.fendavex.entertainment";
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Gotta try this 'Fendavex' app");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        switch (label) {
            case "Facebook":
                shareFacebook(this, intent);
                break;
            case "WhatsApp":
                shareWhatsapp(this, intent);
                break;
            case "Twitter":
                shareTwitter(this, intent);
                break;
            case "Messenger":
                shareMessenger(this, intent);
                break;
            case "hike":
                shareHike(this, intent);
                break;
            case "SMS":
                shareSMS(this, intent);
                break;
            case "Email":
                shareEmail(this, intent);
                break;
        }
    }
}
