package com.telnero.radio.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnero.radio.R;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.base.BaseFragmentRadio;

/**
 * Radio list filtered by a field name (type) and a value (query). The value also serves as the
 * toolbar title.
 */
public class FragmentList extends BaseFragmentRadio {

    private String type;

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * The values go into the arguments Bundle, so they are still there when the framework
     * recreates the fragment.
     */
    public static FragmentList newInstance(String type, String title) {
        FragmentList fragment = new FragmentList();
        Bundle args = new Bundle();
        args.putString("EXTRA_TYPE", type);
        args.putString("EXTRA_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getString("EXTRA_TYPE");
        query = getArguments().getString("EXTRA_TITLE");

        swipe.setOnRefreshListener(this);

        toolbar.setTitle(query);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        toolbar.inflateMenu(R.menu.menu_list);
        // Every menu item leads to the same call, selectFragment(2).
        toolbar.setOnMenuItemClickListener(item -> ((MainActivity) getActivity()).selectFragment(2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPage();
    }


    @Override
    public void onRefresh() {
        // Return to the loading child and hide the swipe spinner before the base class refreshes.
        pager.setDisplayedChild(0);
        setRefreshing(false);

        super.onRefresh();
    }

    @Override
    protected void loadPage() {
        super.loadPage();

        recycler.postDelayed(() -> {
            // The request is made 200 ms later and filtered by type as the field with query as
            // the value.
            call = ApiClient.getService().searchRadios(page, pageSize, type, query);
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
        return R.layout.fragment_list;
    }
}
