/*
 * Adds FragmentList's toolbar field and its retry click on R.id.action to the bindings made by
 * BaseFragmentRadio_ViewBinding.
 */
package com.telnero.radio.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnero.radio.R;
import com.telnero.radio.ui.base.BaseFragmentRadio_ViewBinding;

public class FragmentList_ViewBinding extends BaseFragmentRadio_ViewBinding {
  private FragmentList target;

  private View actionView;

  public FragmentList_ViewBinding(final FragmentList target, View source) {
    // The base constructor binds the shared list views first; this class then binds only its own
    // views.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    actionView = Utils.findRequiredView(source, R.id.action, "method 'onRetry'");
    actionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetry();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw before any field is touched.
    this.target = null;

    target.toolbar = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    actionView.setOnClickListener(null);
    actionView = null;

    // The base class clears its fields last, after this class's own cleanup.
    super.unbind();
  }
}
