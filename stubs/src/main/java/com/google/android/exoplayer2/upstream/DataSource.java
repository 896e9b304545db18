// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** Reads the bytes at a Uri (the real open takes a DataSpec). */
public interface DataSource {

    interface Factory {

        DataSource createDataSource();
    }

    void open(Uri uri) throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the stream. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
