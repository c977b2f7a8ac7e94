package com.google.android.gms.common;

/**
 * Stand-in for a Play-services connection result code.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
