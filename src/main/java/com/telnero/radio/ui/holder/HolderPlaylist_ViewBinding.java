/*
 * Adds the required divider to the radio binding for playlist rows. Unbind clears the divider and
 * then lets the radio binding clear its own fields.
 */
package com.telnero.radio.ui.holder;

import android.view.View;

import butterknife.internal.Utils;

import com.telnero.radio.R;

public class HolderPlaylist_ViewBinding extends HolderRadio_ViewBinding {
  private HolderPlaylist target;

  public HolderPlaylist_ViewBinding(HolderPlaylist target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredView returns a plain View, which is enough for the visibility changes made on
    // the divider.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    HolderPlaylist target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;

    super.unbind();
  }
}
