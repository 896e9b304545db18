// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Stand-in only (the real interface prepares periods instead): opens the stream, reads its
     * first bytes and closes it; throws when it can't be read. Called off the main thread.
     */
    void load() throws IOException;
}
