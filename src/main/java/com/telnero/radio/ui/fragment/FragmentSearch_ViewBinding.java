/*
 * Adds FragmentSearch's toolbar and image fields to the list bindings made by
 * BaseFragmentRadio_ViewBinding, and clears both before the base unbind runs.
 */
package com.telnero.radio.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.telnero.radio.R;
import com.telnero.radio.ui.base.BaseFragmentRadio_ViewBinding;

public class FragmentSearch_ViewBinding extends BaseFragmentRadio_ViewBinding {
  private FragmentSearch target;

  public FragmentSearch_ViewBinding(FragmentSearch target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentSearch target = this.target;
    // Clearing target first makes a second unbind throw before the base bindings are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.image = null;

    super.unbind();
  }
}
