/*
 * ButterKnife binding for BaseActivityPlayer: the constructor finds R.id.frame_ad in source and
 * assigns it to adFrame, failing when it is missing or of another type; unbind clears the field
 * and throws on a second call.
 */
package com.telnero.radio.ui.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class BaseActivityPlayer_ViewBinding implements Unbinder {
  private BaseActivityPlayer target;

  public BaseActivityPlayer_ViewBinding(BaseActivityPlayer target, View source) {
    this.target = target;

    target.adFrame = Utils.findRequiredViewAsType(source, R.id.frame_ad, "field 'adFrame'", ViewGroup.class);
  }

  @Override public void unbind() {
    BaseActivityPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adFrame = null;
  }
}
