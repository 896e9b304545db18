/*
 * Hosts the home screen: a ViewPager of pages from MainPagerAdapter, linked to tabs, with a
 * toolbar menu. The pager opens on the home page stored in settings. Menu items open the store, a
 * privacy page or settings. The toolbar's card view asks MainActivity to select fragment 2. Tab
 * gravity follows the orientation, first at creation and later through onOrientationChanged.
 */
package com.telnero.radio.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.activity.SettingsActivity;
import com.telnero.radio.ui.adapter.MainPagerAdapter;
import com.telnero.radio.ui.base.BaseFragment;
import com.telnero.radio.util.IntentHelper;
import com.telnero.radio.util.SettingsManager;

public class FragmentMain extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tab)
    TabLayout tab;

    @BindView(R.id.pager)
    ViewPager pager;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager.setAdapter(new MainPagerAdapter(getResources(), getChildFragmentManager()));
        // The current item is set before the tabs are linked, so the linked tab layout starts with
        // this page selected.
        pager.setCurrentItem(SettingsManager.getInstance().getHomePage());

        tab.setupWithViewPager(pager);

        toolbar.inflateMenu(R.menu.menu_main);
        // Casting assumes the host activity is MainActivity.
        toolbar.findViewById(R.id.card).setOnClickListener(v -> ((MainActivity) getActivity()).selectFragment(2));
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // Both "update" and "rate" fall through to the same store intent.
                case R.id.update:
                case R.id.rate:
                    IntentHelper.openStore(getActivity());
                    break;

                case R.id.privacy:
                    IntentHelper.openUrl(getActivity(),
                            "https://site.example/privacy");
                    break;

                case R.id.settings:
                    IntentHelper.startActivity(getActivity(), SettingsActivity.class);
                    break;
            }

            // False means the click is not reported as consumed, for every item, handled or not.
            return false;
        });

        // Applies the tab gravity for the orientation the view is created in.
        onOrientationChanged(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        // Landscape centers the tabs; portrait stretches them across the width.
        tab.setTabGravity(isLandscape ? TabLayout.GRAVITY_CENTER : TabLayout.GRAVITY_FILL);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }
}
