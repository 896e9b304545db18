package com.telnero.radio.player;

public enum PlaybackState {
	IDLE, BUFFERING, PLAYING, PAUSED, STOPPED;
	
	// Player states: 2 buffering, 3 ready, 4 ended
	public static PlaybackState fromPlayerState(boolean ready, int state){
		switch (state){
			case 2:
				return BUFFERING;
			case 4:
				return STOPPED;
			case 3:
				return ready ? PLAYING : PAUSED;
			default:
				return IDLE;
		}
	}
}
