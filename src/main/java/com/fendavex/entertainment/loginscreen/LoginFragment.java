/*
 * Login popup fragment offering Facebook and Google sign-in. On creation it animates the popup and
 * overlay in, and it stays registered as a UserAccount listener until onDestroyView. The Facebook
 * button delegates to FacebookLogin, while the Google button builds a GoogleApiClient and starts
 * its sign-in intent. onActivityResult sends Google results to Firebase and GoogleLogin, and all
 * other results to FacebookLogin. The static GO_AND_LOGIN flag, set by the Facebook button and
 * cleared by failure paths in all three classes, chooses the exit animation in finishFragment.
 * refreshData and onResponse replace the local event database with server data and refresh the
 * hero screen adapter.
 */
package com.fendavex.entertainment.loginscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.database.table.BaseTable;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;
import com.fendavex.entertainment.user.UserAccount;
import com.fendavex.entertainment.volley.UserVolleyHelper;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener, UserAccount.UserActivityListener, GoogleApiClient.OnConnectionFailedListener, Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Request code passed to startActivityForResult for Google sign-in; onActivityResult uses it
     * to tell Google results from Facebook ones.
     */
    private static final int RC_SIGN_IN = 9001;

    public static String TAG = "com.fendavex.entertainment.loginscreen.LoginFragment";

    // Popup for Login
    @BindAnim(R.anim.enter_from_left)
    protected Animation animPopup;
    @BindAnim(R.anim.enter_fadein)
    protected Animation animOverlay;
    @BindAnim(R.anim.login_btn_row_exit)
    Animation animButtonRow;
    @BindAnim(R.anim.exit_to_left)
    protected Animation animNoLogin;

    @BindView(R.id.loginPopup)
    protected View mLoginPopup;
    @BindView(R.id.loginOverlay)
    protected View mLoginOverlay;
    @BindView(R.id.loginBtnRow)
    protected View mLoginBtnRow;
    @BindView(R.id.loginWelcomeMsg)
    protected TextView mLoginMsg;
    @BindView(R.id.loginBtnFB)
    protected Button loginBtnFB;

    @BindView(R.id.loginBtnGoogle)
    protected Button loginBtnGoogle;

    @BindView(R.id.backButton)
    protected ImageButton backButton;

    private Activity mActivity;

    private FacebookLogin facebookLogin;
    private GoogleLogin googleLogin;

    /**
     * Static and shared with FacebookLogin and GoogleLogin. True while a login started here is in
     * progress, which makes the exit go to the top instead of sliding left.
     */
    public static boolean GO_AND_LOGIN = false;

    //Google code
    private GoogleApiClient mGoogleApiClient;


    //Firebase Authentication
    private FirebaseAuth mAuth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize FirebaseAuth
        mAuth = FirebaseAuth.getInstance();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate( R.layout.loginscreen_fragment, container,false );
        mActivity = getActivity();
        // Binding must happen before the views and bound animations below are used.
        ButterKnife.bind(this, rootView);

        // Play Login Overlay
        animPopup = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        mLoginPopup.startAnimation(animPopup);
        animOverlay = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_fadein);
        mLoginOverlay.startAnimation(animOverlay);
        // Play Login Overlay

        UserAccount.getInstance().addUserActivityListener(this);

        return rootView;
    }

    /**
     * Builds the sign-in options on every call but creates the client only once. enableAutoManage
     * ties the client to the activity's lifecycle and sends connection failures to
     * onConnectionFailed. It must run before beginGoogleLogin, which uses the client.
     */
    public void initGoogle() {
        //required for retrieving the user info
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.web_auth_client_id_live_app))
                .requestEmail()
                .build();
        //fetching google api client
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //get instance of facebook login once
        facebookLogin = new FacebookLogin(getActivity());
        googleLogin = new GoogleLogin(getActivity());

        loginBtnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginFbLogin();
            }
        });

        loginBtnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialising first ensures mGoogleApiClient exists before the sign-in intent is
                // requested.
                initGoogle();
                beginGoogleLogin();
            }
        });

        // Of the three buttons, only the back button uses this fragment's onClick; the Facebook
        // and Google buttons use the anonymous listeners above.
        backButton.setOnClickListener(this);
    }

    //todo: make a logout button show that when a user is logged in and hide when a user is not
    private void beginFbLogout() {
        FacebookLogin.logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are assumed to belong to the Facebook SDK and are
        // forwarded to it.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount account = result.getSignInAccount();
            // A failed or cancelled sign-in has no account; GoogleLogin reports the failure
            if (account != null) {
                // Firebase sign-in with the Google ID token runs alongside the app's own login in
                // GoogleLogin. A failure here only shows a toast.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {

                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    mAuth.getCurrentUser();
                                } else {
                                    Toast.makeText(mActivity, "Authentication failed.", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
            }

            // Called whether or not an account exists, because GoogleLogin handles the failure
            // case itself.
            googleLogin.authenticate(result);
        } else {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void beginGoogleLogin() {

        // Slides the back button and button row away while the sign-in UI is shown.
        backButton.startAnimation(animButtonRow);
        mLoginBtnRow.startAnimation(animButtonRow);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    //todo: make a logout button show that when a user is logged in and hide when a user is not
    public void beginGoogleLogout() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE,"Couldn't Log in", Toast.LENGTH_SHORT);
        // Clearing the flag makes the later exit slide left.
        GO_AND_LOGIN = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                ((LoginScreenActivity) getActivity()).finishActivity();
                mLoginPopup.startAnimation(animNoLogin);
                break;
            case R.id.loginBtnGoogle:
                beginGoogleLogin();
                break;
            // No listener in this fragment is attached to this id.
            case R.id.userLogoutBtn:
                    beginGoogleLogout();
                break;
            default:
                break;
        }
    }


    private void beginFbLogin() {
        facebookLogin.authenticate();
        // A fresh local animation is used instead of the bound field, so that the two views share
        // an instance separate from the one used by the Google path.
        Animation animButtonRow = AnimationUtils.loadAnimation(getActivity(), R.anim.login_btn_row_exit);
        // Set after starting Facebook login. A later cancel, error or failed profile request
        // clears it again.
        GO_AND_LOGIN = true;

        backButton.startAnimation(animButtonRow);
        mLoginBtnRow.startAnimation(animButtonRow);
    }

    @Override
    public void onDestroyView() {
        UserAccount.getInstance().removeUserActivityListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // function to finish the fragment also
        facebookLogin.stopTracking();
        finishFragment();
        super.onDestroy();
    }

    /**
     * Both branches finish the host activity only when the popup's exit animation ends. The exit
     * is to the top when GO_AND_LOGIN is true and a slide to the left otherwise. The animations
     * are loaded with mActivity, saved in onCreateView.
     */
    public void finishFragment() {

        if (GO_AND_LOGIN) {
            animPopup = AnimationUtils.loadAnimation(mActivity, R.anim.exit_to_top);
            animOverlay = AnimationUtils.loadAnimation(mActivity, R.anim.exit_fadeout);

            animPopup.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getActivity().finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLoginPopup.startAnimation(animPopup);
            mLoginOverlay.startAnimation(animOverlay);
        } else {
            //Slide out to the left when no login
            animOverlay = AnimationUtils.loadAnimation(mActivity, R.anim.exit_fadeout);

            animNoLogin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getActivity().finish();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLoginPopup.startAnimation(animNoLogin);
            mLoginOverlay.startAnimation(animOverlay);
        }
    }


    /**
     * Drops the button row and back button back into view so the user can try another login after
     * the server rejects one.
     */
    public void serverAuthFailed() {
        Animation animation;
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.login_btn_drop_down);

        mLoginBtnRow.startAnimation(animation);
        backButton.startAnimation(animation);
    }

    @Override
    public void onUserLogin() {
        Animation animation;

        /** Login can be reported without a login button having been pressed here,
         * e.g. when an already logged in user returns to this screen;
         * then bring the button row back
         */
        if (!GO_AND_LOGIN) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.login_btn_drop_down);

            mLoginBtnRow.startAnimation(animation);
            backButton.startAnimation(animation);
        }

        String username = UserAccount.getInstance().getUserName();
        mLoginMsg.setText("Welcome, " + username);

        // Only the Facebook path saves its account info here, after the server confirms it;
        // GoogleLogin writes the same keys itself before sending its request.
        if(FacebookLogin.LOGIN_EVENT_PENDING) {
            AppAnalytics.login("Facebook");
            FacebookLogin.LOGIN_EVENT_PENDING=false;

            SharedPreferences mpref = mActivity.getSharedPreferences("accountInfo",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mpref.edit();
            editor.putString("account_type","facebook");
            editor.putString("id","" + UserAccount.getInstance().getUserID());
            editor.putString("mail",UserAccount.getInstance().getUserEmail());
            editor.putString("name",UserAccount.getInstance().getUserName());
            editor.commit();

        }

        /**
         * creating alias with registered mail id, as it is unique
         */
        FendavexApplication.mixpanel.alias(UserAccount.getInstance().getUserEmail(),
                FendavexApplication.mixpanel.getDistinctId());
        FendavexApplication.mixpanel.identify(UserAccount.getInstance().getUserEmail());

    }

    //Extract the First name from a given name
    public static String getFirstNameFrom(String username) {
            // Takes the text before the first space, or the whole string if there is none. For
            // example, "Jane Doe" gives "Jane" and "Jane" gives "Jane". A null name throws.
            return username.substring(0, username.contains(" ") ? username.indexOf(" ") : username.length());
    }

    //Extract the Last name from given name
    public static String getLastNameFrom(String username) {
        // Takes everything after the first space. For example, "Jane Mary Doe" gives "Mary Doe",
        // while "Jane" gives "" because substring(length, length) is empty.
        return username.substring(username.contains(" ") ? username.indexOf(" ") + 1 : username.length(), username.length());
    }

    /**
     * Sends the data request only when a network is connected or connecting. Success arrives in
     * onResponse and failure in onErrorResponse.
     */
    public void refreshData() {
        //makes a call to the server asking for data
        ConnectivityManager cm =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            try {
                UserVolleyHelper.sendDataRequest(mActivity, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE,"No Internet Found", Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onUserLogout() {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Deleting the existing Database
            BaseTable.eraseData(DataBaseHelper.getHelper(mActivity));

            // Updating the existing SQLite Database
            BaseTable.saveResponse(DataBaseHelper.getHelper( mActivity), response);

            DataHolder.loadEvents(DataBaseHelper.getHelper(mActivity), true, getActivity());
            HeroScreenActivity.heroCardPagerAdapter.updateEvents(DataHolder.getEvents(getActivity()));

            /**
             * refreshing data for all the slide, otherwise the change in settings are not working
             */
            HeroScreenActivity.heroCardPagerAdapter.filter();


            SharedPreferences pref = mActivity.getSharedPreferences(Constants.APP_STATS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Stores the time of this successful refresh under LAST_REFRESH in the app stats
            // preferences.
            editor.putLong(Constants.LAST_REFRESH, System.currentTimeMillis());
            // setting last refresh time to be used later for comparision of update time in Settings Fragment
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
