/*
 * Lets the user set or cancel a sleep timer that stops playback. The arc picks 0 to 120 minutes.
 * Set schedules an alarm with PlayerService's stop PendingIntent and stores both the minutes and
 * the target time, and the neutral button cancels that alarm. While a timer is pending, a
 * once-a-second countdown shows the time left on the neutral button. A timer counts as pending
 * when a lookup of the stop PendingIntent with FLAG_NO_CREATE finds one.
 */
package com.telnero.radio.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnero.radio.R;
import com.telnero.radio.player.PlayerService;
import com.telnero.radio.util.SettingsManager;
import com.telnero.radio.util.Utils;
import com.triggertrap.seekarc.SeekArc;

public class SleepTimerDialog extends DialogFragment implements DialogInterface.OnShowListener, SeekArc.OnSeekArcChangeListener {

    private SettingsManager preferences;
    private SleepCountDownTimer timer;
    private MaterialDialog dialog;

    private TextView timerText;
    private SeekArc seekArc;

    public static void showTimerDialog(Context context) {
        // context must be an AppCompatActivity, or the cast throws ClassCastException.
        new SleepTimerDialog().show(((AppCompatActivity) context).getSupportFragmentManager(), "DialogTimer");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = SettingsManager.getInstance();
        // Remaining time is the stored target minus now, both on the elapsedRealtime clock. For
        // example, a target of 1,000,000 and a now of 400,000 give 600,000 ms, which is 10
        // minutes. A target in the past gives zero or less, so the countdown finishes as soon as
        // it starts.
        timer = new SleepCountDownTimer(preferences.getSleepTimerElapsed() - SystemClock.elapsedRealtime());
        // The neutral button gets its text only from the countdown's ticks.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.action_sleep_timer)
                .customView(createContentView(), true)
                .showListener(this)
                .positiveText(R.string.action_set)
                .onPositive((materialDialog, which) -> scheduleTimer())
                .onNeutral((materialDialog, which) -> cancelTimer())
                .build();
        return dialog;
    }

    @SuppressLint("InflateParams")
    public View createContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_timer, null);

        timerText = contentView.findViewById(R.id.title);
        seekArc = contentView.findViewById(R.id.seekbar);

        seekArc.setOnSeekArcChangeListener(this);
        // The arc runs from 0 to 120 minutes and starts at the last value that was set.
        seekArc.setMax(120);
        seekArc.setProgress(preferences.getSleepTimerMinutes());

        return contentView;
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // FLAG_NO_CREATE returns the existing PendingIntent or null, so the countdown starts only
        // while a stop alarm is still registered.
        PendingIntent pendingIntent = PlayerService.createStopPendingIntent(getActivity(),
                PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) timer.start();
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        // Shows the picked minutes, e.g. 45 while the arc sits at 45.
        timerText.setText(getString(R.string.dialog_timer_minutes, progress));
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
    }

    private void cancelTimer() {
        PendingIntent pendingIntent = PlayerService.createStopPendingIntent(getActivity(),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) return;

        // The alarm is cancelled first and then the PendingIntent itself, so later FLAG_NO_CREATE
        // lookups return null and onShow no longer starts the countdown.
        getAlarmManager().cancel(pendingIntent);
        pendingIntent.cancel();

        Toast.makeText(getActivity(), getString(R.string.notif_sleep_timer_cancelled),
                Toast.LENGTH_SHORT).show();
    }

    private void scheduleTimer() {
        // Minutes times 60 times 1000 is computed in int before widening; the maximum of 120 gives
        // 7,200,000, within int range. For example, 30 minutes adds 1,800,000 ms.
        long timeInMillis = SystemClock.elapsedRealtime() + seekArc.getProgress() * 60 * 1000;
        PendingIntent pendingIntent = PlayerService.createStopPendingIntent(getActivity(),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // ELAPSED_REALTIME_WAKEUP uses the same clock as the stored target and wakes the device
        // when it fires.
        getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeInMillis, pendingIntent);

        preferences.setSleepTimerMinutes(seekArc.getProgress());
        preferences.setSleepTimerElapsed(timeInMillis);

        Toast.makeText(getActivity(),
                getString(R.string.notif_sleep_timer_set, seekArc.getProgress()), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Stops the countdown so onTick no longer updates a dismissed dialog.
        timer.cancel();
    }

    private class SleepCountDownTimer extends CountDownTimer {

        private SleepCountDownTimer(long millisInFuture) {
            // Ticks once per second.
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            dialog.setActionButton(DialogAction.NEUTRAL, getString(R.string.action_sleep_timer_cancel) + " ("
                    + Utils.formatDuration(millisUntilFinished) + ")");
        }

        @Override
        public void onFinish() {
            // Clears the neutral button's text when the countdown reaches zero.
            dialog.setActionButton(DialogAction.NEUTRAL, null);
        }
    }
}
