/*
 * Loads a map of ad lists once the view exists and shows two parts of it: the "slide" list in a
 * looping slider and one ad from the "popup" list as a dialog five seconds later. The request URL
 * joins two remote config strings. The fragment itself is the Retrofit callback, so onResponse and
 * onFailure run for the call started in onViewCreated. When there is no activity, no body, a
 * failed call or an empty slide list, the slider is taken out of the root view. The pending call
 * is kept so onDestroyView can cancel it.
 */
package com.telnero.radio.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.App;
import com.telnero.radio.R;
import com.telnero.radio.model.AdCustom;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.ui.adapter.ImagePagerAdapter;
import com.telnero.radio.ui.base.BaseFragment;
import com.telnero.radio.ui.dialog.AdDialogHelper;
import com.telnero.support.slider.Slider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentBanner extends BaseFragment implements Callback<Map<String, List<AdCustom>>> {

    /**
     * The one request in flight; onDestroyView cancels it and sets it to null.
     */
    private Call<Map<String, List<AdCustom>>> call;

    @BindView(R.id.slider)
    Slider slider;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String name = FirebaseRemoteConfig.getInstance().getString("url_banner");
        // The "url_storage" value and the "url_banner" value are joined with nothing between them.
        call = ApiClient.getService().fetchAdCustoms(FirebaseRemoteConfig.getInstance().getString("url_storage") + name);
        call.enqueue(this);
    }

    private void showSlides(List<AdCustom> slides) {
        // A missing list is handled like an empty one, so a response without a "slide" key hides
        // the slider.
        if (slides == null || slides.isEmpty()) {
            removeSlider();
            return;
        }

        // The shuffle reorders the response list in place, so the slide order differs on each
        // load.
        Collections.shuffle(slides);
        slider.setLoop(true);

        ImagePagerAdapter adapter = new ImagePagerAdapter(slides);
        slider.setAdapter(adapter);
    }

    private void showPopup(List<AdCustom> ads) {
        // Nothing is shown when ads are off, the list is missing or empty, or the view is gone,
        // because the delay is posted on the view.
        if (!App.getInstance().isAdsEnabled() || ads == null || ads.isEmpty() || getView() == null)
            return;

        Collections.shuffle(ads);
        // After the shuffle, index 0 is a random ad, and it is shown 5000 ms later.
        getView().postDelayed(() -> AdDialogHelper.showCustomAd(getActivity(), ads.get(0)), 5000);
    }

    private void removeSlider() {
        if (getView() == null)
            return;

        try {
            ((ViewGroup) getView()).removeView(slider);

        } catch (Exception e) {
        }
    }


    @Override
    public void onResponse(Call<Map<String, List<AdCustom>>> call, Response<Map<String, List<AdCustom>>> response) {
        if (getActivity() == null || response.body() == null) {
            removeSlider();
            return;
        }

        // A key missing from the map gives null, and each show method treats null as empty.
        showSlides(response.body().get("slide"));
        showPopup(response.body().get("popup"));
    }

    @Override
    public void onFailure(Call<Map<String, List<AdCustom>>> call, Throwable t) {
        if (getActivity() != null)
            removeSlider();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) {
            call.cancel();
            call = null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_banner;
    }
}
