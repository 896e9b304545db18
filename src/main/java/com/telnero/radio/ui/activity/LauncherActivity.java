package com.telnero.radio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.c_2;

import b.ad;

import com.afollestad.materialdialogs.e;
import com.afollestad.materialdialogs.f;
import com.google.android.gms.ads.i;
import com.google.firebase.e.a_2;
import com.telnero.radio.App;
import com.telnero.radio.R;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.network.ApiService;
import com.telnero.radio.util.SettingsManager;

import java.io.IOException;

/**
 * The activity is its own callback for BannerFetchTask, which hands the country back through
 * a(loader, country) with a null loader.
 */
public class LauncherActivity extends c_2 implements android.support.v4.a.b_2.a_2<String> {

    private BannerFetchTask bannerTask;
    private a_2 remoteConfig;
    private SettingsManager preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = a_2.a();
        remoteConfig.a(R.xml.app_config);

        preferences = SettingsManager.getInstance();
        // Both URLs are read from remoteConfig before the task starts. The task keeps a reference
        // to this activity until onDestroy cancels it.
        bannerTask = new BannerFetchTask(this, remoteConfig.b("url_banner"), remoteConfig.b("url_location"));
        bannerTask.execute();
    }

    /**
     * Runs on the main thread from onPostExecute. country is null when either request threw an
     * IOException, and that null is stored as it is.
     */
    @Override
    public void a(android.support.v4.a.b_2<String> loader, String country) {
        preferences.setCurrentCountry(country);

        // Everything after task.b() runs whatever it returns, so the next screen opens in either
        // case.
        remoteConfig.c().a(task -> {
            if (task.b()) {
                remoteConfig.b();
            }

            i.a(this, remoteConfig.b("admob_id"));
            com.google.firebase.messaging.a_2.a().a(remoteConfig.b("firebase_topic"));

            App.getInstance().loadInterstitial();
            showConsentOrMain();
        });
    }

    /**
     * Both paths finish this activity, so it never stays on the back stack. With consent pending,
     * "Exit app" finishes without opening MainActivity. Any dismissal of the second dialog, accept
     * or ignore, clears the flag and opens MainActivity.
     */
    private void showConsentOrMain() {
        if (preferences.needsGdprConsent()) {
            new f.a_2(this)
                    .a(R.string.notif_uses_cookie)
                    .a(R.string.notif_uses_cookie_content, true)
                    .c("Continue")
                    .e("Exit app")
                    .b((dialog, which) -> finish())
                    .a((dialog, which) -> new f.a_2(this)
                            .a(R.string.notif_consent_title)
                            .a(R.string.notif_consent_content, true)
                            .c(R.string.action_consent_accept)
                            .e(R.string.action_consent_ignore)
                            .a(e.CENTER)
                            .a((DialogInterface.OnDismissListener) d -> {
                                preferences.setNeedsGdprConsent(false);
                                startActivity(new Intent(this, MainActivity.class));
                                finish();
                            })
                            .c())
                    .c();
            return;
        }

        startActivity(
                new Intent(this, MainActivity.class),
                android.support.v4.app.b_2.a(this, android.R.anim.fade_in, android.R.anim.fade_out).a());
        finish();
    }

    @Override
    protected void onDestroy() {
        // After a cancel, onPostExecute is not called, so the callback never reaches a destroyed
        // activity.
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }
        super.onDestroy();
    }

    /**
     * Static nested class, so it holds no hidden reference to the activity; it holds only the
     * callback it is given.
     */
    private static class BannerFetchTask extends AsyncTask<Void, Void, String> {

        private final android.support.v4.a.b_2.a_2<String> callback;
        private final String bannerPath;
        private final String locationUrl;

        private BannerFetchTask(android.support.v4.a.b_2.a_2<String> callback, String bannerPath, String locationUrl) {
            this.callback = callback;
            this.bannerPath = bannerPath;
            this.locationUrl = locationUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            ApiService service = ApiClient.getService();
            String country = null;
            try {
                // The banner response is discarded; only the location response is returned
                service.fetchAdCustoms("https://storage.googleapis.com/radio1/radio1/" + bannerPath).a();
                ad response = service.fetchAd(locationUrl).a().a();
                country = response.e();
            } catch (IOException ignored) {
            }
            return country;
        }

        @Override
        protected void onPostExecute(String data) {
            deliverResult(data);
        }

        protected void deliverResult(final String data) {
            // The loader argument is always null here.
            callback.a(null, data);
        }
    }
}
