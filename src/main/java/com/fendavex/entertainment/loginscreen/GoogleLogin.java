/*
 * Turns a Google sign-in result into the app's own login. On success it stores the account's type,
 * id, email and name in the "accountInfo" preferences and sends a "google" login request through
 * UserAccount. On failure it clears LoginFragment.GO_AND_LOGIN, shows a toast and tells the
 * LoginScreenActivity host. LoginFragment calls authenticate from its onActivityResult.
 */
package com.fendavex.entertainment.loginscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.gcm.QuickstartPreferences;
import com.fendavex.entertainment.user.UserAccount;

import java.util.Calendar;
import java.util.HashMap;

public class GoogleLogin {

    Activity mActivity;
    /**
     * Static flag that records whether the last signed-in Google account had a profile photo URL.
     */
    public static boolean userPic = false;

    public GoogleLogin(Activity activity) {
        mActivity = activity;
    }


        /**
         * The result comes from the Google sign-in intent. For a failed or cancelled sign-in, the
         * else branch restores the login screen.
         */
        public void authenticate(GoogleSignInResult result) {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                try {
                    userPic = true;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    userPic = false;
                }

                AppAnalytics.login("Google");

                SharedPreferences mpref = mActivity.getSharedPreferences("accountInfo",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mpref.edit();
                editor.putString("account_type","google");
                editor.putString("id",acct.getId());
                editor.putString("mail",acct.getEmail());
                editor.putString("name",acct.getDisplayName());
                try{
                    // A Google account without a photo gives a null URL, so toString throws. The
                    // catch records userPic=false and leaves the photo key unwritten.
                    editor.putString("g_user_photo",acct.getPhotoUrl().toString());
                    userPic=true;
                }
                catch(NullPointerException npe) {
                    npe.printStackTrace();
                    userPic=false;
                }
                // commit writes synchronously, so the preferences are saved before the login
                // request below is sent.
                editor.commit();


                long requestTime = Calendar.getInstance().getTimeInMillis();

                final HashMap<String, String> params = new HashMap<>();
                params.put("user_id", acct.getId());
                //TODO: Send back the correct value of the access token, 1234 is a hardcoded dummy value
                params.put("user_accesstoken", "1234getonthedancefloor");
                params.put("user_type", "google");
                UserAccount.ACCOUNT_TYPE = 'g';
                params.put("user_name", acct.getDisplayName());
                params.put("user_email", acct.getEmail());

                try {
                    // Same null-photo handling as above: the user_pic parameter is left out when
                    // the account has no photo.
                    params.put("user_pic", acct.getPhotoUrl().toString());
                    userPic = true;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    userPic = false;
                }
                params.put("request_time", String.valueOf(requestTime));
                // Null when no device id has been stored in the user preferences.
                params.put("device_id", UserAccount.getInstance().getUserPrefs().getString(QuickstartPreferences.DEVICE_ID,null));

                UserAccount.getInstance().login(params);

            } else {
                Log.e("ERROR", result.getStatus().toString());
                LoginFragment.GO_AND_LOGIN = false;
                CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE,"Login Unsuccessful", Toast.LENGTH_SHORT);
                ((LoginScreenActivity) mActivity).onUserLoginFailed();
            }
        }


        public static void logout() {

        }
}
