/*
 * Sits between callers and a PlayerEngine, adding audio focus and headset handling on top of an
 * ExoPlayerWrapper it creates itself. Loading first fetches the radio's image through Glide, then
 * hands the radio to the engine, so artwork is set before the engine reports the new radio. play
 * asks for focus before starting. The focus callback and the headset receiver both pause and later
 * resume through play and pause, sharing the hasFocus, resumeOnFocus and wasPlaying flags. release
 * undoes the receiver and focus and drops the engine, after which the other methods cannot be
 * used.
 */
package com.telnero.radio.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnero.radio.R;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.engine.ExoPlayerWrapper;
import com.telnero.radio.player.engine.PlayerEngine;
import com.telnero.radio.player.focus.AudioFocusManager;

/**
 * Wraps a PlayerEngine with audio focus and headset handling, and keeps the artwork of the current
 * radio.
 */
public class RadioPlayer implements AudioManager.OnAudioFocusChangeListener {
	
	private Context context;
	private PlayerEngine player;
	private Handler handler;
	/**
	 * Cached focus state, set by requestFocus and cleared on any focus loss or release, so the
	 * system is asked again only while it is false.
	 */
	private boolean hasFocus = false;
	/**
	 * Set on a transient focus loss while playing and read on the next gain to restart playback;
	 * pause clears it.
	 */
	private boolean resumeOnFocus = false;
	/**
	 * Set on an unplug or noisy broadcast while playing, and cleared on the next plug.
	 */
	private boolean wasPlaying = false;
	private Bitmap artwork;
	private boolean defaultArtwork;

	public RadioPlayer(Context context) {
		this.context = context;
		// Bound to the looper of the constructing thread, and runOnMainThread relies on that being
		// the main thread.
		handler = new Handler();
		player = new ExoPlayerWrapper(context);

		// Listen headphone plug or unplug
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(headsetReceiver, filter);
	}
	
	public void setListener(PlayerEngine.Listener listener){
		player.setListener(listener);
	}

	public void loadRadio(final Radio radio, final boolean playWhenReady) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (context == null) {
					return;
				}

				// Artwork is assigned before player.load in both callbacks because load notifies
				// the listener synchronously, so the listener can read getArtwork for the new
				// radio; on failure a bundled thumbnail stands in and defaultArtwork reports that.
				Glide.with(context).load(radio.getImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
						defaultArtwork = false;
						artwork = bitmap;
						player.load(radio, playWhenReady);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						defaultArtwork = true;
						artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.radio_thumbnail_light);
						player.load(radio, playWhenReady);
					}
				});
			}
		});
	}

	public void play() {
		// Nothing starts if focus is refused.
		if (!isPlaying() && requestFocus()) {
			player.play();
		}
	}

	public void togglePlayback() {
		if (isPlaying()) {
			pause();
		} else {
			play();
		}
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
		// Cleared even when already paused, so an explicit pause cancels a resume pending from a
		// transient focus loss.
		resumeOnFocus = false;
	}

	public void stop() {
		player.stop();
	}

	public void release() {
		AudioFocusManager.getInstance(context).abandonFocus(this);
		context.unregisterReceiver(headsetReceiver);
		hasFocus = false;
		player.stop();
		player.release();
		player = null;
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public PlaybackState getState() {
		return player.getState();
	}

	public Radio getRadio() {
		return player.getRadio();
	}
	
	public Bitmap getArtwork(){
		return artwork;
	}
	
	public boolean isDefaultArtwork(){
		return defaultArtwork;
	}

	private void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	private boolean requestFocus() {
		if (!hasFocus) {
			hasFocus = AudioFocusManager.getInstance(context).requestFocus(this,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}

		return hasFocus;
	}

	private boolean shouldResume() {
		// Resumes only if an unplug stopped playback and either focus is still held or no other
		// app is playing music.
		return wasPlaying && (hasFocus || !((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive());
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				player.setVolume(1.0f);

				if (resumeOnFocus) {
					play();
				}

				resumeOnFocus = false;
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// From Android O the volume is left unchanged here.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					player.setVolume(0.5f);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
				// Captured before pause, which resets resumeOnFocus. Example: while playing, a
				// transient loss gives playing true, pause clears the flag, then it is set back to
				// true, so the next GAIN calls play. A second transient loss while paused keeps it
				// true through the resumeOnFocus term.
				boolean playing = isPlaying() || resumeOnFocus;

				hasFocus = false;
				pause();
				resumeOnFocus = playing;
				break;
			}
			case AudioManager.AUDIOFOCUS_LOSS:
				hasFocus = false;
				resumeOnFocus = false;
				pause();
				break;
		}
	}

	// Detect when headphone is unplugged or plugged
	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sticky headset-plug broadcast delivered at registration reports the current
			// state rather than a change, so it is ignored.
			if (isInitialStickyBroadcast()) {
				return;
			}

			// A missing state extra reads as -1, which counts as neither plugged nor unplugged.
			boolean unplugged = Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
				&& intent.getIntExtra("state", -1) == 0;
			boolean plugged = Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
				&& intent.getIntExtra("state", -1) == 1;
			boolean noisy = 	AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction());

			// Example: a noisy broadcast while playing sets wasPlaying and pauses; the unplug that
			// follows finds isPlaying false, but the OR keeps wasPlaying true; the next plug
			// resumes if shouldResume agrees, then resets the flag.
			if (unplugged || noisy) {
				// Kept across the noisy broadcast and the unplug that follows it, until the next plug.
				wasPlaying |= isPlaying();
				pause();
			} else if (plugged) {
				if (shouldResume()) {
					play();
				}
				wasPlaying = false;
			}
		}
	};
}
