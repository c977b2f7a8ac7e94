package com.fendavex.entertainment.loginscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fendavex.entertainment.user.UserAccount;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The login overlay: shows LoginFragment, closes once the backend has logged the user in, and
 * brings the login buttons back when it has not.
 */
public class LoginScreenActivity extends AppCompatActivity implements UserAccount.UserLoginListener {

    public static FirebaseAuth mAuth = FirebaseAuth.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LoginFragment(), LoginFragment.TAG).commit();
        }
        UserAccount.getInstance().addUserLoginListener(this);
    }

    private LoginFragment getLoginFragment() {
        return (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
    }

    /**
     * Results of requests the fragment started come to it through FragmentActivity; the Facebook
     * login is started by this activity, so its result is handed on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && getLoginFragment() != null) {
            getLoginFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserLoginFinished() {
        setResult(RESULT_OK);
        finishActivity();
    }

    @Override
    public void onUserLoginFailed() {
        if (getLoginFragment() != null) getLoginFragment().serverAuthFailed();
    }

    @Override
    protected void onDestroy() {
        UserAccount.getInstance().removeUserLoginListener(this);
        super.onDestroy();
    }

    public void finishActivity() {
        finish();
        overridePendingTransition(0, 0);
    }
}
