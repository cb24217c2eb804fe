package com.wm.getngo.testsupport;

import com.wm.getngo.server.BackendServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

/**
 * The backend stand-in (stubs/server) for the tests: one per JVM, started on a free local port the
 * first time a test asks, with the setting (getngo.server) that points ApiConfig's hosts at it.
 * Call it before anything loads ApiConfig.
 */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("getngo.server", server.url());
        }
        return server;
    }

    /**
     * Drops the Api built in an earlier test: it holds that test's Application (the network check
     * asks its ConnectivityManager), and each Robolectric test has a new one.
     */
    public static void freshApi() {
        try {
            Field instance = Class.forName("com.wm.getngo.api.Api").getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
