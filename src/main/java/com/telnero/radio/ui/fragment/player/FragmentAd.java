/*
 * Shows a medium-rectangle AdMob banner inside a frame and rotates through ad unit ids read from
 * Remote Config. loadAd builds a fresh AdView for the id at currentIndex and swaps it into the
 * frame. The listener advances currentIndex and calls loadAd again when the user leaves the app
 * from an ad, while a radio change reloads the existing view with its current id. The AdView
 * follows the fragment's pause, resume and view destruction.
 */
package com.telnero.radio.ui.fragment.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;
import com.telnero.radio.player.Player;

public class FragmentAd extends Fragment implements Player.PlayerListener {

    private FrameLayout frame;
    private AdView adView;
    /**
     * Index into adUnitIds; it is kept across view recreation, so a rebuilt view starts at the
     * same unit.
     */
    private int currentIndex = 0;
    /**
     * Fetched and split once per fragment instance, so a later Remote Config change is not seen by
     * this instance.
     */
    private String[] adUnitIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call builds a new ad view with the current index, in a frame that later loads swap
        // it in.
        frame = new FrameLayout(getActivity());
        loadAd();
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Player.addListener(this);
    }

    private void loadAd() {
        if (adUnitIds == null) {
            adUnitIds = FirebaseRemoteConfig.getInstance().getString("admob_id_rectangles").split(",");
        }

        // Every load replaces the ad view in the frame with a new instance; the old one is destroyed.
        if (adView != null) {
            frame.removeView(adView);
            adView.destroy();
        }
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // currentIndex stays between 0 and length - 1 because the listener wraps it.
        adView.setAdUnitId(adUnitIds[currentIndex]);
        adView.setAdListener(adListener);
        adView.loadAd(new AdRequest.Builder().build());
        frame.addView(adView);
    }

    /**
     * Reuses the current view and unit id; only a click-through moves to the next id.
     */
    @Override
    public void onRadioChanged(Radio radio) {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onStateChanged(PlaybackState state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        Player.removeListener(this);
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
            // Nulling the field keeps the next onCreateView's loadAd from removing and destroying
            // a view that belonged to the old frame.
            adView = null;
        }
    }

    //region AdMob.AdListener

    // Moves on to the next ad unit id (wrapping around) and reloads
    private final AdListener adListener = new AdListener() {
        // With three ids the index goes 0, 1, 2 and then back to 0; with a single id it stays 0.
        @Override
        public void onAdLeftApplication() {
            if (currentIndex == adUnitIds.length - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            loadAd();
        }
    };

    //endregion AdMob.AdListener
}
