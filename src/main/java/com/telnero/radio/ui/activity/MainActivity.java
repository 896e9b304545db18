/*
 * Hosts the app's three pages under the player base activity and switches among them through
 * PagerHelper, which asks this class for fragments by position. Page 0 is the main page, page 1 is
 * a list whose type and title are set beforehand with setListType and setListTitle, and page 2 is
 * search. Back from page 1 or 2 removes that page and returns to page 0. Back from page 0 opens
 * SupportDialog.
 */
package com.telnero.radio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telnero.radio.App;
import com.telnero.radio.R;
import com.telnero.radio.ui.base.BaseActivityPlayer;
import com.telnero.radio.ui.dialog.AdDialogHelper;
import com.telnero.radio.ui.dialog.SupportDialog;
import com.telnero.radio.ui.fragment.FragmentList;
import com.telnero.radio.ui.fragment.FragmentMain;
import com.telnero.radio.ui.fragment.FragmentSearch;
import com.telnero.radio.util.SettingsManager;
import com.telnero.support.pager.PagerHelper;

public class MainActivity extends BaseActivityPlayer implements PagerHelper.PagerSource {

    /**
     * Tracks the current position and carries it across recreation through saveState and
     * restoreState.
     */
    private PagerHelper fragmentSwitcher;

    private String listType;
    private String listTitle;

    /**
     * Any position other than 1 or 2 falls back to FragmentMain. The list page reads listType and
     * listTitle when it is created, so set them before selecting page 1.
     */
    @Override
    public Fragment getFragment(int position) {
        switch (position) {
            case 1:
                return FragmentList.newInstance(listType, listTitle);
            case 2:
                return new FragmentSearch();
            default:
                return new FragmentMain();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentSwitcher = new PagerHelper(getSupportFragmentManager(), this, R.id.fragment);
        // The home-page setting is set as pending before restoreState, and the first page shown is
        // whatever getCurrentPosition reports after both calls.
        fragmentSwitcher.setPendingPosition(SettingsManager.getInstance().getHomePage());
        fragmentSwitcher.restoreState(savedInstanceState);
        fragmentSwitcher.jumpToPage(fragmentSwitcher.getCurrentPosition());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentSwitcher.saveState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents with this action expand the player sheet; others are ignored.
        if ("RadioBoxPlayer".equals(intent.getAction())) {
            expandSheet();
            // Clearing the action and storing the intent keeps a later getIntent from expanding
            // the sheet again.
            intent.setAction(null);
            setIntent(intent);
        }
    }

    public void setListTitle(String title) {
        this.listTitle = title;
    }

    public void setListType(String type) {
        this.listType = type;
    }

    /**
     * Any page other than 0 is removed before the switch. Page 0 is kept.
     */
    public boolean selectFragment(int position) {
        // Example: on page 2, selectFragment(1) removes page 2 and builds a fresh FragmentList
        // from the current listType and listTitle. Always returns true.
        if (fragmentSwitcher.getCurrentPosition() > 0) {
            fragmentSwitcher.removePage(fragmentSwitcher.getCurrentPosition());
        }
        fragmentSwitcher.jumpToPage(position);
        return true;
    }

    @Override
    public String getPageTitle(int position) {
        // Yields "EXTRA_KEY0" through "EXTRA_KEY2" for the three positions.
        return "EXTRA_KEY" + position;
    }

    @Override
    protected boolean isBackHandled() {
        // Both branches return true, so back never reaches default handling here; leaving the app
        // goes through SupportDialog's exit button.
        if (fragmentSwitcher.getCurrentPosition() > 0) {
            fragmentSwitcher.removePage(fragmentSwitcher.getCurrentPosition());
            fragmentSwitcher.jumpToPage(0);
            return true;
        } else {
            SupportDialog.showDialog(this);
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!App.getInstance().isAdsEnabled()) {
            // The popup is posted 5000 ms later on the decor view, and showPopupAd returns early
            // if the activity is finishing by then. Each resume while isAdsEnabled() is false
            // posts another one.
            getWindow().getDecorView().postDelayed(() -> AdDialogHelper.showPopupAd(this), 5000);
        }
    }
}
