// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
