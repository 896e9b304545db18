/*
 * ButterKnife binding for BaseFragmentList: the constructor finds the ViewFlipper R.id.pager and
 * the RecyclerView R.id.recycler in source and assigns them, failing on a missing id or wrong
 * type. unbind nulls both fields and throws when the bindings were already cleared.
 */
package com.telnero.radio.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class BaseFragmentList_ViewBinding implements Unbinder {
  private BaseFragmentList target;

  public BaseFragmentList_ViewBinding(BaseFragmentList target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewFlipper.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override public void unbind() {
    BaseFragmentList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.recycler = null;
  }
}
