/*
 * Binds the R.id.action click to FragmentDiscover.onRetry on top of the bindings made by
 * BaseFragmentRadio_ViewBinding, whose constructor runs first.
 */
package com.telnero.radio.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnero.radio.R;
import com.telnero.radio.ui.base.BaseFragmentRadio_ViewBinding;

public class FragmentDiscover_ViewBinding extends BaseFragmentRadio_ViewBinding {
  private FragmentDiscover target;

  private View actionView;

  public FragmentDiscover_ViewBinding(final FragmentDiscover target, View source) {
    super(target, source);

    this.target = target;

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
    // This class checks and clears its own target, removes its click listener, and only then lets
    // the base class clear the shared fields. A second call throws here before it reaches
    // super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    actionView.setOnClickListener(null);
    actionView = null;

    super.unbind();
  }
}
