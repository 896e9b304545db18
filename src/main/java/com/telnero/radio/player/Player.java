/*
 * Gives the rest of the app one static entry point to the player service. connect starts the
 * service and binds to it, then keeps the resulting IIPlayerService in static state shared by all
 * callers; play, pause, getCurrentRadio and getState forward to it, ignore RemoteException and
 * fall back to defaults while no service is connected. The nested BroadcastReceiver turns the
 * service's ACTION_UPDATE broadcasts into listener calls: a broadcast carrying EXTRA_STATE reports
 * a state change, and one without it re-queries the current radio, notifies listeners and then
 * runs each update callback's onUpdate.
 */
package com.telnero.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.telnero.radio.model.Radio;

import java.util.HashSet;
import java.util.Set;

public class Player {
    /**
     * Both registries are static HashSets, so adding the same object twice keeps a single entry,
     * and each entry stays referenced until it is removed.
     */
    private static Set<PlayerListener> listeners = new HashSet<>();
    private static Set<UpdateCallback> callbacks = new HashSet<>();
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected. Every forwarding method
     * checks it for null first.
     */
    private static IIPlayerService service = null;
    private static boolean bound = false;

    public interface PlayerListener {
        void onRadioChanged(Radio radio);
        void onStateChanged(PlaybackState state);
    }

    public interface UpdateCallback {
        void onUpdate();
        void onPlaybackStopped();
    }

    public static void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public static void addCallback(UpdateCallback callback) {
        callbacks.add(callback);
    }

    public static void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public static void removeCallback(UpdateCallback callback) {
        callbacks.remove(callback);
    }

    public static class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_UPDATE is handled. Whether EXTRA_STATE is present decides between a
            // state notification and a radio notification.
            if (PlayerService.ACTION_UPDATE.equals(intent.getAction())) {
                if (intent.hasExtra(PlayerService.EXTRA_STATE)) {
                    // The service sends state.name(), and valueOf maps it back; a string that is
                    // not a PlaybackState constant would throw IllegalArgumentException.
                    notifyStateChanged(PlaybackState.valueOf(intent.getStringExtra(PlayerService.EXTRA_STATE)));
                } else {
                    notifyRadioChanged();
                }
            }
        }

        private void notifyRadioChanged() {
            // Fetches the station once through the binder, so every listener receives the same
            // object. The result is null when no service is connected or no station is loaded.
            final Radio radio = getCurrentRadio();
            for (PlayerListener listener : listeners) {
                listener.onRadioChanged(radio);
            }
            // Update callbacks fire only on station changes; state changes reach the listeners
            // alone.
            notifyCallbacks();
        }

        private void notifyStateChanged(PlaybackState state) {
            for (PlayerListener listener : listeners) {
                listener.onStateChanged(state);
            }
        }
    }

    public static void connect(final Context context) {
        if (!bound) {
            // Started with START_SILENT true, so the service does not post its notification on
            // this start. Starting the service before binding keeps it running as a started
            // service after the binding goes away.
            final Intent intent = PlayerService.createIntent(context, true);
            context.startService(intent);
            // BIND_WAIVE_PRIORITY keeps this binding from raising the service's process priority.
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder binder) {
                    // In the same process, asInterface returns the service's LocalBinder itself,
                    // so later calls skip parceling.
                    service = IIPlayerService.Stub.asInterface(binder);
                    bound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Unbinds and clears the static state, so the next connect call binds again.
                    context.unbindService(this);
                    service = null;
                    bound = false;
                }
            }, Context.BIND_WAIVE_PRIORITY);
        }
    }

    /**
     * Does nothing while no service is connected; otherwise the service loads the station, starts
     * it and records it in its history.
     */
    public static void play(Radio radio) {
        if (service != null) {
            try {
                service.play(radio);
            } catch (RemoteException e) {
                // Ignore
            }
        }
    }

    public static void pause() {
        if (service != null) {
            try {
                // Goes to the service's pause, which toggles playback, so calling this twice
                // resumes.
                service.pause();
            } catch (RemoteException e) {
                // Ignore
            }
        }
    }

    public static Radio getCurrentRadio() {
        if (service != null) {
            try {
                return service.getRadio();
            } catch (RemoteException e) {
                // Ignore
            }
        }

        return null;
    }

    public static PlaybackState getState() {
        if (service != null) {
            try {
                // Converts the service's state name back to the enum. IDLE is returned when no
                // service is connected or the call fails.
                return PlaybackState.valueOf(service.getState());
            } catch (RemoteException e) {
                // Ignore
            }
        }

        return PlaybackState.IDLE;
    }

    public static void notifyCallbacks() {
        for (UpdateCallback callback : callbacks) {
            callback.onUpdate();
        }
    }
}
