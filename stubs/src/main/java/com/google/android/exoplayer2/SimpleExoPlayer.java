// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds playWhenReady and volume, and tells its listeners of its states on the main thread:
 * prepare() reports STATE_BUFFERING, opens the stream on a background thread, then reports
 * STATE_READY, or onPlayerError followed by STATE_IDLE when the stream can't be opened.
 * No audio is decoded or played.
 */
public class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private float volume = 1f;
    private int playbackState = STATE_IDLE;
    /** Bumped by prepare, stop and release, so the result of an older load is dropped. */
    private int loadGeneration;

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector,
            LoadControl loadControl) {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        final int generation = ++loadGeneration;
        setPlaybackState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                try {
                    mediaSource.load();
                } catch (IOException | RuntimeException e) {
                    failure = e instanceof IOException ? (IOException) e : new IOException(e);
                }
                final IOException error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (error == null) {
                            setPlaybackState(STATE_READY);
                        } else {
                            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
                            for (EventListener listener : listeners) {
                                listener.onPlayerError(exception);
                            }
                            setPlaybackState(STATE_IDLE);
                        }
                    }
                });
            }
        }, "ExoPlayerLoader").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        setPlaybackState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop() {
        loadGeneration++;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        loadGeneration++;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
