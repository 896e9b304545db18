package com.telnero.radio.player.engine;

import android.content.Context;
import android.net.Uri;

import com.google.android.a.a.h;
import com.google.android.a.d.c_2;
import com.google.android.a.d_2;
import com.google.android.a.e_2;
import com.google.android.a.g.n;
import com.google.android.a.g_2;
import com.google.android.a.i.f;
import com.google.android.a.j.k;
import com.google.android.a.r;
import com.google.android.a.s;
import com.google.android.a.x;
import com.google.android.a.y;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;

/**
 * state holds the last PlaybackState reported to the listener, starting at IDLE.
 */
public class ExoPlayerWrapper implements Player2 {
	private x exoPlayer;
	private com.google.android.a.j.f.a_2 dataSourceFactory;
	private com.google.android.a.d.h bandwidthMeter;
	private Radio radio;
	private Listener listener;
	private PlaybackState state = PlaybackState.IDLE;

	static {
		h.a = true;
	}

	public ExoPlayerWrapper(Context context) {
		dataSourceFactory = new k(context, "RadioBoxPlayer");
		bandwidthMeter = new c_2();

		exoPlayer = g_2.a(new d_2(context),
			new com.google.android.a.i.b_2(new com.google.android.a.i.c_2.a_2()),
			new com.google.android.a.c_2());

		// Registered here and removed in release() before the player is freed.
		exoPlayer.a(eventListener);
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void load(Radio radio, boolean playWhenReady) {
		// The listener learns of the new radio before the new source is handed to the player, so
		// it sees it ahead of any state change from this load.
		this.radio = radio;

		if(listener != null)
			listener.onRadioChanged(radio);

		exoPlayer.a(new com.google.android.a.g.d_2.a_2(dataSourceFactory)
			.a(bandwidthMeter)
			.a(Uri.parse(radio.getLink())));

		exoPlayer.a(playWhenReady);
	}

	@Override
	public void play() {
		// play and pause only pass true or false. Neither reloads the source.
		exoPlayer.a(true);
	}

	@Override
	public void pause() {
		exoPlayer.a(false);
	}

	@Override
	public void setVolume(float volume) {
		exoPlayer.a(volume);
	}

	@Override
	public void stop() {
		exoPlayer.b();
	}

	@Override
	public void release() {
		exoPlayer.b(eventListener);
		exoPlayer.c();
		// After release every other method would dereference null, so the wrapper is single use.
		exoPlayer = null;
	}

	@Override
	public boolean isPlaying() {
		return exoPlayer.a();
	}

	@Override
	public Radio getRadio() {
		return radio;
	}

	@Override
	public PlaybackState getState() {
		return state;
	}

	private final s.a_2 eventListener = new s.a_2() {
		@Override
		public void a(n trackGroups, f trackSelections) {

		}

		@Override
		public void a(y timeline, Object manifest) {
		}

		@Override
		public void a(boolean isLoading) {

		}

		// Only transitions are forwarded. Two callbacks with state 3 and the flag on report
		// PLAYING once.
		@Override
		public void a(boolean playWhenReady, int playbackState) {
			PlaybackState state = PlaybackState.fromPlayerState(playWhenReady, playbackState);

			if (ExoPlayerWrapper.this.state != state) {
				ExoPlayerWrapper.this.state = state;

				if(listener != null)
					listener.onStateChanged(ExoPlayerWrapper.this.state);
			}
		}

		@Override
		public void a() {

		}

		@Override
		public void a(e_2 error) {
			if(listener != null)
			listener.onPlayerError(error);
		}

		@Override
		public void a(int repeatMode) {

		}

		@Override
		public void a(r error) {

		}
	};
}
