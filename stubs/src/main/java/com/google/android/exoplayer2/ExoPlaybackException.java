// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2;

import java.io.IOException;

/** Thrown when the engine fails; here only because the stream could not be opened. */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
