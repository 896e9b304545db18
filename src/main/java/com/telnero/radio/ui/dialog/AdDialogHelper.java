/*
 * Shows promotional pop-ups. showPopupAd fetches a map of ad lists from the Remote Config storage
 * and banner URLs, picks one entry from the "popup" list at random, and passes it to showCustomAd.
 * showCustomAd builds an overlay dialog with the ad's image, optional title bar and link. Both
 * entry points do nothing when the activity is null or finishing. A failed request, an empty body
 * or a missing or empty "popup" list shows nothing.
 */
package com.telnero.radio.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.App;
import com.telnero.radio.R;
import com.telnero.radio.model.AdCustom;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.util.IntentHelper;
import com.telnero.support.colors.ColorUtils;
import com.telnero.support.theme.ThemeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdDialogHelper {

    public static void showPopupAd(Activity activity) {
        if (isUnavailable(activity)) {
            return;
        }

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String bannerPath = config.getString("url_banner");
        // The request is asynchronous, and Retrofit delivers the callback on Android's main
        // thread; showCustomAd checks the activity again because it may have finished while the
        // request was in flight.
        ApiClient.getService().fetchAdCustoms(config.getString("url_storage") + bannerPath).enqueue(new Callback<Map<String, List<AdCustom>>>() {
            @Override
            public void onResponse(Call<Map<String, List<AdCustom>>> call, Response<Map<String, List<AdCustom>>> response) {
                if (response.body() == null) {
                    return;
                }

                List<AdCustom> popupAds = response.body().get("popup");
                if (popupAds == null || popupAds.isEmpty()) {
                    return;
                }

                // Shuffling and then taking index 0 picks one ad at random; with three ads, each
                // has a one-in-three chance. The list from the response is reordered in place.
                Collections.shuffle(popupAds);
                AdCustom ad = popupAds.get(0);
                showCustomAd(activity, ad);
            }

            @Override
            public void onFailure(Call<Map<String, List<AdCustom>>> call, Throwable t) {
            }
        });
    }

    @SuppressLint("PrivateResource")
    public static void showCustomAd(Activity activity, AdCustom ad) {
        if (isUnavailable(activity)) {
            return;
        }

        Dialog dialog = new Dialog(activity, R.style.AppStyle_DialogOverlay);
        dialog.setContentView(R.layout.dialog_ad_custom);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside does not close it; the cancel view, a tap on the frame and back do.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(dialogInterface -> {
            // Marks ads as enabled once the dialog is visible; MainActivity.onResume posts the
            // popup only while isAdsEnabled() is false.
            App.getInstance().setAdsEnabled(true);

            Glide.with(activity)
                    .load(ad.image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into((ImageView) dialog.findViewById(R.id.image));
            dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
            // Tapping the ad frame opens ad.link and then closes the dialog.
            dialog.findViewById(R.id.frame).setOnClickListener(view -> {
                IntentHelper.openUrl(activity, ad.link);
                dialog.dismiss();
            });

            // With no title, the title view keeps the visibility set in the layout.
            if (ad.title != null) {
                TextView title = dialog.findViewById(R.id.title);
                title.setText(ad.title);
                title.setVisibility(View.VISIBLE);

                // ad.color must be a string Color.parseColor accepts, such as "#RRGGBB", or that
                // call throws IllegalArgumentException; a null or empty color falls back to the
                // theme accent.
                int accentColor = ad.color != null && !ad.color.isEmpty()
                        ? Color.parseColor(ad.color)
                        : ThemeUtils.getAccentColor(activity);
                title.setBackgroundColor(accentColor);
                // The text color contrasts with the bar: a light accent gets the dark secondary
                // text color, and a dark accent gets the light primary text color.
                title.setTextColor(ContextCompat.getColor(activity, ColorUtils.isLight(accentColor)
                        ? R.color.abc_secondary_text_material_light
                        : R.color.abc_primary_text_material_dark));
            }
        });

        dialog.show();
    }

    private static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
