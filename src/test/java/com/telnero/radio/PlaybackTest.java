/*
 * Plays radios end to end under Robolectric and checks the player sheet, the media session, the
 * notification, the stored history and the service's lifecycle. Two shadows link the framework
 * MediaSession to its MediaController through static fields. A controller reads the metadata the
 * session last set, and media-button events given to a controller are dispatched into that
 * session. openMain creates, starts and binds PlayerService itself before it opens MainActivity.
 * deliverStarts then hands queued start intents to that service, while until and idle drive the
 * main looper's clock.
 */
package com.telnero.radio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnero.radio.database.RadioDatabaseProvider;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;
import com.telnero.radio.player.Player;
import com.telnero.radio.player.PlayerService;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.adapter.RadioListAdapter;
import com.telnero.radio.util.SettingsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** A tap on a radio plays it through Player, PlayerService, RadioPlayer and the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlaybackTest.LinkedSession.class, PlaybackTest.LinkedController.class})
public class PlaybackTest {
    /** The system's part of a media session, which Robolectric leaves out: its metadata reaches
     *  its controller, keys given to its controller reach its callback. */
    @Implements(MediaSession.class)
    public static class LinkedSession extends ShadowMediaSession {
        /**
         * Last session that set metadata; LinkedController dispatches keys into it.
         */
        static MediaSession session;
        /**
         * Shared by every controller; null until a session sets metadata, and reset in setUp
         * because statics outlive a test.
         */
        static MediaMetadata metadata;
        @RealObject MediaSession real;

        /**
         * Replaces the framework method: it only records the session and its metadata.
         */
        @Implementation
        protected void setMetadata(MediaMetadata m) {
            session = real;
            metadata = m;
        }
    }

    @Implements(MediaController.class)
    public static class LinkedController extends ShadowMediaController {
        /**
         * Every controller returns the same recorded metadata, whichever session it belongs to.
         */
        @Implementation
        protected MediaMetadata getMetadata() {
            return LinkedSession.metadata;
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // The key is wrapped in a media-button intent and passed to the session's hidden
            // dispatchMediaButton, with a RemoteUserInfo for package android, pid 1 and uid 1000.
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event);
            ReflectionHelpers.callInstanceMethod(LinkedSession.session, "dispatchMediaButton",
                    ClassParameter.from(RemoteUserInfo.class, new RemoteUserInfo("android", 1, 1000)),
                    ClassParameter.from(Intent.class, intent));
            // Reports the event as handled once it has been dispatched.
            return true;
        }
    }

    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Germany");

    // Both fields are set by openMain; helpers that use them need openMain to have run first.
    private PlayerService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Clears metadata that an earlier test's session left in the shared static.
        LinkedSession.metadata = null;
        SettingsManager.getInstance().setCurrentCountry("Germany");
    }

    /** Does the system's part of Player.connect (create, start, bind PlayerService), then opens
     *  MainActivity on Discover. */
    private void openMain() throws InterruptedException {
        App app = App.getInstance();
        // Created and given a start command before binding, so the service is both started and
        // bound when MainActivity connects.
        service = Robolectric.buildService(PlayerService.class, PlayerService.createIntent(app, true))
                .create().startCommand(0, 1).get();
        // Any bind request for PlayerService now receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
        // Reports one app task while MainActivity opens.
        setAppOpen(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Player.connect started the service the system created above
        assertEquals(PlayerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Waits until more than one row is laid out in the list.
        until(() -> list().getChildCount() > 1);
    }

    private void setAppOpen(boolean open) {
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // setAppTasks fixes what ActivityManager.getAppTasks returns: one task when open, an empty
        // list when closed.
        shadowOf(am).setAppTasks(open ? Collections.singletonList(ShadowAppTask.newInstance())
                : Collections.emptyList());
    }

    /** The system's part of startService: the running service gets each start command. */
    private void deliverStarts() {
        Intent intent;
        // Each read removes the intent from the shadow's queue, so the loop hands over every
        // queued start in order and ends once none remain.
        while ((intent = shadowOf(App.getInstance()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    private RecyclerView list() {
        // The recycler inside the main fragment container, so it belongs to whichever fragment is
        // shown there.
        return main.findViewById(R.id.fragment).findViewById(R.id.recycler);
    }

    /** A view of the player sheet. */
    private <T extends View> T view(int id) {
        return main.findViewById(R.id.sheet).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Radio tapRadio(int position) {
        Radio radio = ((RadioListAdapter) list().getAdapter()).getRadios().get(position);
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        return radio;
    }

    /** Runs the main looper task by task, its clock going on as on a device, until the condition
     *  holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 10 s real-time cap; the assertion fails the test once it runs out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // With no task due, real and shadow clocks both move 5 ms so delayed tasks can fall
            // due; otherwise exactly one task runs and the condition is checked again.
            if (looper.isIdle()) {
                Thread.sleep(5);
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            } else {
                looper.runOneTask();
            }
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitState(PlaybackState state) throws InterruptedException {
        until(() -> Player.getState() == state);
        // After the state is reached, 500 ms of looper time lets the sheet, session and
        // notification catch up.
        idle(500);
    }

    /** 1 when the sheet's play/pause icon shows pause bars (playing), 0 for the play triangle. */
    private float icon(int id) {
        // Reads the drawable's private progress field; callers compare it to 0 or 1 with zero
        // tolerance.
        return ReflectionHelpers.getField(((ImageView) view(id)).getDrawable(), "progress");
    }

    private Notification notification() {
        Object manager = App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one every assertion checks; null means none is posted.
        return shadowOf((NotificationManager) manager).getNotification(1);
    }

    private int sessionState() {
        // mediaSession is private to the service, so it is read by reflection.
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        return session.getController().getPlaybackState().getState();
    }

    private void playFirst() throws InterruptedException {
        openMain();
        tapRadio(0);
        waitState(PlaybackState.PLAYING);
    }

    @Test
    public void tapOnRadioPlaysItWithSheetHistorySessionAndNotification() throws Exception {
        openMain();
        Radio radio = tapRadio(1);
        // Both spinners must be visible while the stream opens, before PLAYING is awaited.
        until(() -> view(R.id.progress_small).getVisibility() == View.VISIBLE
                && view(R.id.progress_large).getVisibility() == View.VISIBLE);
        waitState(PlaybackState.PLAYING);

        assertEquals(radio.getTitle(), text(R.id.title_small));
        assertEquals(radio.getGenre(), text(R.id.subtitle));
        // Once playing, the small spinner is hidden again.
        assertEquals(View.INVISIBLE, view(R.id.progress_small).getVisibility());
        assertEquals(1f, icon(R.id.play_small), 0f);
        assertEquals(1f, icon(R.id.play_large), 0f);

        // Playback records the radio as the last played in history.
        assertEquals(radio.getTitle(), RadioDatabaseProvider.getInstance().getLastPlayed().getTitle());

        assertEquals(PlaybackStateCompat.STATE_PLAYING, sessionState());
        // Title maps to the metadata title and genre to the artist.
        assertEquals(radio.getTitle(), LinkedSession.metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(radio.getGenre(), LinkedSession.metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertNotNull(LinkedSession.metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART));

        Notification n = notification();
        assertEquals(radio.getTitle(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(radio.getGenre(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The first notification action shows pause while playing and play when paused.
        assertEquals(R.drawable.ic_pause, n.actions[0].getIcon().getResId());
    }

    @Test
    public void sheetButtonsAndNotificationActionPauseAndPlayAgain() throws Exception {
        playFirst();
        // The small and the large sheet buttons toggle the same playback.
        view(R.id.play_small).performClick();
        waitState(PlaybackState.PAUSED);
        assertEquals(0f, icon(R.id.play_large), 0f);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, sessionState());
        assertEquals(R.drawable.ic_play, notification().actions[0].getIcon().getResId());

        view(R.id.play_large).performClick();
        waitState(PlaybackState.PLAYING);
        assertEquals(1f, icon(R.id.play_small), 0f);

        // The notification's action goes through MediaButtonReceiver to the service
        for (PlaybackState state : new PlaybackState[]{PlaybackState.PAUSED, PlaybackState.PLAYING}) {
            // Each send of the first action toggles playback: the first pauses, the second plays
            // again.
            notification().actions[0].actionIntent.send();
            // idle(0) runs the pending intent's delivery so its start intent is queued before
            // deliverStarts.
            idle(0);
            deliverStarts();
            waitState(state);
        }
    }

    @Test
    public void sheetExpandsAndCollapses() throws Exception {
        playFirst();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.sheet));
        Toolbar toolbar = view(R.id.toolbar);
        view(R.id.player_small).performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        toolbar.getMenu().performIdentifierAction(R.id.playlist, 0);
        idle(1000);
        // The playlist action sets the toolbar title to the playlist string.
        assertEquals(main.getString(R.string.action_playlist), toolbar.getTitle().toString());

        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(View.GONE, toolbar.getVisibility());

        view(R.id.player_small).performClick();
        idle(1000);
        // Back with the sheet expanded collapses the sheet.
        main.onBackPressed();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    @Test
    public void streamThatCannotOpenEndsInStop() throws Exception {
        playFirst();
        // With the server stopped, the second radio's stream cannot open, so playback ends in
        // IDLE.
        TestSupport.stopServer();
        Radio radio = tapRadio(1);
        until(() -> Player.getState() == PlaybackState.IDLE);
        idle(500);
        // The sheet still shows the radio that failed, with the play triangle and no notification.
        assertEquals(radio.getTitle(), text(R.id.title_small));
        assertEquals(View.INVISIBLE, view(R.id.progress_small).getVisibility());
        assertEquals(0f, icon(R.id.play_small), 0f);
        assertNull(notification());
    }

    @Test
    public void stopActionStopsPlaybackAndEndsServiceWithAppClosed() throws Exception {
        playFirst();
        // The notification's delete intent stops playback.
        notification().deleteIntent.send();
        deliverStarts();
        waitState(PlaybackState.IDLE);
        assertNull(notification());
        // With the app open, stopping keeps the current radio loaded.
        assertNotNull(Player.getCurrentRadio());

        tapRadio(0);
        waitState(PlaybackState.PLAYING);
        // With no app task reported, the same stop makes the service stop itself and clear the
        // current radio.
        setAppOpen(false);
        notification().deleteIntent.send();
        deliverStarts();
        idle(500);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(notification());
        assertNull(Player.getCurrentRadio());
    }

    @Test
    public void lastPlayedRadioIsLoadedNotPlayedOnServiceStart() throws Exception {
        // A radio played before, with no artwork
        Radio last = new Gson().fromJson("{id: 12, title: 'Rockstation Eisental', genre: 'Rock', image: '"
                + server.baseUrl() + "/none.png', link: '" + server.baseUrl() + "/stream/12'}", Radio.class);
        // Stored in History so it is the last played radio when the service starts.
        RadioDatabaseProvider.getInstance().insertRadio("History", last.toLocal());

        openMain();
        // The stored radio is loaded in PAUSED, not played, and no notification is posted.
        waitState(PlaybackState.PAUSED);
        until(() -> "Rockstation Eisental".equals(text(R.id.title_small)));
        assertEquals(0f, icon(R.id.play_small), 0f);
        assertNull(notification());
        assertNull(LinkedSession.metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART));
    }

    /** Headset hook clicks (down and up) as media-button intents to the service. */
    private void hook(int clicks) {
        // Sends clicks*2 events, alternating down and up; hook(2) sends down, up, down, up with 50
        // ms between, then waits 400 ms after the last.
        for (int i = 0; i < clicks * 2; i++) {
            int action = i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK);
            // Delivered straight to the service's onStartCommand, bypassing the broadcast path.
            service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key), 0, 1);
            idle(50);
        }
        idle(400);
    }

    @Test
    public void headsetHookOneClickTogglesTwoAndThreeSkipUnplugAndNoisyPause() throws Exception {
        playFirst();
        // Two clicks and three clicks each leave the state PLAYING; only a single click toggles
        // it.
        hook(2);
        assertEquals(PlaybackState.PLAYING, Player.getState());
        hook(3);
        assertEquals(PlaybackState.PLAYING, Player.getState());
        hook(1);
        waitState(PlaybackState.PAUSED);
        hook(1);
        waitState(PlaybackState.PLAYING);

        // Becoming noisy pauses; a plug broadcast with state 1 resumes and one with state 0
        // pauses.
        App.getInstance().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitState(PlaybackState.PAUSED);
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitState(PlaybackState.PLAYING);
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitState(PlaybackState.PAUSED);
    }

    @Test
    public void focusLossPausesTransientLossResumesOnGain() throws Exception {
        playFirst();
        view(R.id.play_small).performClick();
        waitState(PlaybackState.PAUSED);
        view(R.id.play_small).performClick();
        waitState(PlaybackState.PLAYING);
        AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Taken after the pause and resume, so this is the listener from the latest focus request.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        // A transient loss pauses and a later gain resumes; a full loss pauses, and a gain
        // afterwards leaves it paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitState(PlaybackState.PAUSED);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitState(PlaybackState.PLAYING);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        waitState(PlaybackState.PAUSED);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(500);
        assertEquals(PlaybackState.PAUSED, Player.getState());
    }
}
