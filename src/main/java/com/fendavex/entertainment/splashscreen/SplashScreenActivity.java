/*
 * Opens either the hero screen or a splash screen, depending on an intro flag in the user
 * preferences. With the flag set, onCreate forwards to the hero screen at once and does nothing
 * else. Otherwise it shows a looping loader icon and rotating status text, which share the handler
 * field, and sends the data request when a network is up. The request's result decides the exit:
 * onResponse stores the data and opens the welcome screen, and onErrorResponse calls
 * goToNextActivity. It also starts the registration service, and it listens for the registration
 * broadcast between onResume and onPause.
 */
package com.fendavex.entertainment.splashscreen;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.table.BaseTable;
import com.fendavex.entertainment.gcm.QuickstartPreferences;
import com.fendavex.entertainment.gcm.RegistrationIntentService;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;
import com.fendavex.entertainment.user.UserAccount;
import com.fendavex.entertainment.volley.UserVolleyHelper;
import com.fendavex.entertainment.welcome.WelcomeActivity;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Splash screen activity.
 * <p>
 * This class first checks whether the user has seen the Intro opening screen.
 * <p/>
 * userVolley is used here.
 */
public class SplashScreenActivity extends Activity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Log tag used by checkPlayServices.
     */
    private static final String TAG = "MainActivity";
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Built only in onCreate's splash branch. onResume registers it for REGISTRATION_COMPLETE with
     * the local broadcast manager, and onPause unregisters it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * True between onResume and onPause.
     */
    private boolean isReady;
    private long timeOfCreate;
    private long timeOfPause;

    public static Context mContext;

    /**
     * These animations and views are filled by ButterKnife.bind in onCreate. They stay null before
     * that call and in the branch that skips it.
     */
    @BindAnim(R.anim.loader_scale_loop)
    protected Animation mLoaderIconAnim;

    @BindView(R.id.splashLogo)
    protected ImageView ivLogo;

    @BindView(R.id.splashLoader)
    protected ImageView mLoaderIcon;

    @BindView(R.id.splashText)
    protected TextView mLoaderText;

    /**
     * Played on the text view right after onAnimationEnd of AnimExit sets the next message.
     */
    @BindAnim(R.anim.splash_text_enter)
    Animation AnimEnter;

    /**
     * Its end listener, set in updateLoaderText, swaps the loader text.
     */
    @BindAnim(R.anim.splash_text_exit)
    Animation AnimExit;

    /**
     * Index of the current message in the text cycle. It runs from 0 to 5 and wraps back to 0.
     */
    private int mLoaderTextIndex;

    /**
     * Created with the looper of the thread that constructs the activity. It carries the
     * self-posting text runnable until onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences mpref = getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE);
        boolean active = mpref.getBoolean(Constants.USER_PREF_INTRO, false);
        // The intro-seen branch sets no layout, sends no request and starts no registration
        // service.
        if (active) {
            Intent intent = new Intent(getBaseContext(), HeroScreenActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            // These flags let the layout draw behind the status bar while keeping a stable inset.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            setContentView(R.layout.splashscreen_activity);
            ButterKnife.bind(this);
            // Kept in a static field so onResponse can pass the same context to the database
            // helper; the application's, so the field holds no activity.
            mContext = getApplicationContext();

            // The animations start before the network check, so they run while the request is
            // pending.
            mLoaderIcon.startAnimation(mLoaderIconAnim);
            updateLoaderText();

            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This returns null when there is no default network, which the check below handles.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // The data request is sent only when a network is connected or connecting, and the
            // activity then leaves from onResponse or onErrorResponse. With no network it opens
            // the hero screen directly and finishes.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                try {
                    // This activity is both the success and the error listener, so onResponse or
                    // onErrorResponse continues the flow. A JSONException from the helper is only
                    // printed.
                    UserVolleyHelper.sendDataRequest(mContext, this, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(new Intent(getBaseContext(), HeroScreenActivity.class));
                finish();
                CustomToast.show(this, CustomToast.ToastType.SIMPLE, "Check your Network Connection", Toast.LENGTH_SHORT);
            }

            // On each REGISTRATION_COMPLETE broadcast, the receiver reads the TOKEN_SENT_TO_SERVER
            // flag from the default shared preferences into a local variable.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SharedPreferences sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context);
                    boolean sentToken = sharedPreferences
                            .getBoolean(QuickstartPreferences.TOKEN_SENT_TO_SERVER, false);
                }
            };
            // The service is started on every splash-branch launch, whether or not a network was
            // found.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Finds the first account name that matches the email pattern, if GET_ACCOUNTS is granted.
     * Otherwise it asks for the permission with request code 2, and onRequestPermissionsResult
     * calls this method again after a grant. When no user is logged in, it resets the analytics
     * profile to an anonymous name and, if found, the email.
     */
    private void accommodateNewUser() {
        String email = null;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            Account[] accounts = AccountManager.get(this).getAccounts();
            for (Account acc : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(acc.name).matches()) {
                    email = acc.name;
                    break;
                }
            }
        } else {
            // The request is asynchronous, so this pass continues with a null email.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    2);
        }

        if (!UserAccount.getInstance().isLoggedIn()) {
            // Mixpanel User
            FendavexApplication.mixpanel.identify(FendavexApplication.mixpanel.getDistinctId());
            FendavexApplication.mixpanel.getPeople().identify(FendavexApplication.mixpanel.getDistinctId());
            // Name and email are cleared first, so a property that is not set again in this pass
            // keeps no older value.
            FendavexApplication.mixpanel.getPeople().unset("$first_name");
            FendavexApplication.mixpanel.getPeople().unset("$last_name");
            FendavexApplication.mixpanel.getPeople().unset("$email");
            // For example, a distinct id of "a1b2c3d4e5f6" gives "Anonymousa1b2c3d4". substring(0,
            // 8) throws StringIndexOutOfBoundsException for an id shorter than eight characters.
            FendavexApplication.mixpanel.getPeople().set("$first_name", "Anonymous"
                    + FendavexApplication.mixpanel.getDistinctId().substring(0, 8));
            if (email != null) {
                FendavexApplication.mixpanel.getPeople().set("$email", email);
            }
        }
    }

    /**
     * Starts the status-text cycle. Every 1350 ms the runnable advances the index and plays
     * AnimExit, and the exit's end listener shows the new message with AnimEnter. Trace: the first
     * tick moves the index to 1 and shows "Onboarding awesomeness". After "Setting up the stage"
     * the index reaches 6, equal to the list size, and wraps to 0. The message at index 0 is not
     * set at the start, so the text view shows its layout text until the first swap.
     */
    private void updateLoaderText() {
        mLoaderTextIndex = 0;
        final ArrayList<String> textList = new ArrayList<String>();
        textList.add("Fetching entertainment");
        textList.add("Onboarding awesomeness");
        textList.add("Filtering down for the best");
        textList.add("Preparing real good content");
        textList.add("Picking up nice looking posters");
        textList.add("Setting up the stage");

        // The listener reads mLoaderTextIndex when the animation ends, so run must advance the
        // index before it starts AnimExit.
        AnimExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoaderText.setText(textList.get(mLoaderTextIndex));
                mLoaderText.startAnimation(AnimEnter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mLoaderTextIndex++;
                if (mLoaderTextIndex == textList.size())
                    mLoaderTextIndex = 0;
                mLoaderText.startAnimation(AnimExit);
                // The runnable posts itself again with the same 1350 ms delay, so the cycle keeps
                // going until onDestroy removes it.
                handler.postDelayed(this, delay);
            }

            // Field initializers run when the anonymous object is built, so delay is set before
            // any run.
            private long delay = 1350L;
        };

        // The first post uses the same 1350 ms as the runnable's own delay.
        handler.postDelayed(runnable, 1350);
    }

    /**
     * Reads the same intro flag as onCreate: true opens the hero screen, false the welcome screen.
     * It is reached from onErrorResponse.
     */
    private void goToNextActivity() {
        Intent intent = null;
        SharedPreferences mpref = getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE);
        boolean active = mpref.getBoolean(Constants.USER_PREF_INTRO, false);
        if (active) {
            intent = new Intent(getBaseContext(), HeroScreenActivity.class);
        } else {
            intent = new Intent(getBaseContext(), WelcomeActivity.class);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    protected void onPause() {
        // Unregisters with the same instance that onResume registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        this.isReady = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.isReady = true;

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message on this handler, which ends the
        // self-reposting text cycle.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On a failed request the stored data is left as it was.
        goToNextActivity();
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The table is erased before saving. If saving throws partway, the exception is only
            // printed and the table keeps whatever was written before the failure.
            BaseTable.eraseData(DataBaseHelper.getHelper(mContext));
            BaseTable.saveResponse(DataBaseHelper.getHelper(mContext), response);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        // The welcome screen opens even when saving failed. In this branch the intro flag was
        // false when onCreate read it.
        startActivity(new Intent(getBaseContext(), WelcomeActivity.class));
        finish();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Returns true only for SUCCESS. A resolvable error shows the Play services dialog and returns
     * false. Any other error logs, finishes the activity and returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches request code 2 used in accommodateNewUser.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    accommodateNewUser();
                }
            }
        }
    }
}
