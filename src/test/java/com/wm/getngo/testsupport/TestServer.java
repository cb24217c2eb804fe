/*
 * Runs one backend server per JVM and, on every get(), points the app at it, routes its pushes
 * into the app's push service and gives the device its ANDROID_ID. The server is created once, but
 * the system property, the pusher and the secure setting are written again on each call, so each
 * test's Application and content resolver get them. freshApi() clears the Api singleton through
 * reflection, so the next Api is built for the current test's Application.
 */
package com.wm.getngo.testsupport;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.wm.getngo.server.BackendServer;
import com.wm.getngo.service.JPushService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend stand-in (stubs/server) for the tests: one per JVM, started on a free local port the
 * first time a test asks; every call sets the setting (getngo.server) that points ApiConfig's hosts at it.
 * Call it before anything loads ApiConfig. Each call also gives the Robolectric device the
 * ANDROID_ID every real device has (DeviceIdUtils reads it for ApiConfig.DEVICE_NO). The stand-in's
 * pushes reach this device as JPush's do: on the main looper, through the app's JPushService, when
 * the device's JPush alias is the one pushed to.
 */
public final class TestServer {

    private static final String ANDROID_ID = "5c2e8f0a91d3b746";

    private static BackendServer server;

    private TestServer() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port, and server.url() then carries the
                // real one. The method is synchronized, so callers racing on the first call still
                // share a single server.
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("getngo.server", server.url()); // each sandbox (graphics mode) has a stand-in of its own
        // The pusher is replaced on every call so that it posts to the current main looper.
        // Delivery is deferred: a push reaches JPushService only when the test lets that looper
        // run.
        server.setPusher((alias, message, extras) -> new Handler(Looper.getMainLooper()).post(() -> {
            // A push for any other alias is dropped without a trace, just as a device bound to
            // another alias would never see it.
            if (alias.equals(JPushInterface.getAlias())) {
                Intent push = new Intent(RuntimeEnvironment.getApplication(), JPushService.class)
                        .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", extras);
                // Building the service, calling create() and then startCommand with flags 0 and
                // start id 1 passes the intent to JPushService's onStartCommand, as a real
                // delivery would.
                Robolectric.buildService(JPushService.class, push).create().startCommand(0, 1);
            }
        }));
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
            // Setting the static INSTANCE field to null drops the old instance. A missing class or
            // field surfaces as an IllegalStateException.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
