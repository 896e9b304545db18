/*
 * Robolectric tests that drive SettingsActivity as a user would and check what each row shows,
 * stores and starts, plus the support dialog MainActivity raises on back. The server rule resets
 * the app's static singletons and starts the test server for Germany, and setUp then writes
 * consent and country into the fresh SettingsManager. openSettings reaches the screen through
 * MainActivity's toolbar menu, row finds a list row by its title, and choose and pick open a row's
 * list dialog, check it and tap an item. The main looper is idled before views or dialogs are read
 * so that posted work has run.
 */
package com.telnero.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.activity.SettingsActivity;
import com.telnero.radio.util.SettingsManager;
import com.telnero.support.theme.ThemeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** SettingsActivity's rows and the support dialog on MainActivity's back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsTest {

    /**
     * Before each test this clears the app's static singletons and HTTP cache, then starts
     * RadioServer on the port of the url_api remote-config default; afterwards it stops the
     * server.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Germany");

    /**
     * JUnit runs the rule's before() ahead of this method, so these values go into the
     * SettingsManager obtained after its static instance was cleared.
     */
    @Before
    public void setUp() throws Exception {
        SettingsManager.getInstance().setNeedsGdprConsent(false);
        SettingsManager.getInstance().setCurrentCountry("Germany");
    }

    private static String str(int res) {
        return App.getInstance().getString(res);
    }

    /** Opens settings as the user does: MainActivity's toolbar menu, item settings. */
    private static ActivityController<SettingsActivity> openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper in 50 ms steps until the toolbar exists, failing after ten seconds
        // of wall time.
        TestSupport.waitFor(() -> main.findViewById(R.id.toolbar) != null);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Fires the settings item as a tap would, without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
        // Robolectric records started activities instead of launching them; this takes the intent
        // MainActivity sent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup();
    }

    private static RecyclerView rows(Activity settings) {
        // Idling first lets the fragment transaction commit and the list lay out its rows.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) ((SettingsActivity) settings).getSupportFragmentManager()
                .findFragmentById(R.id.fragment).getView();
    }

    /** The row whose title is the given text. */
    private static View row(Activity settings, int titleRes) {
        RecyclerView list = rows(settings);
        // getChildCount counts only attached rows, so an off-screen row is not found; the h1000dp
        // screen from @Config leaves room for all eight rows checked below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (str(titleRes).equals(((TextView) child.findViewById(R.id.title)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + str(titleRes));
    }

    private static MaterialDialog choose(Activity settings, int titleRes, String[] items, int selected) {
        // Tapping the row opens its list dialog, and getLatestDialog returns the most recently
        // shown one.
        row(settings, titleRes).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Items are compared as strings in order, so the dialog must list exactly the resource
        // array's entries.
        assertEquals(Arrays.asList(items), dialog.getItems().stream().map(Object::toString)
                .collect(java.util.stream.Collectors.toList()));
        // The preselected index comes from the stored setting, for example 0 for the theme when
        // none has been chosen.
        assertEquals(selected, dialog.getSelectedIndex());
        return dialog;
    }

    private static void pick(MaterialDialog dialog, int index) {
        // findViewHolderForAdapterPosition gives null for a position with no bound view, so the
        // dialog's list must lay out first.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        // Idling after the tap runs the work the choice posts, such as the recreation checked in
        // the theme test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowRowsRateAndBackArrow() {
        SettingsActivity settings = openSettings().get();
        RecyclerView list = rows(settings);
        int[] titles = {R.string.pref_general, R.string.pref_notification, R.string.pref_theme,
                R.string.pref_page, R.string.action_about, R.string.pref_app_version,
                R.string.pref_software_library, R.string.pref_support_development};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(str(titles[i]), ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals("1.0.4", ((TextView) row(settings, R.string.pref_app_version).findViewById(R.id.subtitle)).getText().toString());
        assertEquals(str(R.string.pref_software_library_desc),
                ((TextView) row(settings, R.string.pref_software_library).findViewById(R.id.subtitle)).getText().toString());
        View rate = row(settings, R.string.pref_support_development);
        assertEquals(str(R.string.action_rate_me), ((TextView) rate.findViewById(R.id.action)).getText().toString());

        // Version and library rows do nothing; rate opens the store listing.
        row(settings, R.string.pref_app_version).performClick();
        row(settings, R.string.pref_software_library).performClick();
        // Null means neither tap above started an activity, since a started intent would still be
        // queued.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        rate.performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telnero.radio", store.getDataString());

        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        // The navigation arrow is an ImageButton child of the toolbar, so tapping every
        // ImageButton taps it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void notificationSwitchStoresChoiceAndTopic() {
        SettingsActivity settings = openSettings().get();
        View row = row(settings, R.string.pref_notification);
        SwitchCompat toggle = row.findViewById(R.id.action);
        assertTrue(toggle.isChecked());
        String topic = "news";
        // Tapping the whole row toggles the switch: the three taps go on to off, off to on, then
        // on to off.
        row.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(SettingsManager.getInstance().isNotificationEnabled());
        row.performClick();
        assertTrue(SettingsManager.getInstance().isNotificationEnabled());
        // Turning notifications back on subscribes to the news topic; the next tap unsubscribes.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        row.performClick();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));

        // A new settings screen starts from the stored choice.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The third tap left the choice off, so a screen built with no intent shows the switch
        // unchecked.
        assertFalse(((SwitchCompat) row(again, R.string.pref_notification).findViewById(R.id.action)).isChecked());
    }

    @Test
    public void themeRowAppliesThemeHereAndOnOtherScreensOnResume() throws Exception {
        // MainActivity is paused here so that its later resume is where it must pick up the theme
        // change.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity oldMain = main.get();
        main.pause();
        Thread.sleep(5); // ThemeUtils stamps the change in wall-clock milliseconds
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity old = settings.get();
        // The dialog opens on item 0 and item 1 is tapped; the night primary colour below shows
        // item 1 is the dark theme.
        pick(choose(old, R.string.pref_theme, App.getInstance().getResources().getStringArray(R.array.array_themes), 0), 1);

        int dark = ContextCompat.getColor(App.getInstance(), R.color.colorPrimaryNight);
        assertNotSame(old, settings.get());
        assertEquals(dark, ThemeUtils.getPrimaryColor(settings.get()));
        // The controller now holds a new SettingsActivity, and its dialog preselects 1 from the
        // stored choice.
        assertEquals(1, choose(settings.get(), R.string.pref_theme,
                App.getInstance().getResources().getStringArray(R.array.array_themes), 1).getSelectedIndex());

        main.resume();
        // Advancing the looper clock 300 ms runs delayed work posted on resume, which here
        // recreates MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotSame(oldMain, main.get());
        assertEquals(dark, ThemeUtils.getPrimaryColor(main.get()));
    }

    @Test
    public void homePageRowStoresFirstTab() {
        SettingsActivity settings = openSettings().get();
        pick(choose(settings, R.string.pref_page, App.getInstance().getResources().getStringArray(R.array.array_main), 0), 3);
        assertEquals(3, SettingsManager.getInstance().getHomePage());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A MainActivity created afterwards reads the stored 3 and opens its pager on that page.
        ViewPager tabs = main.findViewById(R.id.pager);
        assertEquals(3, tabs.getCurrentItem());
    }

    @Test
    public void backOnFirstPageShowsSupportDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on another page returns to page 0 without the dialog.
        main.findViewById(R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog has been created in this test, so back away from page 0 only changed the page.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("EXTRA_KEY0").isVisible());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("EXTRA_KEY2"));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        // The neutral button opens the same store listing as the settings rate row.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.telnero.radio", store.getDataString());

        // A third back shows the dialog again; its positive button is what finishes MainActivity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }
}
