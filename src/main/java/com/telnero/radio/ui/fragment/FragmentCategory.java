/*
 * Shows a grid of categories of one type, such as "country", loaded from remote config URLs. A
 * ViewFlipper switches between a loading child (0), the list (1) and the empty state (2). Loads
 * start in onActivityCreated, on swipe refresh and on the retry button. Each load cancels the call
 * before it and sends a new one 200 ms later. onResponse and onFailure pick the child to show and
 * stop the refresh spinner. onDestroyView cancels the call and clears the adapter.
 */
package com.telnero.radio.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.R;
import com.telnero.radio.model.Category;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.ui.adapter.CategoryAdapter;
import com.telnero.radio.ui.base.BaseFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCategory extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        Callback<List<Category>> {

    /**
     * The latest request; loadData replaces it, and onDestroyView cancels it and sets it to null.
     */
    private Call<List<Category>> call;
    /**
     * Built in onCreate because ContextCompat.getColor needs the activity, and used later in
     * onViewCreated.
     */
    private int[] colors;
    private String url;

    private GridLayoutManager layoutManager;
    private CategoryAdapter adapter;


    @BindView(R.id.pager)
    ViewFlipper pager;

    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;

    @BindView(R.id.recycler)
    RecyclerView recycler;


    /**
     * The type is stored under "EXTRA_KEY" so it is still there when the fragment is recreated.
     */
    public static FragmentCategory newInstance(String type) {
        FragmentCategory fragment = new FragmentCategory();
        Bundle args = new Bundle();
        args.putString("EXTRA_KEY", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Only "country" gets holder_country; any other value, including null, gets holder_genre.
     */
    private int getLayoutForType(String type) {
        if ("country".equals(type))
            return R.layout.holder_country;

        else
            return R.layout.holder_genre;
    }

    /**
     * Read from a resource that can differ by configuration, so it is read again when the
     * orientation changes.
     */
    private int getColumnCount() {
        return getResources().getInteger(R.integer.radioListCount);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colors = new int[]{
                ContextCompat.getColor(getActivity(), R.color.colorAccentPrimary),
                ContextCompat.getColor(getActivity(), R.color.colorAccentSecondary)};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String type = getArguments().getString("EXTRA_KEY");
        // For example, type "country" reads the remote config key "url_country"; the value is
        // later appended to "url_storage".
        url = FirebaseRemoteConfig.getInstance().getString("url_" + type);

        adapter = new CategoryAdapter(type, getLayoutForType(type));
        layoutManager = new GridLayoutManager(getActivity(), getColumnCount());

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(layoutManager);

        swipe.setColorSchemeColors(colors);
        swipe.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void setRefreshing(final boolean show) {
        if (swipe != null)
            swipe.setRefreshing(show);
    }


    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        // The cancelled call still reaches onFailure, but the isCanceled check there keeps it from
        // showing the empty state.
        if (call != null)
            call.cancel();

        recycler.postDelayed(() -> {
            // Nothing is requested once the view is gone.
            if (getView() == null)
                return;
            // The URL is built when the delayed task runs, so the "url_storage" value is read at
            // that moment.
            call = ApiClient.getService().fetchCategories(FirebaseRemoteConfig.getInstance().getString("url_storage") + url);
            call.enqueue(this);
        }, 200);
    }

    private void showEmpty() {
        // Child 2 is the empty state, used both for an empty result and for a failed call.
        pager.setDisplayedChild(2);
    }


    @Override
    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
        // With no activity the views may be gone, so the response is dropped.
        if (getActivity() == null)
            return;

        setRefreshing(false);
        // A null body and an empty list both lead to the empty state.
        if (response.body() == null || response.body().isEmpty()) {
            showEmpty();
            return;
        }

        adapter.setCategories(response.body());
        pager.setDisplayedChild(1);
    }

    @Override
    public void onFailure(Call<List<Category>> call, Throwable t) {
        // A cancelled call (a new load, or the view going) is no failure to show.
        if (getActivity() != null && !call.isCanceled()) {
            setRefreshing(false);
            showEmpty();
        }
    }


    @OnClick(R.id.action)
    void onRetry() {
        // Goes back to the loading child before the new request is sent.
        pager.setDisplayedChild(0);
        loadData();
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        // Changing the span count alone does not rebind items, so the whole range is marked
        // changed to lay them out again.
        layoutManager.setSpanCount(getColumnCount());
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }


    @Override
    public void onDestroyView() {
        // The call is cancelled before the view is destroyed, so no response comes back for views
        // that are gone.
        if (call != null) {
            call.cancel();
            call = null;
        }

        super.onDestroyView();
        adapter.clear();
        adapter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }
}
