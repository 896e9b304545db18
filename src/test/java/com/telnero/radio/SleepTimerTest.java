/*
 * Robolectric tests of the sleep timer, using FavoritesHistoryTest's helpers to launch
 * MainActivity, start playback, let time pass and drive PlayerService. The first test drags the
 * dialog's SeekArc, confirms, checks the scheduled alarm and stored values, then feeds the fired
 * ACTION_STOP intent to the service with and without an app task open. The second lets five
 * minutes pass, checks the countdown on the neutral button, and cancels.
 */
package com.telnero.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnero.radio.player.PlaybackState;
import com.telnero.radio.player.Player;
import com.telnero.radio.player.PlayerService;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.util.SettingsManager;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The sleep timer, from the player sheet's timer button to the stop it triggers. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Germany");

    /**
     * Taps the timer button and returns the dialog it shows once the main looper has run.
     */
    private static MaterialDialog openTimer(MainActivity main) {
        main.findViewById(R.id.timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static ShadowAlarmManager alarms(MainActivity main) {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Sends one touch event, in the view's own coordinates, straight to the view with down and
     * event time both now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void setSchedulesTheStopAndTheFiredAlarmStopsPlayback() throws Exception {
        MainActivity main = FavoritesHistoryTest.launch();
        FavoritesHistoryTest.play(main, 0);
        SettingsManager.getInstance().setSleepTimerMinutes(45);
        MaterialDialog dialog = openTimer(main);
        TextView minutes = dialog.getCustomView().findViewById(R.id.title);
        SeekArc arc = dialog.getCustomView().findViewById(R.id.seekbar);
        assertEquals("45 minutes", minutes.getText().toString());

        // Drag from the top to three o'clock: a quarter of 120 minutes.
        float x = arc.getWidth() / 2f, y = arc.getHeight() / 2f;
        // x, y is the arc's centre, so the drag turns 90 of 360 degrees: 120 × 90 / 360 = 30.
        touch(arc, MotionEvent.ACTION_DOWN, x, y - 50);
        touch(arc, MotionEvent.ACTION_MOVE, x + 50, y);
        touch(arc, MotionEvent.ACTION_UP, x + 50, y);
        assertEquals("30 minutes", minutes.getText().toString());

        // Robolectric's clock stands still unless advanced, so the alarm must be due exactly 30 ×
        // 60 × 1000 = 1,800,000 ms after this reading.
        long now = SystemClock.elapsedRealtime();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Playback will stop in 30 minutes", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(main).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(now + 30 * 60 * 1000, alarm.triggerAtTime);
        assertEquals(30, SettingsManager.getInstance().getSleepTimerMinutes());
        assertEquals(alarm.triggerAtTime, SettingsManager.getInstance().getSleepTimerElapsed());

        // The alarm fires while the app's task is open: the engine stops, the service stays.
        ActivityManager activityManager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        // Clearing makes the next started service the one launched by the alarm's PendingIntent.
        shadowOf(App.getInstance()).clearStartedServices();
        alarms(main).fireAlarm(alarm);
        Intent fired = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(PlayerService.ACTION_STOP, fired.getAction());
        // Robolectric does not run started services by itself, so the fired intent is handed to
        // the service controller with start id 1.
        FavoritesHistoryTest.player.withIntent(fired).startCommand(0, 1);
        FavoritesHistoryTest.later(100);
        assertEquals(PlaybackState.IDLE, Player.getState());

        // With no task left the service shuts itself down.
        shadowOf(activityManager).setAppTasks(Collections.emptyList());
        FavoritesHistoryTest.player.withIntent(fired).startCommand(0, 2);
        // The same stop with no app task left makes the service call stopSelf.
        assertTrue(shadowOf(FavoritesHistoryTest.player.get()).isStoppedBySelf());
    }

    @Test
    public void reopenedCountsDownAndCancelRemovesTheAlarm() throws Exception {
        MainActivity main = FavoritesHistoryTest.launch();
        // Confirming without touching the arc stores 20 minutes.
        openTimer(main).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(20, SettingsManager.getInstance().getSleepTimerMinutes());

        FavoritesHistoryTest.later(5 * 60 * 1000);
        MaterialDialog dialog = openTimer(main);
        // The title keeps the chosen 20 while the button shows time left: 20 minutes minus the 5
        // passed is 15:00.
        assertEquals("20 minutes", ((TextView) dialog.getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals("Cancel timer (15:00)", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        FavoritesHistoryTest.later(1000);
        // One more second refreshes the open dialog's label to 14:59.
        assertEquals("Cancel timer (14:59)", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());

        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sleep timer cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms(main).getScheduledAlarms().isEmpty());
        // FLAG_NO_CREATE gives null when no matching PendingIntent exists, so cancelling also
        // removed the stop intent.
        assertNull(PlayerService.createStopPendingIntent(main, PendingIntent.FLAG_NO_CREATE));

        // Reopened with none pending: no countdown, and cancel does nothing.
        dialog = openTimer(main);
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEUTRAL).getVisibility());
        ShadowToast.reset();
        // performClick still runs on a GONE view; with no timer pending nothing is shown.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
