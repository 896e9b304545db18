/*
 * Fills the radio holder's image, title, subtitle and more fields from the row view and nulls them
 * on unbind. The playlist and radio-list bindings extend it, calling this constructor first and
 * this unbind last.
 */
package com.telnero.radio.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class HolderRadio_ViewBinding implements Unbinder {
  private HolderRadio target;

  public HolderRadio_ViewBinding(HolderRadio target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
  }

  @Override
  public void unbind() {
    HolderRadio target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.subtitle = null;
    target.more = null;
  }
}
