package com.google.android.gms.common.api;

/**
 * Stand-in for a Play-services call status: a code, 0 meaning success.
 */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
