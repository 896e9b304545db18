/*
 * Sets FragmentBanner's slider field to the view with id R.id.slider, and clears it again in
 * unbind.
 */
package com.telnero.radio.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;
import com.telnero.support.slider.Slider;

public class FragmentBanner_ViewBinding implements Unbinder {
  private FragmentBanner target;

  public FragmentBanner_ViewBinding(FragmentBanner target, View source) {
    this.target = target;

    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", Slider.class);
  }

  @Override
  public void unbind() {
    FragmentBanner target = this.target;
    // Calling unbind a second time throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slider = null;
  }
}
