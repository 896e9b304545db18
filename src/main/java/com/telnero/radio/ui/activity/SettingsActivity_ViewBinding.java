/*
 * Binds SettingsActivity's toolbar field to the R.id.toolbar view inside the given view, and
 * clears that reference again on unbind.
 */
package com.telnero.radio.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity activity;

  public SettingsActivity_ViewBinding(SettingsActivity activity, View view) {
    this.activity = activity;

    // The view must exist in the given layout and be a Toolbar.
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SettingsActivity activity = this.activity;
    // A second unbind throws, because the first one set activity to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
  this.activity = null;

    activity.toolbar = null;
  }
}
