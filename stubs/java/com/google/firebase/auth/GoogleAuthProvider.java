package com.google.firebase.auth;

/**
 * Stand-in: a Firebase credential from a Google id token.
 */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
