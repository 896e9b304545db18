/*
 * Maps ExoPlayer's playback state and play-when-ready flag onto the app's five states; only
 * STATE_READY looks at the flag, and any unlisted state, including idle, becomes IDLE.
 */
package com.telnero.radio.player;

import static com.google.android.exoplayer2.Player.STATE_BUFFERING;
import static com.google.android.exoplayer2.Player.STATE_ENDED;
import static com.google.android.exoplayer2.Player.STATE_READY;

public enum PlaybackState {
	IDLE, BUFFERING, PLAYING, PAUSED, STOPPED;
	
	public static PlaybackState fromPlayerState(boolean playWhenReady, int state){
		switch (state){
			case STATE_BUFFERING:
				return BUFFERING;
			case STATE_ENDED:
				return STOPPED;
			case STATE_READY:
				return playWhenReady ? PLAYING : PAUSED;
			default:
				return IDLE;
		}
	}
}
