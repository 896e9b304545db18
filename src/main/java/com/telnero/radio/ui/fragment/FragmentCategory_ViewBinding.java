/*
 * Binds FragmentCategory's flipper, swipe layout and recycler by id, and routes clicks on
 * R.id.action to onRetry. unbind clears the fields and the click listener.
 */
package com.telnero.radio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class FragmentCategory_ViewBinding implements Unbinder {
  private FragmentCategory target;

  /**
   * Kept so unbind can take the click listener off this view.
   */
  private View actionView;

  public FragmentCategory_ViewBinding(final FragmentCategory target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewFlipper.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    actionView = Utils.findRequiredView(source, R.id.action, "method 'onRetry'");
    // ButterKnife's debouncing listener filters out rapid repeated clicks, so a double tap does
    // not start two retries.
    actionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetry();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentCategory target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.swipe = null;
    target.recycler = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
