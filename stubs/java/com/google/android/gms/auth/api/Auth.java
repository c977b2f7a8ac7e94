package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.Properties;
import java.util.UUID;

import stubs.LocalAccount;

/**
 * Stand-in for Google sign-in (sign-in service, not rebuilt). The sign-in intent carries the local
 * account (stubs/resources/signin-account.properties); the host returns it as the activity result,
 * and getSignInResultFromIntent reads it back. A result without an account (e.g. cancelled) is a
 * failure.
 */
public final class Auth {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    private static final int SIGN_IN_CANCELLED = 12501;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static final class GoogleSignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            Properties account = LocalAccount.get();
            Intent intent = new Intent(ACTION_SIGN_IN);
            for (String key : account.stringPropertyNames()) {
                intent.putExtra(key, account.getProperty(key));
            }
            // The id token is a random UUID, not a token signed by Google as real sign-in returns.
            return intent.putExtra("id_token", UUID.randomUUID().toString());
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(LocalAccount.ID) == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            String picture = data.getStringExtra(LocalAccount.PICTURE);
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(LocalAccount.ID),
                    data.getStringExtra(LocalAccount.EMAIL), data.getStringExtra(LocalAccount.NAME),
                    picture == null ? null : Uri.parse(picture), data.getStringExtra("id_token")),
                    new Status(0));
        }

        /**
         * Sign-out does nothing here and returns nothing, unlike the real API, which returns a
         * pending result.
         */
        public void signOut(GoogleApiClient client) {
        }
    }
}
