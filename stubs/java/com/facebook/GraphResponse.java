package com.facebook;

/**
 * Stand-in for a Graph API answer: only its error (null when the request succeeded).
 */
public class GraphResponse {

    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
