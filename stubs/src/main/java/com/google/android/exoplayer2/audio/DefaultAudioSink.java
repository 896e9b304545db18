// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2.audio;

/** The stand-in plays no audio, so the flag is only held. */
public final class DefaultAudioSink {

    /** Must be set before a player is created. */
    public static boolean enablePreV21AudioSessionWorkaround = false;

    private DefaultAudioSink() {
    }
}
