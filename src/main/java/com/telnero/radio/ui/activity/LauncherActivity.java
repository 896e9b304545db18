/*
 * Runs the startup sequence that ends in the main screen. onCreate loads Remote Config defaults
 * and starts BannerFetchTask, which requests the ad banner list and the caller's country off the
 * main thread. The result comes back through onLoadComplete, which stores the country and fetches
 * and activates Remote Config. It then initializes ads and messaging from the config values and
 * calls showConsentOrMain. That step either shows a two-step cookie and consent dialog or opens
 * MainActivity at once.
 */
package com.telnero.radio.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import okhttp3.ResponseBody;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.App;
import com.telnero.radio.R;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.network.ApiService;
import com.telnero.radio.util.SettingsManager;

import java.io.IOException;

/**
 * The activity is its own callback for BannerFetchTask, which hands the country back through
 * onLoadComplete(loader, country) with a null loader.
 */
public class LauncherActivity extends AppCompatActivity implements Loader.OnLoadCompleteListener<String> {

    /**
     * Kept so onDestroy can cancel it; a cancelled AsyncTask skips onPostExecute, so
     * onLoadComplete is not called after the activity is gone.
     */
    private BannerFetchTask bannerTask;
    private FirebaseRemoteConfig remoteConfig;
    private SettingsManager preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults must be set before the getString calls below; until a fetch is activated, those
        // calls return these defaults or values activated on an earlier launch.
        remoteConfig.setDefaults(R.xml.app_config);

        preferences = SettingsManager.getInstance();
        // The URLs are read before this launch's fetch, so the task uses the default or previously
        // activated values.
        bannerTask = new BannerFetchTask(this, remoteConfig.getString("url_banner"), remoteConfig.getString("url_location"));
        bannerTask.execute();
    }

    /**
     * Runs on the main thread from onPostExecute. country is null when either request threw an
     * IOException or the location answer was not a success, and that null is stored as it is.
     */
    @Override
    public void onLoadComplete(Loader<String> loader, String country) {
        preferences.setCurrentCountry(country);

        // Everything after task.isSuccessful() runs whatever it returns, so the next screen opens
        // in either case.
        remoteConfig.fetch().addOnCompleteListener(task -> {
            // On success activateFetched makes the new values visible to the getString calls that
            // follow; on failure those calls return the same values onCreate used.
            if (task.isSuccessful()) {
                remoteConfig.activateFetched();
            }

            MobileAds.initialize(this, remoteConfig.getString("admob_id"));
            FirebaseMessaging.getInstance().subscribeToTopic(remoteConfig.getString("firebase_topic"));

            App.getInstance().loadInterstitial();
            showConsentOrMain();
        });
    }

    private void showConsentOrMain() {
        // When consent is needed, Continue opens a second dialog and Exit app finishes the
        // launcher without starting MainActivity.
        if (preferences.needsGdprConsent()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.notif_uses_cookie)
                    .content(R.string.notif_uses_cookie_content, true)
                    .positiveText("Continue")
                    .negativeText("Exit app")
                    .onNegative((dialog, which) -> finish())
                    .onPositive((dialog, which) -> new MaterialDialog.Builder(this)
                            .title(R.string.notif_consent_title)
                            .content(R.string.notif_consent_content, true)
                            .positiveText(R.string.action_consent_accept)
                            .negativeText(R.string.action_consent_ignore)
                            .titleGravity(GravityEnum.CENTER)
                            .dismissListener(d -> {
                                // Any dismissal of the second dialog, by either button or by back,
                                // clears the consent flag and opens MainActivity, so accept and
                                // ignore lead to the same outcome.
                                preferences.setNeedsGdprConsent(false);
                                startActivity(new Intent(this, MainActivity.class));
                                finish();
                            })
                            .show())
                    .show();
            return;
        }

        // Without a consent prompt the main screen opens with a fade; the consent path above opens
        // it with no custom animation.
        startActivity(
                new Intent(this, MainActivity.class),
                ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    @Override
    protected void onDestroy() {
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }
        super.onDestroy();
    }

    private static class BannerFetchTask extends AsyncTask<Void, Void, String> {

        private final Loader.OnLoadCompleteListener<String> callback;
        private final String bannerPath;
        private final String locationUrl;

        private BannerFetchTask(Loader.OnLoadCompleteListener<String> callback, String bannerPath, String locationUrl) {
            this.callback = callback;
            this.bannerPath = bannerPath;
            this.locationUrl = locationUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Both calls use Retrofit's synchronous execute, which is allowed here because
            // doInBackground runs on a worker thread.
            ApiService service = ApiClient.getService();
            String country = null;
            // If the banner request throws, the location request is skipped and null is returned.
            try {
                // The banner response is discarded; only the location response is returned
                service.fetchAdCustoms(FirebaseRemoteConfig.getInstance().getString("url_storage") + bannerPath).execute();
                ResponseBody response = service.fetchLocation(locationUrl).execute().body();
                // A non-success answer has no body and leaves the country null.
                if (response != null) {
                    // string() reads the whole body into memory and closes it; the text is
                    // returned as the country with no trimming.
                    country = response.string();
                }
            } catch (IOException ignored) {
            }
            return country;
        }

        @Override
        protected void onPostExecute(String data) {
            // onPostExecute runs on the main thread, so the callback may touch views and start
            // activities.
            deliverResult(data);
        }

        protected void deliverResult(final String data) {
            callback.onLoadComplete(null, data);
        }
    }
}
