/*
 * Runs LauncherActivity under Robolectric against the rule's server and checks where launch ends.
 * Once consent is no longer needed, it goes straight to MainActivity. When the API is down or
 * answers every call with an error, it still reaches MainActivity, with the country cleared. When
 * the cookie notice is dismissed with its negative button, the activity finishes without starting
 * MainActivity. Each run waits until the launcher is finishing, then reads the next started
 * activity from its shadow.
 */
package com.telnero.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;
import com.telnero.radio.ui.activity.LauncherActivity;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.util.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/** Launch: the country, the remote-config fetch, the notices, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Server rule for Brazil; the first test expects this country to be stored after launch.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Brazil");

    @Test
    public void laterRunOpensMainStraightAway() {
        SettingsManager.getInstance().setNeedsGdprConsent(false);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestSupport.waitFor(launcher::isFinishing);

        // With consent not needed, launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Brazil", SettingsManager.getInstance().getCurrentCountry());
        // The messaging topic subscribed to is the one named by the remote config's firebase_topic
        // value.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics()
                .contains(FirebaseRemoteConfig.getInstance()
                        .getString("firebase_topic")));
    }

    /** Server down, then a server that answers every call with an error (no body). */
    @Test
    public void serverDownOrErrorAnswerStillReachesMainWithNoCountry() throws Exception {
        // With the server stopped, the API cannot be reached at all.
        TestSupport.stopServer();
        SettingsManager.getInstance().setNeedsGdprConsent(false);
        assertLaunchReachesMainWithNoCountry();

        // Reusing the port of the configured url_api sends the app's API calls to this failing
        // server.
        int port = Uri.parse(FirebaseRemoteConfig.getInstance().getString("url_api")).getPort();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            // A response length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // A country is stored first, so the assertion shows the failed launch cleared it
            // rather than never setting it.
            SettingsManager.getInstance().setCurrentCountry("Brazil");
            assertLaunchReachesMainWithNoCountry();
        } finally {
            // Stopped with no delay even when an assertion fails, so the port is released.
            failing.stop(0);
        }
    }

    private static void assertLaunchReachesMainWithNoCountry() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestSupport.waitFor(launcher::isFinishing);

        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(SettingsManager.getInstance().getCurrentCountry());
    }

    @Test
    public void exitOnTheCookieNoticeFinishesWithoutMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Consent is not turned off in this test, so the launcher shows its MaterialDialog notice.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(DialogAction.NEGATIVE).performClick();
        TestSupport.waitFor(launcher::isFinishing);

        // No next activity was started, and consent is still marked as needed.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(SettingsManager.getInstance().needsGdprConsent());
    }
}
