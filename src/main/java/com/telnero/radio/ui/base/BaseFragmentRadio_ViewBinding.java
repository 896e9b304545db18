/*
 * Extends the list binding with the SwipeRefreshLayout R.id.swipe: the parent constructor binds
 * pager and recycler first, then swipe is found the same way. unbind clears swipe before the
 * parent clears the rest.
 */
package com.telnero.radio.ui.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.telnero.radio.R;

public class BaseFragmentRadio_ViewBinding extends BaseFragmentList_ViewBinding {
  private BaseFragmentRadio target;

  public BaseFragmentRadio_ViewBinding(BaseFragmentRadio target, View source) {
    super(target, source);
    this.target = target;

    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
  }

  @Override public void unbind() {
    BaseFragmentRadio target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;

    super.unbind();
  }
}
