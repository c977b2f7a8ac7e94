package com.facebook;

import android.content.Intent;

/**
 * Stand-in: hands the login screen's activity result to the callback that LoginManager registered.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.login.LoginManager.LoginCallbackManager();
        }
    }
}
