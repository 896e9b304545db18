/*
 * Exercises MainActivity's browsing screens under Robolectric against the local server: the main
 * tabs and toolbar menu, the stored home page, Discover paging and pull to refresh, the offline
 * cache, the empty and retry views, category lists with their radio lists, and search.
 * MainActivity's pages are found by the tag EXTRA_KEY plus position, where 0 is the main page, 1 a
 * category list and 2 search, and tab pages are picked from page 0's child fragments by class and,
 * for categories, by their EXTRA_KEY argument. Each list's state is read from the displayed child
 * of its ViewFlipper, and gestures are replayed as MotionEvents.
 */
package com.telnero.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.model.Radio;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.activity.SettingsActivity;
import com.telnero.radio.ui.adapter.RadioListAdapter;
import com.telnero.radio.ui.fragment.FragmentCategory;
import com.telnero.radio.ui.fragment.FragmentDiscover;
import com.telnero.radio.ui.fragment.FragmentList;
import com.telnero.radio.ui.fragment.FragmentSearch;
import com.telnero.radio.ui.fragment.local.FragmentFavorite;
import com.telnero.radio.util.SettingsManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Main tabs and menu, Discover, categories with their lists, search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
    /**
     * The nine German station titles in the order the server returns them; tests compare them with
     * a whole list or with the first nine entries of a page.
     */
    private static final List<String> GERMAN = Arrays.asList("Radio Nordlicht Pop", "Welle Sonnenberg",
            "Rockstation Eisental", "Gitarrenwerk FM", "Kellerjazz Radio", "Swing am Fluss",
            "Nachrichten 24 Mitte", "Infowelle Süd", "Alpenrock Radio");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Germany");

    @After
    public void tearDown() {
        // Clears the data folder one test points the server at, so servers started later use the
        // default data.
        System.clearProperty("stubserver.data");
    }

    private static MainActivity launch(String country) {
        return start(country).get();
    }

    /**
     * Consent is switched off and the country stored before setup, so the first screen loads that
     * country's lists.
     */
    private static ActivityController<MainActivity> start(String country) {
        SettingsManager.getInstance().setNeedsGdprConsent(false);
        SettingsManager.getInstance().setCurrentCountry(country);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Fragment page(MainActivity main, int position) {
        // Pages are added with the tag EXTRA_KEY followed by their position; the result is null
        // while that page is not added.
        return main.getSupportFragmentManager().findFragmentByTag("EXTRA_KEY" + position);
    }

    /** The tab page of FragmentMain of that class (and, for categories, that type). */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type, String key) {
        // Only fragments with a view count, so a tab page whose view has been destroyed is
        // skipped; a null key matches any fragment of the class.
        for (Fragment f : page(main, 0).getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null
                    && (key == null || key.equals(f.getArguments().getString("EXTRA_KEY"))))
                return type.cast(f);
        return null;
    }

    private static RecyclerView recycler(Fragment f) {
        return f.getView().findViewById(R.id.recycler);
    }

    private static int count(Fragment f) {
        return recycler(f).getAdapter().getItemCount();
    }

    /**
     * For Discover and categories, the tests below read child 0 while loading, 1 with results and
     * 2 on failure or no result; search uses 0 for results and 1 when nothing matches.
     */
    private static int shown(Fragment f) {
        return ((ViewFlipper) f.getView().findViewById(R.id.pager)).getDisplayedChild();
    }

    private static List<String> titles(Fragment f) {
        List<String> out = new ArrayList<>();
        for (Radio r : ((RadioListAdapter) recycler(f).getAdapter()).getRadios()) out.add(r.getTitle());
        return out;
    }

    private static View row(Fragment f, int position) {
        // Throws if no view holder is bound at that position, so the row must already be laid out.
        return recycler(f).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the looper (and lets HTTP calls answer) for a while. */
    private static void settle() {
        // The condition turns true only after 1.5 s of wall-clock time, so waitFor keeps running
        // its checks for that long.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Scrolls the laid-out list to its end as a user does, so it comes to rest there. */
    private static void scrollToEnd(Fragment f) {
        RecyclerView list = recycler(f);
        // Jumps to the last item, gives layout 100 ms of clock, then a drag brings the list to
        // rest so its scroll listeners see the idle state at the end.
        list.scrollToPosition(count(f) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rest(list);
    }

    /** A slow drag that ends at rest: the list reports the idle scroll state to its listeners. */
    private static void rest(RecyclerView list) {
        // Down, a 30 px move up spread over one second, and release at the same point: a slow
        // drag, after which the list comes to rest where it is.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 70, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 70, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulls the list down from its top. */
    private static void pullDown(View swipe) {
        long t = SystemClock.uptimeMillis();
        // Down near the top, then moves in 20 px steps down to y 400 and release, pulling far
        // enough for the refresh to start.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 400; y += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 50, 400, 0));
        // Robolectric draws no frames (the drawing time stays 0): the spinner's settle animation
        // is moved a second back and frames drawn until it ends; its end tells the listener.
        ViewGroup layout = (ViewGroup) swipe;
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getAnimation() != null)
                layout.getChildAt(i).getAnimation().setStartTime(-1000);
        // The bitmap only gives the draws a canvas; its pixels are never checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        swipe.draw(canvas);
        swipe.draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tabs of array_main and the toolbar menu's targets. */
    @Test
    public void mainScreenShowsTabsAndToolbarMenuOpensPages() {
        // Waits until the Discover tab page has a view before reading the tab bar.
        MainActivity main = launch("Germany");
        TestSupport.waitFor(() -> tab(main, FragmentDiscover.class, null) != null);
        TabLayout tabs = page(main, 0).getView().findViewById(R.id.tab);
        // Four tabs, Discover first and Favorite last; selecting the last one builds the Favorite
        // page.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Discover", tabs.getTabAt(0).getText());
        assertEquals("Favorite", tabs.getTabAt(3).getText());
        tabs.getTabAt(3).select();
        TestSupport.waitFor(() -> tab(main, FragmentFavorite.class, null) != null);

        Toolbar toolbar = page(main, 0).getView().findViewById(R.id.toolbar);
        // update and rate both open the store page for the app's package, privacy opens a VIEW
        // intent for the privacy page, and settings starts SettingsActivity.
        toolbar.getMenu().performIdentifierAction(R.id.update, 0);
        assertEquals("market://details?id=com.telnero.radio",
                shadowOf(main).getNextStartedActivity().getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=com.telnero.radio",
                shadowOf(main).getNextStartedActivity().getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.privacy, 0);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://site.example/privacy", privacy.getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stored home page is the tab FragmentMain opens on. */
    @Test
    public void homePageSettingPicksFirstTab() {
        // Home page 2 is the genre tab, so both the pager and the tab bar start on position 2.
        SettingsManager.getInstance().setHomePage(2);
        MainActivity main = launch("Germany");
        TestSupport.waitFor(() -> tab(main, FragmentCategory.class, "genre") != null);
        assertEquals(2, ((ViewPager) page(main, 0).getView().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, ((TabLayout) page(main, 0).getView().findViewById(R.id.tab)).getSelectedTabPosition());
    }

    /** Stored country, next page at the list's end, last (empty) page, pull to refresh. */
    @Test
    public void discoverPagesByScrollingAndRefreshesByPull() throws Exception {
        // 18 German stations: page 1 holds 10 (limit), page 2 the other 8.
        Path data = tmp.newFolder().toPath();
        // A temporary copy of the stock data turns every Brazil station into a German one, and the
        // server is started on that copy through the stubserver.data property.
        String stations = new String(Files.readAllBytes(Paths.get("stubs/data/stations.json")), StandardCharsets.UTF_8);
        Files.write(data.resolve("stations.json"), stations.replace("\"Brazil\"", "\"Germany\"").getBytes(StandardCharsets.UTF_8));
        Files.copy(Paths.get("stubs/data/ads.json"), data.resolve("ads.json"));
        System.setProperty("stubserver.data", data.toString());
        TestSupport.startServer("Germany");

        MainActivity main = launch("Germany");
        TestSupport.waitFor(() -> tab(main, FragmentDiscover.class, null) != null
                && shown(tab(main, FragmentDiscover.class, null)) == 1);
        FragmentDiscover discover = tab(main, FragmentDiscover.class, null);
        assertEquals(11, count(discover)); // 10 radios and the loading row
        assertEquals(GERMAN, titles(discover).subList(0, 9));

        scrollToEnd(discover);
        // Page 2 is asked 200 ms later; a second rest at the end asks again before it answers,
        // which cancels that call: paging goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        rest(recycler(discover));
        // 18 radios with 19 rows means the loading row is back, because another page might still
        // follow.
        TestSupport.waitFor(() -> titles(discover).size() == 18);
        assertEquals(19, count(discover));
        scrollToEnd(discover);
        TestSupport.waitFor(() -> count(discover) == 18); // page 3 is empty: the loading row goes
        assertEquals(18, titles(discover).size());

        // Back at the top, a pull counts as a refresh rather than a scroll; refreshing drops the
        // loaded pages and reloads page 1 alone, 10 radios, shown as results.
        recycler(discover).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(discover.getView().findViewById(R.id.swipe));
        TestSupport.waitFor(() -> titles(discover).size() == 10);
        assertEquals(1, shown(discover));
        assertEquals(GERMAN, titles(discover).subList(0, 9));
    }

    /** Offline, Discover is answered from the response cache, even when it is stale. */
    @Test
    @SuppressWarnings("unchecked")
    public void discoverOfflineShowsCachedRadios() throws Exception {
        // A cache interval of 0 leaves the cached answer stale at once.
        Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        // Writes the cache interval into FirebaseRemoteConfig's private defaults map before the
        // activity is built.
        defaults.setAccessible(true);
        ((Map<String, String>) defaults.get(FirebaseRemoteConfig.getInstance())).put("data_request_cache_interval", "0");
        MainActivity main = launch("Germany");
        TestSupport.waitFor(() -> tab(main, FragmentDiscover.class, null) != null
                && shown(tab(main, FragmentDiscover.class, null)) == 1);
        // The first launch fills the response cache; then the server stops and no active network
        // is reported, so the second launch can only answer from that cache.
        TestSupport.stopServer();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity offline = launch("Germany");
        TestSupport.waitFor(() -> tab(offline, FragmentDiscover.class, null) != null
                && shown(tab(offline, FragmentDiscover.class, null)) != 0);
        // The wait accepts any child other than loading; the assertions then require the results
        // view with the full German list.
        assertEquals(1, shown(tab(offline, FragmentDiscover.class, null)));
        assertEquals(GERMAN, titles(tab(offline, FragmentDiscover.class, null)));
    }

    /** Discover and categories: a failed call shows the empty view and retry loads; no result shows it too. */
    @Test
    public void listsShowEmptyViewOnNoResultOrFailureAndRetry() throws Exception {
        // With no server, both Discover and the country tab end on child 2; the retry button,
        // action, then shows child 0 at once and the results once the restarted server answers.
        TestSupport.stopServer();
        MainActivity main = launch("Germany");
        TestSupport.waitFor(() -> tab(main, FragmentDiscover.class, null) != null
                && shown(tab(main, FragmentDiscover.class, null)) == 2);
        FragmentDiscover discover = tab(main, FragmentDiscover.class, null);
        TestSupport.waitFor(() -> tab(main, FragmentCategory.class, "country") != null
                && shown(tab(main, FragmentCategory.class, "country")) == 2);
        FragmentCategory countries = tab(main, FragmentCategory.class, "country");

        TestSupport.startServer("Germany");
        discover.getView().findViewById(R.id.action).performClick();
        assertEquals(0, shown(discover));
        TestSupport.waitFor(() -> shown(discover) == 1);
        assertEquals(GERMAN, titles(discover));
        countries.getView().findViewById(R.id.action).performClick();
        assertEquals(0, shown(countries));
        TestSupport.waitFor(() -> shown(countries) == 1);
        assertEquals(3, count(countries));

        // A country the server holds no stations for also ends on child 2.
        MainActivity none = launch("Atlantis");
        TestSupport.waitFor(() -> tab(none, FragmentDiscover.class, null) != null
                && shown(tab(none, FragmentDiscover.class, null)) == 2);
    }

    /** Country rows with counts, genre rows; a tap opens page 1 with their radios; back. */
    @Test
    public void categoryTabsListStorageCategoriesAndOpenTheirRadios() {
        // Keeps the controller so the activity can be recreated at the end.
        ActivityController<MainActivity> controller = start("Germany");
        MainActivity main = controller.get();
        TabLayout tabs = page(main, 0).getView().findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        TestSupport.waitFor(() -> tab(main, FragmentCategory.class, "country") != null
                && shown(tab(main, FragmentCategory.class, "country")) == 1);
        FragmentCategory countries = tab(main, FragmentCategory.class, "country");
        assertEquals(3, count(countries));
        // Row 1 is Germany, and its subtitle is the count 9, matching the nine titles in GERMAN.
        View germany = row(countries, 1);
        assertEquals("Germany", ((TextView) germany.findViewById(R.id.title)).getText().toString());
        assertEquals("9", ((TextView) germany.findViewById(R.id.subtitle)).getText().toString());

        // A tap adds page 1, a FragmentList titled with the category, and hides page 0; back
        // removes page 1 and shows page 0 again.
        germany.performClick();
        TestSupport.waitFor(() -> page(main, 1) != null && page(main, 1).getView() != null
                && shown(page(main, 1)) == 1);
        FragmentList list = (FragmentList) page(main, 1);
        assertEquals("Germany", ((Toolbar) list.getView().findViewById(R.id.toolbar)).getTitle());
        assertEquals(GERMAN, titles(list));
        assertTrue(page(main, 0).isHidden());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(main, 1));
        assertFalse(page(main, 0).isHidden());

        tabs.getTabAt(2).select();
        TestSupport.waitFor(() -> tab(main, FragmentCategory.class, "genre") != null
                && shown(tab(main, FragmentCategory.class, "genre")) == 1);
        FragmentCategory genres = tab(main, FragmentCategory.class, "genre");
        assertEquals(4, count(genres));
        // Row 2 of the four genres is Jazz; its list holds 6 radios, each with genre Jazz.
        View jazz = row(genres, 2);
        assertEquals("Jazz", ((TextView) jazz.findViewById(R.id.title)).getText().toString());
        jazz.performClick();
        TestSupport.waitFor(() -> page(main, 1) != null && page(main, 1).getView() != null
                && shown(page(main, 1)) == 1);
        assertEquals(6, titles(page(main, 1)).size());
        for (Radio r : ((RadioListAdapter) recycler(page(main, 1)).getAdapter()).getRadios())
            assertEquals("Jazz", r.getGenre());

        // Recreated, as after a process restore, the list keeps its category.
        controller.recreate();
        // After recreate the controller holds a new activity, and its restored page 1 still shows
        // Jazz with 6 radios.
        MainActivity again = controller.get();
        TestSupport.waitFor(() -> page(again, 1) != null && page(again, 1).getView() != null
                && shown(page(again, 1)) != 0);
        assertEquals("Jazz", ((Toolbar) page(again, 1).getView().findViewById(R.id.toolbar)).getTitle());
        assertEquals(6, titles(page(again, 1)).size());
    }

    /** The search card opens page 2; 3+ characters search titles, fewer do nothing. */
    @Test
    public void searchListsMatchingTitlesFromThreeCharacters() {
        MainActivity main = launch("Germany");
        TestSupport.waitFor(() -> tab(main, FragmentDiscover.class, null) != null);
        // The search card on page 0 adds page 2 and hides page 0; search_src_text is the text
        // field inside the SearchView.
        page(main, 0).getView().findViewById(R.id.card).performClick();
        TestSupport.waitFor(() -> page(main, 2) != null && page(main, 2).getView() != null);
        FragmentSearch search = (FragmentSearch) page(main, 2);
        assertTrue(page(main, 0).isHidden());
        TextView field = search.getView().findViewById(R.id.search_src_text);

        // rock matches 5 titles regardless of case, and search shows its results as child 0.
        field.setText("rock");
        TestSupport.waitFor(() -> titles(search).size() == 5);
        for (String title : titles(search))
            assertTrue(title, title.toLowerCase().contains("rock"));
        assertEquals(0, shown(search));

        field.setText("ja"); // too short: the rock results stay
        // Gives any search that might still start time to answer before checking that the rock
        // results are unchanged.
        settle();
        assertEquals(5, titles(search).size());
        assertTrue(titles(search).contains("Alpenrock Radio"));

        // A query that matches no title switches search to child 1.
        field.setText("zzzz");
        TestSupport.waitFor(() -> shown(search) == 1);
    }
}
