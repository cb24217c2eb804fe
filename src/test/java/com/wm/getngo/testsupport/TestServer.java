package com.wm.getngo.testsupport;

import android.provider.Settings;

import com.wm.getngo.server.BackendServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * The backend stand-in (stubs/server) for the tests: one per JVM, started on a free local port the
 * first time a test asks; every call sets the setting (getngo.server) that points ApiConfig's hosts at it.
 * Call it before anything loads ApiConfig. Each call also gives the Robolectric device the
 * ANDROID_ID every real device has (DeviceIdUtils reads it for ApiConfig.DEVICE_NO).
 */
public final class TestServer {

    private static final String ANDROID_ID = "5c2e8f0a91d3b746";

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
        }
        System.setProperty("getngo.server", server.url()); // each sandbox (graphics mode) has a stand-in of its own
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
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
