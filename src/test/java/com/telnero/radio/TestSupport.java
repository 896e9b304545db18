package com.telnero.radio;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.RadioServer;

/** Test plumbing: the stand-in server on the configured port, fresh singletons, looper waits. */
public final class TestSupport {
    private static RadioServer server;

    /** Each test: fresh singletons, then the server where the app points; stopped after it. */
    public static final class Server extends ExternalResource {
        private final String country;
        private RadioServer running;

        public Server(String country) {
            this.country = country;
        }

        @Override
        protected void before() throws Exception {
            resetSingletons();
            running = startServer(country);
        }

        @Override
        protected void after() {
            stopServer();
        }

        public String baseUrl() {
            return running.baseUrl();
        }
    }

    private TestSupport() {
    }

    /** Starts the server where the app's remote-config defaults point (their url_api port). */
    public static RadioServer startServer(String country) throws Exception {
        stopServer();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaults(R.xml.app_config);
        server = new RadioServer(Uri.parse(config.getString("url_api")).getPort(), country).start();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Robolectric gives each test a new App; the app's static singletons must follow it. */
    public static void resetSingletons() throws Exception {
        clear("com.telnero.radio.util.SettingsManager", "instance", null);
        clear("com.telnero.radio.database.RadioDatabaseProvider", "instance", null);
        clear("com.telnero.radio.network.ApiClient", "service", null);
        clear("com.telnero.radio.player.focus.AudioFocusManager", "instance", null);
        clear("com.telnero.radio.player.PlayerService", "binder", null);
        clear("com.telnero.radio.player.Player", "service", null);
        clear("com.telnero.radio.player.Player", "bound", false);
        clear("com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance", null);
        // The HTTP response cache would answer one test's request with another test's data.
        delete(new File(App.getInstance().getCacheDir(), "http"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void clear(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Runs the main looper, moving its clock on (the app posts some work delayed), until the
     * condition holds; background threads post to it.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
