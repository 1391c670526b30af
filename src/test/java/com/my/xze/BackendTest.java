/*
 * Shares one BackendStandIn across all tests of a subclass. It is held in a static field so that
 * the class-level JUnit hooks can start and stop it.
 */
package com.my.xze;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import backend.BackendStandIn;

/** Test base: the backend stand-in, started before the test class's tests and stopped after them. */
public abstract class BackendTest {

    protected static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }
}
