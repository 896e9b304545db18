// Stand-in for ExoPlayer 2 (not served): a plain player engine, only the members the app calls.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
