/*
 * JUnit rule that starts the backend before each test and stops it afterwards.
 */
package com.fendavex.entertainment;

import org.junit.rules.ExternalResource;

import backend.Backend;

/**
 * Runs the backend stand-in for a test.
 */
public class BackendRule extends ExternalResource {

    private Backend backend;

    @Override
    protected void before() throws Exception {
        backend = Backend.start();
    }

    @Override
    protected void after() {
        // ExternalResource calls this even when the test fails.
        Backend.stop();
    }

    /**
     * Null until before has run.
     */
    public Backend get() {
        return backend;
    }
}
