/*
 * Adds the radio-list fields on top of the radio binding: subtitle2 may be absent from the layout,
 * while divider must exist.
 */
package com.telnero.radio.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnero.radio.R;

public class HolderRadioList_ViewBinding extends HolderRadio_ViewBinding {
  private HolderRadioList target;

  public HolderRadioList_ViewBinding(HolderRadioList target, View source) {
    super(target, source);
    this.target = target;

    // findOptionalViewAsType yields null when the layout lacks subtitle2, which
    // HolderRadioList.bind checks for; findRequiredView below throws instead.
    target.subtitle2 = Utils.findOptionalViewAsType(source, R.id.subtitle2, "field 'subtitle2'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    HolderRadioList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitle2 = null;
    target.divider = null;

    super.unbind();
  }
}
