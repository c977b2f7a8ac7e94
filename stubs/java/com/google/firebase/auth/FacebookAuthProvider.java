package com.google.firebase.auth;

/**
 * Stand-in: a Firebase credential from a Facebook access token.
 */
public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
