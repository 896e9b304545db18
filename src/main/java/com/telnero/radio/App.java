/*
 * Application subclass that publishes itself as a static instance, sets up crash reporting and
 * theme on startup, and runs one interstitial ad that is shown at most once per configured number
 * of loadInterstitial calls. Remote Config supplies the comma-separated ad unit ids and that
 * interval. The ad listener reloads the ad after it closes and moves to the next unit id when the
 * user leaves the app. Glide's memory cache follows the system's memory callbacks.
 */
package com.telnero.radio;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.support.theme.ThemeStyle;
import com.telnero.support.theme.ThemeUtils;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    /**
     * Set in onCreate and null before it runs; the database, settings and network singletons read
     * it.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    private InterstitialAd interstitialAd;

    /**
     * The ids are split once from Remote Config and kept for the process. adIndex points into
     * them, and requestCount counts calls since the last show.
     */
    private String[] adUnitIds;
    private int adIndex = 0, requestCount = 0;

    private boolean adsEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fabric.with(this, new Crashlytics());

        ThemeUtils.saveThemeIfVersionChanged(this, ThemeStyle.LIGHT, 1);
    }

    public void loadInterstitial() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (interstitialAd == null) {
            if (adUnitIds == null) {
                adUnitIds = remoteConfig.getString("admob_id_interstitials").split(",");
            }

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adUnitIds[adIndex]);
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd(new AdRequest.Builder().build());
            requestCount += 1;
        } else {
            // The loaded ad is shown only once every "ad_request_interval_on_click" calls
            if (requestCount == remoteConfig.getLong("ad_request_interval_on_click")) {
                // If the count has reached the interval but no ad is loaded yet, the count stays
                // put and the next call tries again. With interval 3, call 1 creates the ad and
                // sets the count to 1, calls 2 and 3 raise it to 3, and call 4 shows the ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    requestCount = 0;
                }
            } else {
                requestCount += 1;
            }
        }
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        @Override
        public void onAdLeftApplication() {
            // Cycles through the unit ids: with three ids, index 2 wraps to 0. A fresh ad is then
            // created for the new id.
            if (adIndex == adUnitIds.length - 1) {
                adIndex = 0;
            } else {
                adIndex += 1;
            }
            interstitialAd = null;
            loadInterstitial();
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.with(this).onTrimMemory(level);
    }
}
