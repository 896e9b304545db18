/*
 * Lists radios for the country stored in settings, paging through BaseFragmentRadio, which
 * supplies query, page, pageSize, call and the views used here. Each page is a "country" search
 * sent 200 ms after the base loadPage runs. onActivityCreated sets the query before the first
 * load, because the request reads it. Refresh and retry both return the flipper to child 0 before
 * loading again.
 */
package com.telnero.radio.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.telnero.radio.R;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.ui.base.BaseFragmentRadio;
import com.telnero.radio.util.SettingsManager;
import com.telnero.radio.util.Utils;

public class FragmentDiscover extends BaseFragmentRadio {


    /**
     * Always returns true, so the grid count, the holder_radio layout and the padding branch are
     * always chosen.
     */
    private boolean isLargeScreen() {
        return true;
    }

    @Override
    protected int getSpanCount() {
        return getResources().getInteger(isLargeScreen() ? R.integer.radioGridCount : R.integer.radioListCount);
    }

    @Override
    protected int getItemLayoutId() {
        return isLargeScreen() ? R.layout.holder_radio : R.layout.holder_radio_list_large;
    }

    @SuppressLint("PrivateResource")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isLargeScreen()) {
            int dp8 = Utils.dpToPx(getResources(), 8);
            // Uses a private appcompat dimension, hence the lint suppression; the sides and top
            // get 8 dp and the bottom gets the action bar height.
            int bottomInset = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            recycler.setPadding(dp8, dp8, dp8, bottomInset);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The query must be set before loadPage, because the delayed request reads it.
        query = SettingsManager.getInstance().getCurrentCountry();
        swipe.setOnRefreshListener(this);
        loadPage();
    }


    @Override
    public void onRefresh() {
        pager.setDisplayedChild(0);
        // The spinner is turned off here; the flipper's loading child shows progress instead.
        setRefreshing(false);

        super.onRefresh();
    }

    @Override
    protected void loadPage() {
        super.loadPage();

        recycler.postDelayed(() -> {
            // Searches the "country" field for the stored country, with the base class's current
            // page and size.
            call = ApiClient.getService().searchRadios(page, pageSize, "country", query);
            call.enqueue(this);
        }, 200);
    }


    @OnClick(R.id.action)
    void onRetry() {
        pager.setDisplayedChild(0);
        loadPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }
}
