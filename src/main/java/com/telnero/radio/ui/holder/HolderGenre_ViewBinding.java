/*
 * Fills the genre holder's image and title fields from the row view and nulls them on unbind. The
 * country binding calls this constructor first and this unbind last.
 */
package com.telnero.radio.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class HolderGenre_ViewBinding implements Unbinder {
  private HolderGenre target;

  public HolderGenre_ViewBinding(HolderGenre target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // without image or title fails when the holder is created.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    HolderGenre target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
  }
}
