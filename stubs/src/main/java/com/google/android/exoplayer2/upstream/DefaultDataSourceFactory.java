// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Makes data sources that read a Uri with a plain URLConnection (an HTTP GET for http). */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private static final int TIMEOUT_MILLIS = 8000;

    private final String userAgent;

    /**
     * The context is ignored here; ExoPlayer's factory uses it to build a DefaultDataSource that
     * can also read assets, content URIs and raw resources, while this stub reaches only what
     * URLConnection can open.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new UrlDataSource(userAgent);
    }

    private static final class UrlDataSource implements DataSource {
        private final String userAgent;
        private URLConnection connection;
        private InputStream inputStream;

        UrlDataSource(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public void open(Uri uri) throws IOException {
            connection = new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("User-Agent", userAgent);
            // Throws for an HTTP error status.
            inputStream = connection.getInputStream();
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            return inputStream.read(buffer, offset, readLength);
        }

        @Override
        public void close() throws IOException {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                inputStream = null;
                connection = null;
            }
        }
    }
}
