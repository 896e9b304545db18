/*
 * Implements PlayerEngine on one SimpleExoPlayer built in the constructor, playing each radio's
 * link as an extractor-based stream. Commands only set ExoPlayer's play-when-ready flag, and
 * isPlaying reports that flag rather than actual output, so a buffering stream that was asked to
 * play counts as playing. ExoPlayer's state callbacks are folded into a PlaybackState that is
 * cached and passed to the listener only when it changes, while errors are forwarded as they
 * arrive. After release the player field is null, so no other method may follow it.
 */
package com.telnero.radio.player.engine;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;

public class ExoPlayerWrapper implements PlayerEngine {
	private SimpleExoPlayer exoPlayer;
	private DataSource.Factory dataSourceFactory;
	private ExtractorsFactory extractorsFactory;
	private Radio radio;
	private Listener listener;
	private PlaybackState state = PlaybackState.IDLE;

	static {
		// Set in a static initializer so it applies before the first player instance is created.
		DefaultAudioSink.enablePreV21AudioSessionWorkaround = true;
	}

	public ExoPlayerWrapper(Context context) {
		// The string is the user agent given to the data source factory.
		dataSourceFactory = new DefaultDataSourceFactory(context, "RadioBoxPlayer");
		extractorsFactory = new DefaultExtractorsFactory();

		exoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context),
			new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()),
			new DefaultLoadControl());

		exoPlayer.addListener(eventListener);
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void load(Radio radio, boolean playWhenReady) {
		// Stored and announced before preparing, so the listener and getRadio see the new radio
		// even if preparing fails afterwards.
		this.radio = radio;

		if(listener != null)
			listener.onRadioChanged(radio);

		// Each load prepares a new media source, replacing whatever the player held before.
		exoPlayer.prepare(new ExtractorMediaSource.Factory(dataSourceFactory)
			.setExtractorsFactory(extractorsFactory)
			.createMediaSource(Uri.parse(radio.getLink())));

		exoPlayer.setPlayWhenReady(playWhenReady);
	}

	@Override
	public void play() {
		exoPlayer.setPlayWhenReady(true);
	}

	@Override
	public void pause() {
		exoPlayer.setPlayWhenReady(false);
	}

	@Override
	public void setVolume(float volume) {
		exoPlayer.setVolume(volume);
	}

	@Override
	public void stop() {
		exoPlayer.stop();
	}

	@Override
	public void release() {
		// Removed first so no callback reaches the listener during or after release.
		exoPlayer.removeListener(eventListener);
		exoPlayer.release();
		exoPlayer = null;
	}

	@Override
	public boolean isPlaying() {
		return exoPlayer.getPlayWhenReady();
	}

	@Override
	public Radio getRadio() {
		return radio;
	}

	@Override
	public PlaybackState getState() {
		return state;
	}

	private final Player.EventListener eventListener = new Player.EventListener() {
		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

		}

		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest) {
		}

		@Override
		public void onLoadingChanged(boolean isLoading) {

		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// Example: STATE_READY with playWhenReady false yields PAUSED; a repeated callback
			// that maps to the cached state is dropped by the comparison below.
			PlaybackState state = PlaybackState.fromPlayerState(playWhenReady, playbackState);

			if (ExoPlayerWrapper.this.state != state) {
				ExoPlayerWrapper.this.state = state;

				if(listener != null)
					listener.onStateChanged(ExoPlayerWrapper.this.state);
			}
		}

		@Override
		public void onPositionDiscontinuity() {

		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			if(listener != null)
			listener.onPlayerError(error);
		}

		@Override
		public void onRepeatModeChanged(int repeatMode) {

		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

		}
	};
}
