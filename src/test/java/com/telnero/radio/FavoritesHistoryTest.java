/*
 * Drives MainActivity under Robolectric to check favorites and play history end to end: through a
 * row's popup menu, the Favorite tab, the player sheet's heart and the playlist sheet. Each test
 * checks both the shown list and the rows that RadioDatabaseProvider stores. launch binds a
 * PlayerService it builds itself, then waits for Discover to fill. The static helpers find
 * fragments and recycler views, tap rows, pick popup items and run the main looper over pending
 * delays. The static player field holds the service controller from the latest launch.
 */
package com.telnero.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.telnero.radio.database.RadioDatabaseProvider;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;
import com.telnero.radio.player.Player;
import com.telnero.radio.player.PlayerService;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.adapter.RadioListAdapter;
import com.telnero.radio.ui.fragment.FragmentDiscover;
import com.telnero.radio.ui.fragment.local.FragmentFavorite;
import com.telnero.radio.ui.fragment.local.FragmentPlaylist;
import com.telnero.radio.ui.fragment.player.FragmentPlayer;
import com.telnero.radio.util.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favorites (radio popup, Favorite tab, the sheet's heart) and history (playlist sheet). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryTest {
    /**
     * Controller of the PlayerService built by the latest launch; each call to launch replaces it.
     */
    static ServiceController<PlayerService> player;

    /**
     * TestSupport.Server rule for Germany, the same country that launch stores in settings.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Germany");

    /** MainActivity past consent, PlayerService bound as Player.connect asks; waits for Discover. */
    static MainActivity launch() throws Exception {
        SettingsManager.getInstance().setNeedsGdprConsent(false);
        SettingsManager.getInstance().setCurrentCountry("Germany");
        // The service is only created; the binding below hands its binder to the app, so nothing
        // goes through the system.
        player = Robolectric.buildService(PlayerService.class).create();
        // Robolectric's MediaController does not read back the session's metadata, which the
        // service's notification reads: give it some (Robolectric gap, not the app's).
        Field session = PlayerService.class.getDeclaredField("mediaSession");
        // mediaSession is a private field, so reflection is needed to reach the session.
        session.setAccessible(true);
        // The compat controller is unwrapped to the framework MediaController so its Robolectric
        // shadow can be given an empty, non-null MediaMetadata.
        shadowOf((MediaController) ((MediaSessionCompat) session.get(player.get())).getController()
                .getMediaController()).setMetadata(new MediaMetadata.Builder().build());
        // From here any bindService call for PlayerService receives this instance's onBind binder,
        // so the app's connection reaches the service created above.
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(App.getInstance(), PlayerService.class),
                player.get().onBind(new Intent(App.getInstance(), PlayerService.class)));
        // setup runs create, start and resume, so the fragments are attached before the wait
        // begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment check comes first because list dereferences the fragment's view and would
        // throw while Discover is absent; more than one item means the list has loaded.
        TestSupport.waitFor(() -> fragment(main, FragmentDiscover.class) != null
                && list(main, FragmentDiscover.class).getAdapter().getItemCount() > 1);
        return main;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first over the fragment tree: each fragment is tested before its children, and the
     * first match in getFragments order wins; null when no fragment of the type is attached.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        // Throws NullPointerException if the fragment is not attached or has no view yet.
        return fragment(main, type).getView().findViewById(R.id.recycler);
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data, not the laid-out rows, so radios scrolled off screen are
        // included in order.
        for (Radio radio : ((RadioListAdapter) list.getAdapter()).getRadios()) titles.add(radio.getTitle());
        return titles;
    }

    /** Runs the main looper over the app's short delays; real time passes for the row timestamps. */
    static void later(long ms) throws InterruptedException {
        // The short sleep lets wall-clock time move so consecutive actions get distinct
        // timestamps; idleFor then runs every main-looper task due within ms, so later(300) runs
        // anything posted up to 300 ms ahead.
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a row, waits until its radio plays. */
    static String play(MainActivity main, int position) throws Exception {
        RecyclerView discover = list(main, FragmentDiscover.class);
        String title = titles(discover).get(position);
        // Only laid-out rows have a view holder, so position must be on screen or this throws.
        discover.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The title check matters on a second play, where the state can still be PLAYING from the
        // previous radio until the new one takes over.
        TestSupport.waitFor(() -> Player.getState() == PlaybackState.PLAYING
                && title.equals(Player.getCurrentRadio().getTitle()));
        // Gives the UI's delayed updates time to run once playback has started.
        later(300);
        return title;
    }

    /** Opens a row's popup menu with its "more" button and picks an item from the shown list. */
    static void menu(RecyclerView list, int position, int itemId) throws Exception {
        // The popup opens from the row's more button, not from a click on the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.more).performClick();
        // Idling lets the popup window be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The menu items sit in a ListView somewhere inside the latest popup's content view.
        ListView items = listIn(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by id, not position, so menu order does not matter; if no item has
            // the id, nothing is clicked and the test goes on.
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
            }
        }
        // Lets the click's toast, database write and list refresh run before the caller checks
        // them.
        later(300);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        // The loop body only runs for a ViewGroup; a leaf that is not a ListView gives null. The
        // first ListView found depth-first is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static int shownChild(RecyclerView list) {
        // The recycler's direct parent must be a ViewFlipper; the tests read child 0 while rows
        // are listed and child 1 once the list is empty.
        return ((ViewFlipper) list.getParent()).getDisplayedChild();
    }

    @Test
    public void popupAddsFavoritesTabListsNewestFirstAndRemovesToEmpty() throws Exception {
        MainActivity main = launch();
        RecyclerView discover = list(main, FragmentDiscover.class);
        // Titles captured before any change, so the Favorite tab's order can be compared with
        // Discover's.
        List<String> shown = titles(discover);
        menu(discover, 0, R.id.favorite);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        menu(discover, 1, R.id.favorite);
        menu(discover, 0, R.id.favorite); // stored again: one row, now the newest

        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(3).select();
        later(300);
        RecyclerView favorites = list(main, FragmentFavorite.class);
        // Row 0 was favored first but stored again last, so newest-first puts it ahead of row 1
        // and it appears only once.
        assertEquals(Arrays.asList(shown.get(0), shown.get(1)), titles(favorites));
        assertEquals(0, shownChild(favorites));

        menu(favorites, 0, R.id.favorite_remove);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(shown.get(1)), titles(favorites));
        // The stored favorites shrink with the list, so removal deletes the database row as well
        // as the shown one.
        assertEquals(1, RadioDatabaseProvider.getInstance().queryRadios("Favorite").size());
        menu(favorites, 0, R.id.favorite_remove);
        assertTrue(RadioDatabaseProvider.getInstance().queryRadios("Favorite").isEmpty());
        // With the last favorite gone, the flipper switches from the list to its empty view.
        assertEquals(1, shownChild(favorites));
    }

    @Test
    public void sheetHeartShowsAndTogglesThePlayingRadio() throws Exception {
        MainActivity main = launch();
        // Row 1 is made a favorite before it plays, so the heart must already be on when it
        // starts.
        menu(list(main, FragmentDiscover.class), 1, R.id.favorite);
        // The same view is checked after each play, so the heart updates in place as the playing
        // radio changes.
        ImageView heart = fragment(main, FragmentPlayer.class).getView().findViewById(R.id.favorite);
        play(main, 1);
        // getCreatedFromResId tells which drawable resource the heart currently shows.
        assertEquals(R.drawable.ic_favorite_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        String title = play(main, 0);
        // Row 0 was never favored, so switching to it turns the heart off.
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());

        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(3).select();
        later(300);
        RecyclerView favorites = list(main, FragmentFavorite.class);
        // The icon and toast change at once, while the favorites list is read only after 500 ms of
        // looper time.
        heart.performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        later(500);
        // The radio just added is newest, ahead of the row 1 radio favored at the start, making
        // two entries.
        assertEquals(title, titles(favorites).get(0));
        assertEquals(2, titles(favorites).size());

        heart.performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        later(500);
        assertFalse(titles(favorites).contains(title));
    }

    @Test
    public void playlistSheetListsPlayedNewestFirstAndRemoves() throws Exception {
        MainActivity main = launch();
        // Two plays in order make two history entries, with the second as the newest.
        String first = play(main, 0);
        String second = play(main, 1);
        Toolbar toolbar = fragment(main, FragmentPlayer.class).getView().findViewById(R.id.toolbar);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.playlist_sheet));
        // The player toolbar's playlist action expands the playlist sheet; the same action at the
        // end collapses it.
        toolbar.getMenu().performIdentifierAction(R.id.playlist, 0);
        later(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        RecyclerView history = list(main, FragmentPlaylist.class);
        // History lists newest first: the second radio played comes before the first.
        assertEquals(Arrays.asList(second, first), titles(history));
        menu(history, 0, R.id.history_remove);
        assertEquals("Removed from history", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(first), titles(history));
        // After the newest entry is removed, the last-played radio falls back to the entry still
        // in history.
        assertEquals(first, RadioDatabaseProvider.getInstance().getLastPlayed().getTitle());
        menu(history, 0, R.id.history_remove);
        // Removing the final entry switches the flipper to its empty view and clears the stored
        // history.
        assertEquals(1, shownChild(history));
        assertTrue(RadioDatabaseProvider.getInstance().queryRadios("History").isEmpty());

        toolbar.getMenu().performIdentifierAction(R.id.playlist, 0);
        later(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }
}
