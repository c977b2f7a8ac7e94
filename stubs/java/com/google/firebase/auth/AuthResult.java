package com.google.firebase.auth;

/**
 * Stand-in for a Firebase sign-in outcome.
 */
public class AuthResult {

    final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
