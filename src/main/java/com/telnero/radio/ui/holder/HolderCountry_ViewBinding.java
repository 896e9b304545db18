/*
 * Binds country rows. The constructor runs the genre binding first for image and title, then finds
 * the required subtitle, and unbind clears subtitle before handing over to the genre unbind.
 */
package com.telnero.radio.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnero.radio.R;

public class HolderCountry_ViewBinding extends HolderGenre_ViewBinding {
  private HolderCountry target;

  public HolderCountry_ViewBinding(HolderCountry target, View source) {
    super(target, source);
    this.target = target;

    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HolderCountry target = this.target;
    // Because target is nulled on the first call, a second unbind throws rather than clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitle = null;

    super.unbind();
  }
}
