package com.google.firebase.auth;

/**
 * Stand-in for a Firebase credential: the provider and the token it vouches for.
 */
public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
