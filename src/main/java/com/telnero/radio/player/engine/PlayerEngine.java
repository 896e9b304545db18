/*
 * Contract for a radio playback engine: loading a radio, transport and volume control, state
 * queries, and a listener told of state changes, radio changes and ExoPlayer errors.
 */
package com.telnero.radio.player.engine;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;

public interface PlayerEngine {
	void setListener(Listener listener);
	void load(Radio radio, boolean playWhenReady);
	void play();
	void pause();
	void setVolume(float volume);
	void stop();
	void release();
	boolean isPlaying();
	Radio getRadio();
	PlaybackState getState();
	
	interface Listener {
		void onStateChanged(PlaybackState state);
		void onRadioChanged(Radio radio);
		void onPlayerError(ExoPlaybackException error);
	}
}
