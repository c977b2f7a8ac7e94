package com.google.firebase.auth;

/**
 * Stand-in for the user Firebase signed in.
 */
public class FirebaseUser {

    final String providerId;

    FirebaseUser(String providerId) {
        this.providerId = providerId;
    }
}
