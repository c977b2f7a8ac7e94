package com.google.android.gms.common.api;

/**
 * Stand-in: names a Play-services API that a GoogleApiClient is built with.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
