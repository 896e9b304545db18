/*
 * Switches pages inside one container by showing and hiding fragments rather than replacing them.
 * Each fragment is found in the FragmentManager by its page title, used as its tag. PagerSource
 * supplies the page count, new fragments and titles, and a fragment is created only when its page
 * is first shown or recreated. currentPosition is set by each page change and saved to and
 * restored from a Bundle. pendingPosition is only a fallback read by restoreState.
 */
package com.telnero.support.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class PagerHelper {

    private FragmentManager fragmentManager;
    private PagerSource source;
    private int containerId;
    /**
     * Last position passed to setPage; it starts at 0.
     */
    private int currentPosition;
    /**
     * Fallback used by restoreState when the Bundle lacks the saved key, so it must be set before
     * restoreState is called.
     */
    private int pendingPosition;

    public PagerHelper(FragmentManager fragmentManager, PagerSource source, int containerId) {
        this.fragmentManager = fragmentManager;
        this.source = source;
        this.containerId = containerId;
    }

    public void setPendingPosition(int position) {
        pendingPosition = position;
    }

    public void restoreState(Bundle savedInstanceState) {
        // With a null Bundle nothing changes; for example, after setPendingPosition(2) and
        // restoreState(null), currentPosition stays 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(
                    "extra_current_position",
                    pendingPosition
            );
        }
    }

    public void saveState(Bundle outState) {
        outState.putInt("extra_current_position", currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void jumpToPage(int position) {
        selectPage(position, false);
    }

    public void selectPage(int position, boolean recreate) {
        setPage(position, recreate, false);
    }

    // Shows the fragment at the given position and hides all others
    public void setPage(int position, boolean recreate, boolean synchronous) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every page is visited so only the target stays visible; for example, with 3 pages and
        // position 1, page 1 is shown or added and pages 0 and 2 are hidden in one transaction.
        for (int i = 0; i < source.getCount(); i++) {
            if (position == i) {
                // recreate removes the existing fragment, then adds a fresh one from the source
                // under the same title tag.
                if (recreate) {
                    removeFragment(position, transaction);
                    addFragment(position, transaction);
                } else {
                    showFragment(i, transaction);
                }
            } else {
                // Pages never added have no fragment under their tag and are left alone.
                hideFragment(i, transaction);
            }
        }
        // commitNow applies the transaction before returning; commit only schedules it.
        if (synchronous) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
        // currentPosition changes even for a plain commit, before the scheduled transaction has
        // run.
        currentPosition = position;
    }

    private void addFragment(int position, FragmentTransaction transaction) {
        transaction.add(containerId,
                source.getFragment(position),
                source.getPageTitle(position));
    }

    private void showFragment(int i, FragmentTransaction transaction) {
        // Lookup is by title, so each page title must be unique for pages to be told apart.
        Fragment fragment = fragmentManager.findFragmentByTag(source.getPageTitle(i));
        if (fragment == null) {
            addFragment(i, transaction);
        } else {
            transaction.show(fragment);
        }
    }

    private void hideFragment(int i, FragmentTransaction transaction) {
        Fragment fragment = fragmentManager.findFragmentByTag(source.getPageTitle(i));
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    private void removeFragment(int position, FragmentTransaction transaction) {
        Fragment fragment = fragmentManager.findFragmentByTag(source.getPageTitle(position));
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    public void removePage(int position) {
        // Same as commitRemove with synchronous false; no other page is shown in its place.
        commitRemove(position, false);
    }

    public void commitRemove(int position, boolean synchronous) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // If no fragment has this page's tag, an empty transaction is committed.
        removeFragment(position, transaction);
        if (synchronous) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }

    public interface PagerSource {

        int getCount();

        Fragment getFragment(int position);

        String getPageTitle(int position);
    }
}
