/*
 * Process-wide holder of the AudioManager that requests and abandons audio focus, using
 * AudioFocusRequest on Android O and later and the stream-based calls on older versions.
 */
package com.telnero.radio.player.focus;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusManager {
	
	private static AudioFocusManager instance;
	private AudioManager audioManager;

	/**
	 * Synchronized so concurrent first calls create one instance; the AudioManager comes from the
	 * first caller's context, and contexts passed later are ignored.
	 */
	public static synchronized AudioFocusManager getInstance(Context context) {
		if (instance == null) {
			instance = new AudioFocusManager((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		}

		return instance;
	}

	private AudioFocusManager(AudioManager manager) {
		audioManager = manager;
	}

	public boolean requestFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int focusType) {
		int result;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AudioAttributes attributes = new AudioAttributes.Builder()
				.setLegacyStreamType(streamType)
				.build();

			AudioFocusRequest request = new AudioFocusRequest.Builder(focusType)
				.setAudioAttributes(attributes)
				.setOnAudioFocusChangeListener(listener)
				.build();

			result = audioManager.requestAudioFocus(request);
		} else {
			result = audioManager.requestAudioFocus(listener, streamType, focusType);
		}

		// Any result other than granted, a failed request included, yields false.
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public void abandonFocus(AudioManager.OnAudioFocusChangeListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A fresh request carrying the same listener is built here rather than reusing the one
			// made in requestFocus.
			AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
				.setOnAudioFocusChangeListener(listener)
				.build();

			audioManager.abandonAudioFocusRequest(request);
		} else {
			audioManager.abandonAudioFocus(listener);
		}
	}
}
