/*
 * Runs the radio player as an Android service that owns the playback engine, a media session and
 * the playback notification, and that serves remote-control calls through LocalBinder. onCreate
 * builds the engine, the session and the notification channel, then restores the last played
 * station. Engine events come back through the PlayerEngine.Listener methods: each one broadcasts
 * ACTION_UPDATE within the app, and a state change also refreshes the session metadata, the
 * session playback state and the notification, moving the service into or out of the foreground.
 * Stop requests from the notification, the media session, the binder and engine errors all go
 * through stopPlayback, which either just stops the engine or tears everything down through
 * releaseResources when no app task remains.
 */
package com.telnero.radio.player;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.telnero.radio.R;
import com.telnero.radio.database.RadioDatabaseProvider;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.engine.PlayerEngine;
import com.telnero.radio.util.IntentHelper;

import java.util.List;

public class PlayerService extends Service implements PlayerEngine.Listener {
    /**
     * Sent to the app's package on every station or state change; Player.BroadcastReceiver
     * consumes it.
     */
    public static final String ACTION_UPDATE = "PlayerService.ACTION_UPDATE";
    /**
     * The notification's delete intent and its cancel button both deliver this action, and
     * onStartCommand turns it into stopPlayback.
     */
    public static final String ACTION_STOP = "PlayerService.ACTION_STOP";

    public static final String EXTRA_STATE = "PlayerService.EXTRA_STATE";

    /**
     * Read on every start command. When true, updateNotification posts nothing until the engine is
     * playing.
     */
    private static final String START_SILENT = "PlayerService.START_SILENT";

    private static final String NOTIFICATION_CHANNEL_ID = "PlayerService.NOTIFICATION_CHANNEL_ID";

    /**
     * Static, so it is built on the first onBind and the same LocalBinder is returned for every
     * later bind in this process.
     */
    private static IBinder binder;

    private RadioPlayer engine;
    private MediaSessionCompat mediaSession;

    private boolean stopRequested;
    private boolean released;
    private boolean silent;

    /**
     * Player.connect calls this with true for both its startService and its bindService.
     */
    public static Intent createIntent(Context context, boolean startSilent) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtra(START_SILENT, startSilent);
        return intent;
    }

    /**
     * Uses request code 0 with a fixed action, so repeated calls refer to the same PendingIntent;
     * flags decide how an existing one is treated.
     */
    public static PendingIntent createStopPendingIntent(Context context, int flags) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_STOP);
        return PendingIntent.getService(context, 0, intent, flags);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new LocalBinder(this);
        }

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The listener is set before the last station is loaded so that engine events from the
        // load reach this service. The session is built first because onStateChanged uses
        // mediaSession.
        engine = new RadioPlayer(this);
        engine.setListener(this);
        initMediaSession();
        createNotificationChannel();

        Radio lastRadio = RadioDatabaseProvider.getInstance(this).getLastPlayed();
        if (lastRadio != null) {
            // Restores the last played station from the database into the engine, passing false
            // where LocalBinder.play passes true.
            engine.loadRadio(lastRadio, false);
        }
    }

    private void initMediaSession() {
        ComponentName mediaButtonComponentName = new ComponentName(this, MediaButtonReceiver.class.getName());
        mediaSession = new MediaSessionCompat(this, "RadioBoxPlayer", mediaButtonComponentName, null);
        mediaSession.setCallback(new MediaCallback(this));
        // Tapping the session opens the main screen as single-top. FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent with the same request code.
        mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, IntentHelper.getMainIntent(this).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT));
        // Handles media buttons and transport controls
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Actions: stop, pause, play, play/pause; state: none
        final PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .setState(PlaybackStateCompat.STATE_NONE, 0L, 0.0f).build();
        // The session starts in STATE_NONE until the first engine state change replaces it.
        mediaSession.setPlaybackState(playbackState);

        // Media button presses go to MediaButtonReceiver, which passes them to this service.
        // onStartCommand then sees EXTRA_KEY_EVENT and hands the intent back to the session.
        PendingIntent mediaButtonReceiverIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(this, MediaButtonReceiver.class), 0);
        mediaSession.setMediaButtonReceiver(mediaButtonReceiverIntent);
        mediaSession.setActive(true);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26. Below that, the channel id given to
        // NotificationCompat.Builder has no effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel's display name is its id plus "-name". Low importance lets notifications
            // appear without sound.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID + "-name", importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            silent = intent.getBooleanExtra(START_SILENT, false);
            // Key-event intents are handled by the session, which ends up in MediaCallback; other
            // start intents are checked only for ACTION_STOP.
            if (intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                MediaButtonReceiver.handleIntent(mediaSession, intent);
            } else if (ACTION_STOP.equals(intent.getAction())) {
                stopPlayback();
            }
        }

        // With START_STICKY the system may restart the service after killing it and pass a null
        // intent, which the null check above covers.
        return START_STICKY;
    }

    @Override
    public void onRadioChanged(Radio radio) {
        // setPackage keeps the broadcast inside the app, and the permission string limits delivery
        // to receivers that hold it.
        Intent intent = new Intent(ACTION_UPDATE).setPackage(getPackageName());
        sendBroadcast(intent, "com.telnero.radio.BROADCAST_PERMISSION");
    }

    @Override
    public void onStateChanged(PlaybackState state) {
        Intent intent = new Intent(ACTION_UPDATE).setPackage(getPackageName()).putExtra(EXTRA_STATE, state.name());
        sendBroadcast(intent, "com.telnero.radio.BROADCAST_PERMISSION");

        // With no station loaded, only the broadcast goes out; the session and the notification
        // are left unchanged.
        if (engine.getRadio() == null) {
            return;
        }

        final Radio radio = engine.getRadio();

        // Title, channel and genre fill both the standard keys and the display keys. Default
        // artwork is sent as null so the session shows no art, while the notification still uses
        // getArtwork.
        final MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, radio.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, radio.getChannel())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, radio.getChannel())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, radio.getGenre())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, radio.getGenre())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, engine.isDefaultArtwork() ? null : engine.getArtwork())
                .build();
        mediaSession.setMetadata(metadata);

        // Actions: stop, pause, play, play/pause
        final PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .setState(getPlaybackStateCode(state), 0L, 0.0f).build();
        mediaSession.setPlaybackState(playbackState);

        updateNotification(state);
    }

    /**
     * Reads title, subtitle and description back from the session metadata, so it must run after
     * onStateChanged has called setMetadata; before any metadata is set, getMetadata would return
     * nothing to read.
     */
    private void updateNotification(PlaybackState state) {
        final MediaControllerCompat controller = mediaSession.getController();
        final MediaDescriptionCompat description = controller.getMetadata().getDescription();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(engine.getArtwork())
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setContentIntent(controller.getSessionActivity())
                .setDeleteIntent(createDeleteIntent())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(0L)
                .setShowWhen(false);

        // The only action sits at index 0, which the compact view shows. Its icon is pause while
        // playing and play in every other state, and it sends a play/pause key event.
        final NotificationCompat.Action playPauseAction = new NotificationCompat.Action(state == PlaybackState.PLAYING ? R.drawable.ic_pause : R.drawable.ic_play, "", createMediaButtonPendingIntent(this, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        builder.addAction(playPauseAction);

        final android.support.v4.media.app.NotificationCompat.MediaStyle style = new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(new int[]{0}).setShowCancelButton(true).setCancelButtonIntent(createDeleteIntent())
                .setMediaSession(mediaSession.getSessionToken());
        builder.setStyle(style);

        // After a silent start or a stop request, nothing is posted unless the engine is playing.
        // For example, a silent connect that only restores the last station posts no notification.
        if (silent || stopRequested) {
            if (!engine.isPlaying()) {
                return;
            }
        }

        // From here on a notification is shown, so the stop request is cleared. Since reaching
        // this point with silent true requires playback, the &= always leaves silent false in that
        // case.
        stopRequested = false;
        silent &= !engine.isPlaying();

        // Before Lollipop the notification is always posted in the foreground, whatever the
        // playback state.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            startForeground(1, builder.build());
            return;
        }

        if (!engine.isPlaying()) {
            // If playback have paused, make service destroyable
            startService(new Intent(this, PlayerService.class));
            // The false argument keeps the notification, and notify with the same id 1 replaces
            // its content. The service leaves the foreground while the notification stays.
            stopForeground(false);

            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(1, builder.build());
        } else {
            // Id 1 is shared with notify and with onTaskRemoved's cancel, so all three act on the
            // same notification.
            startForeground(1, builder.build());
        }
    }

    /**
     * PLAYING, PAUSED and BUFFERING map directly to session states; every other state, including
     * IDLE, becomes STATE_NONE.
     */
    private int getPlaybackStateCode(PlaybackState state) {
        switch (state) {
            case PLAYING:
                return PlaybackStateCompat.STATE_PLAYING;
            case PAUSED:
                return PlaybackStateCompat.STATE_PAUSED;
            case BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;
        }

        return PlaybackStateCompat.STATE_NONE;
    }

    /**
     * Uses the key code as the request code, so each key gets its own PendingIntent. Only an
     * ACTION_DOWN event is packed, and the broadcast is limited to the app's package.
     */
    private PendingIntent createMediaButtonPendingIntent(Context context, int keyCode) {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(context.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return PendingIntent.getBroadcast(context, keyCode, intent, 0);
    }

    /**
     * Dismissing the notification sends ACTION_STOP back to this service.
     */
    private PendingIntent createDeleteIntent() {
        return createStopPendingIntent(this, 0);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        stopPlayback();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (engine == null) {
            releaseResources();
            return;
        }

        if (stopRequested || !engine.isPlaying()) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
            releaseResources();
        } else {
            onStateChanged(engine.getState());
        }
    }

    @Override
    public void onDestroy() {
        // releaseResources returns at once if it has already run, for example after stopSelf.
        // Killing the process afterwards also discards Player's static state and the static
        // binder.
        releaseResources();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressWarnings("deprecation")
    private boolean isAppTaskRunning() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (int i = 0; i < processes.size(); i++) {
                if (processes.get(i).processName.equals("com.telnero.radio")) {
                    return true;
                }
            }
        } else {
            if (!activityManager.getAppTasks().isEmpty()) {
                return true;
            }
        }

        return false;
    }

    private void stopPlayback() {
        // Set first, so that the state change caused by engine.stop does not make
        // updateNotification post a new notification unless the engine is still playing.
        stopRequested = true;

        // With no app task left, the whole service is torn down. Otherwise only the engine stops
        // and the foreground notification is removed, so the bound UI keeps a live service.
        if (!isAppTaskRunning()) {
            releaseResources();
        } else {
            engine.stop();
            stopForeground(true);
        }
    }

    private void releaseResources() {
        // This guard makes repeated calls, such as from stopPlayback and then onDestroy, do
        // nothing after the first.
        if (released) {
            return;
        }

        if (engine != null) {
            // The listener is cleared before release so that events the engine sends while
            // shutting down do not reach a service that is being torn down.
            engine.setListener(null);
            engine.release();
            engine = null;
        }

        mediaSession.release();
        stopForeground(true);
        stopSelf();
        released = true;
    }

    /**
     * Carries binder calls to the service. After releaseResources sets engine to null, each method
     * does nothing or returns a default: false, IDLE's name or null.
     */
    public static class LocalBinder extends IIPlayerService.Stub {
        private PlayerService service;

        private LocalBinder(PlayerService service) {
            this.service = service;
        }

        private boolean isServiceReady() {
            return service != null && service.engine != null;
        }

        @Override
        public void play(Radio radio) {
            if (isServiceReady()) {
                service.engine.loadRadio(radio, true);
                // Each play call also inserts the station into the "History" table through
                // toLocal, which stamps it with the current time.
                RadioDatabaseProvider.getInstance(service).insertRadio("History", radio.toLocal());
            }
        }

        @Override
        public void resume() {
            if (isServiceReady()) {
                service.engine.play();
            }
        }

        @Override
        public void pause() {
            if (isServiceReady()) {
                // Toggles playback instead of always pausing, which is why a single headset click
                // through Player.pause resumes a paused stream.
                service.engine.togglePlayback();
            }
        }

        @Override
        public void stop() {
            if (isServiceReady()) {
                service.engine.stop();
            }
        }

        @Override
        public void shutdown() {
            if (isServiceReady()) {
                // Goes through stopPlayback, so it may tear down the whole service if no app task
                // remains.
                service.stopPlayback();
            }
        }

        @Override
        public boolean isPlaying() {
            return isServiceReady() && service.engine.isPlaying();
        }

        @Override
        public String getState() {
            if (isServiceReady()) {
                return service.engine.getState().name();
            }

            return PlaybackState.IDLE.name();
        }

        @Override
        public Radio getRadio() {
            if (isServiceReady()) {
                return service.engine.getRadio();
            }

            return null;
        }
    }

    private static class MediaCallback extends MediaSessionCompat.Callback {
        private PlayerService service;
        /**
         * Created with no looper argument, so the handler uses the looper of the thread that
         * builds the callback; clickRunnable runs there.
         */
        private Handler handler = new Handler();
        /**
         * Counts headset clicks within the current 300 ms window; clickRunnable resets it after
         * acting.
         */
        private int clickCount;
        // Headset hook clicks: one toggles playback, two and three go to the library's skip handlers
        private final Runnable clickRunnable = () -> {
            // Counts above three also go to onSkipToPrevious, and this class does not override
            // either skip handler. Player.pause has an effect only while Player holds a service
            // connection.
            if (clickCount == 1) {
                if (isEngineReady()) {
                    Player.pause();
                }
            } else if (clickCount == 2) {
                onSkipToNext();
            } else {
                onSkipToPrevious();
            }

            clickCount = 0;
        };

        MediaCallback(PlayerService service) {
            super();
            this.service = service;
        }

        private boolean isEngineReady() {
            return service != null && service.engine != null;
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            // Each short release of the hook key cancels the pending runnable and re-posts it, so
            // it fires 300 ms after the last click. For example, two clicks 200 ms apart run it
            // once with a count of 2. Returning true also consumes the hook's down events.
            final KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            final int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isLongPress()) {
                    clickCount++;
                    handler.removeCallbacks(clickRunnable);
                    handler.postDelayed(clickRunnable, 300);
                }

                return true;
            }

            // Every other key goes to the library's default handling, which dispatches to the
            // transport methods below.
            return super.onMediaButtonEvent(mediaButtonIntent);
        }

        @Override
        public void onPlay() {
            if (isEngineReady()) {
                service.engine.play();
            }
        }

        @Override
        public void onPause() {
            if (isEngineReady()) {
                // Pauses the engine directly, unlike the headset single click, which toggles
                // through Player.
                service.engine.pause();
            }
        }

        @Override
        public void onStop() {
            if (isEngineReady()) {
                // Handled like the notification's stop, going through stopPlayback and therefore
                // possibly a full teardown.
                service.stopPlayback();
            }
        }
    }
}
