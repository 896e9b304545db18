/*
 * Drives MainActivity under Robolectric against a local RadioServer and checks each ad surface:
 * the one-time popup dialog, the looping slide ads, the bottom-sheet banner, the interstitial
 * request counter and the player pager's rectangle ad. The TestSupport.Server rule supplies a
 * server for the Germany data, while serveAds replaces it with a RadioServer built from a custom
 * ads.json on the same port, and tearDown stops that one. Timed behaviour is measured on the main
 * looper's clock, which moves only when idle advances it, while await and settle also give real
 * time to HTTP answers arriving from other threads.
 */
package com.telnero.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.fragment.player.FragmentAd;
import com.telnero.radio.util.SettingsManager;
import com.telnero.support.slider.Slider;
import com.telnero.support.theme.ThemeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.RadioServer;

/** Custom ads from the server's list, network ads against the never-filling stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    /**
     * Set only by serveAds and null otherwise, so tearDown stops a server only when a test built
     * its own.
     */
    private RadioServer ownServer;

    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Germany");

    @Before
    public void setUp() throws Exception {
        // Consent is marked as not needed and the country set to the one the server rule serves,
        // before any activity is built.
        SettingsManager.getInstance().setNeedsGdprConsent(false);
        SettingsManager.getInstance().setCurrentCountry("Germany");
    }

    @After
    public void tearDown() {
        if (ownServer != null) {
            ownServer.stop();
        }
    }

    /** Serves the given ad list instead of the stand-in's own. */
    private void serveAds(String json) throws Exception {
        // The rule's server is stopped first because the new one binds the same port, taken from
        // the url_api remote config value, so the app's requests reach it without changing any
        // setting.
        TestSupport.stopServer();
        Path dir = Files.createTempDirectory("ads");
        // The default stations.json is copied next to the test's ads.json so the station lists
        // still load; only the ad list differs.
        Files.copy(RadioServer.defaultDataDir().resolve("stations.json"), dir.resolve("stations.json"));
        Files.write(dir.resolve("ads.json"), json.getBytes("UTF-8"));
        int port = Uri.parse(FirebaseRemoteConfig.getInstance().getString("url_api")).getPort();
        ownServer = new RadioServer(port, "Germany", dir).start();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span, such
     * as delayed posts for slider pages or the popup.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the background calls while the clock moves on in small steps (layout runs on it). */
    private static void await(BooleanSupplier condition) {
        // Each check first moves the clock 10 ms, so layout and posted timers progress between
        // checks instead of the clock jumping at once.
        TestSupport.waitFor(() -> {
            idle(10);
            return condition.getAsBoolean();
        });
    }

    /** Lets the background calls finish without moving the clock. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms real sleep followed by running only tasks already due: about half
        // a second for network threads to answer while the clock stays put, so no timed post fires
        // early.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String link(String path) {
        // Turns an ad path into the full link the app is expected to open by replacing the /api/
        // segment of url_api, so /ads/4 ends up on the same host and port as the API.
        return FirebaseRemoteConfig.getInstance().getString("url_api").replace("/api/", path);
    }

    private static Slider slider(MainActivity main) {
        return main.findViewById(R.id.slider);
    }

    @Test
    public void popupAdShowsOnceFiveSecondsAfterResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Taken right after setup, which includes resume, as the reference for the popup's delay.
        long resumed = SystemClock.uptimeMillis();
        // Animations move the clock too, so the popup is only checked not to come before 5 s.
        while (ShadowDialog.getLatestDialog() == null) {
            // Fails if no popup has appeared within 20 s of clock time, and requires ads to stay
            // disabled until it does; each round moves the clock 100 ms and sleeps 20 ms of real
            // time so the ad list can arrive.
            assertTrue(SystemClock.uptimeMillis() < resumed + 20000);
            assertFalse(App.getInstance().isAdsEnabled());
            idle(100);
            Thread.sleep(20);
        }
        // 4900 instead of 5000 allows one 100 ms idle step of tolerance below the expected delay.
        assertTrue(SystemClock.uptimeMillis() >= resumed + 4900);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(App.getInstance().isAdsEnabled());
        TextView title = dialog.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        String text = title.getText().toString();
        // The popup list holds two entries and either may be chosen; each title has its own colour
        // and link, so first selects both the expected colour here and the expected link below.
        boolean first = text.equals("Rate us and win a speaker");
        assertTrue(first || text.equals("Listen ad-free this weekend"));
        assertEquals(Color.parseColor(first ? "#FF9800" : "#673AB7"),
                ((ColorDrawable) title.getBackground()).getColor());

        // Clicking the ad frame opens its link through ACTION_VIEW and also dismisses the dialog.
        dialog.findViewById(R.id.frame).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link(first ? "/ads/4" : "/ads/5"), open.getDataString());
        assertFalse(dialog.isShowing());

        // Shown once: a later resume posts no popup.
        controller.pause().resume();
        // Another 5 s of clock plus a settle would be enough for a second popup; the latest dialog
        // still being the same object shows no new one was created.
        idle(5000);
        settle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sliderLoopsThroughSlideAdsAndEachOpensItsLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The slider gets an adapter only once the slide ads have arrived.
        TestSupport.waitFor(() -> slider(main).getAdapter() != null);
        Slider slider = slider(main);
        assertEquals(3, slider.getAdapter().getCount());
        Set<String> links = new HashSet<>();
        List<Integer> pages = new ArrayList<>();
        // Steps the clock 500 ms at a time, at most 50 s, until four distinct consecutive pages
        // are recorded; on each new page every attached child is clicked, including neighbours the
        // pager keeps, and the links go into a set so repeats collapse.
        for (int step = 0; step < 100 && pages.size() < 4; step++) {
            if (pages.isEmpty() || pages.get(pages.size() - 1) != slider.getCurrentItem()) {
                pages.add(slider.getCurrentItem());
                for (int i = 0; i < slider.getChildCount(); i++) {
                    slider.getChildAt(i).performClick();
                    links.add(shadowOf(main).getNextStartedActivity().getDataString());
                }
            }
            idle(500);
        }
        // Seeing page 0 again after page 2 shows the slider wraps around rather than stopping on
        // the last page.
        assertEquals(Arrays.asList(0, 1, 2, 0), pages);
        Set<String> expected = new HashSet<>();
        for (String path : new String[] {"/ads/1", "/ads/2", "/ads/3"}) {
            expected.add(link(path));
        }
        assertEquals(expected, links);
    }

    @Test
    public void noSlidesRemoveSliderAndPopupWithoutColourUsesAccent() throws Exception {
        // An empty slide list and a single popup entry that has no colour field.
        serveAds("{\"slide\": [], \"popup\": [{\"title\": \"Plain\", \"image\": \"/images/ad-popup-1.png\", \"link\": \"/ads/9\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no slides the slider view is removed, so looking it up returns null.
        TestSupport.waitFor(() -> slider(main) == null);

        // Moves the clock past the popup delay, then waits in 10 ms steps until the dialog is
        // shown.
        idle(5000);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.title);
        assertEquals("Plain", title.getText().toString());
        // Without a colour in the entry, the title background falls back to the theme's accent
        // colour.
        assertEquals(ThemeUtils.getAccentColor(main), ((ColorDrawable) title.getBackground()).getColor());
        // Cancel only dismisses: no activity is started for the ad's link.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedAdListRemovesSliderAndShowsNoPopup() throws Exception {
        // With the server stopped the ad list fails: the slider is removed, no popup appears after
        // 5 s of clock and ads stay disabled.
        TestSupport.stopServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> slider(main) == null);
        idle(5000);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(App.getInstance().isAdsEnabled());
    }

    @Test
    public void bannerStaysHiddenAndReloadsOnRotation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup frame = main.findViewById(R.id.frame_ad);
        // Runs pending tasks so the banner AdView has been added to frame_ad before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frame.getChildCount());
        AdView banner = (AdView) frame.getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        // The sheet's moves show the banner only once one has loaded, which never happens here.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.sheet));
        // Gives the sheet a moment of clock for its first layout before it is expanded and
        // collapsed.
        idle(100);
        main.expandSheet();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        main.collapseSheet();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(View.GONE, banner.getVisibility());

        // Landscape qualifiers and a configuration change keep the same activity instance, as
        // assertSame shows, while frame_ad receives a new AdView that is still hidden.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main, controller.get());
        assertEquals(1, frame.getChildCount());
        assertNotSame(banner, frame.getChildAt(0));
        assertEquals(View.GONE, frame.getChildAt(0).getVisibility());
    }

    @Test
    public void interstitialIsRequestedOnceAndCountsRadioTaps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> {
            RecyclerView list = main.findViewById(R.id.recycler);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = main.findViewById(R.id.recycler);
        // Reads App's private interstitialAd and requestCount through reflection; getDeclaredField
        // throws if either field is renamed.
        Field ad = App.class.getDeclaredField("interstitialAd");
        Field count = App.class.getDeclaredField("requestCount");
        ad.setAccessible(true);
        count.setAccessible(true);
        // The ad object seen after the first tap must still be in place after all five, so it is
        // created once and reused.
        Object first = null;
        for (int tap = 1; tap <= 5; tap++) {
            // Taps the first radio row and runs the main looper until it has nothing left to do.
            list.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (first == null) {
                first = ad.get(App.getInstance());
            }
            // Counts up to the interval (3); never loaded, so never shown and never reset.
            assertEquals(Math.min(tap, 3), count.getInt(App.getInstance()));
        }
        assertNotNull(first);
        assertSame(first, ad.get(App.getInstance()));
    }

    @Test
    public void playerPagerSwitchesToRectangleAdAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clock time at setup, the reference for the first page switch.
        long start = SystemClock.uptimeMillis();
        ViewPager pager = main.findViewById(R.id.sheet).findViewById(R.id.pager);
        // Picks the FragmentAd among the player fragment's child fragments; its root's first child
        // must be the rectangle AdView.
        FragmentAd rectangle = (FragmentAd) main.getSupportFragmentManager().findFragmentById(R.id.player)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentAd).findFirst().get();
        assertTrue(((ViewGroup) rectangle.getView()).getChildAt(0) instanceof AdView);
        List<Integer> pages = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        // Records every selected page along with the clock time of its selection.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                pages.add(page);
                times.add(SystemClock.uptimeMillis());
            }
        });
        // Up to 100 s of clock in 500 ms steps, stopping once three switches are recorded.
        for (int step = 0; step < 200 && pages.size() < 3; step++) {
            idle(500);
        }
        // Artwork 10 s (player_ad_duration), the ad 10 s, the artwork 20 s (player_image_duration);
        // animations can only make the clock run ahead.
        assertEquals(Arrays.asList(1, 0, 1), pages);
        // Each wait may fall 50 ms short of its expected length and run under 3 s over; a first
        // switch at 10400 ms passes, since 10450 is at least 10000 and 10400 is below 13000.
        long[] waits = {times.get(0) - start, times.get(1) - times.get(0), times.get(2) - times.get(1)};
        long[] expected = {10000, 10000, 20000};
        for (int i = 0; i < 3; i++) {
            assertTrue(waits[i] + 50 >= expected[i] && waits[i] < expected[i] + 3000);
        }
    }
}
