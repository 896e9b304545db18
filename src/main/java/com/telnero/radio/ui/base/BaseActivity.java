/*
 * Base activity that inflates the layout named by getLayoutId and binds its annotated views with
 * ButterKnife in onCreate. Configuration changes reach onOrientationChanged, a no-op hook for
 * subclasses, as a landscape flag.
 */
package com.telnero.radio.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.telnero.support.theme.ThemedActivity;

public abstract class BaseActivity extends ThemedActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    ButterKnife.bind(this);
  }

  protected abstract int getLayoutId();

  /**
   * Final, so subclasses react through onOrientationChanged; any orientation other than landscape
   * or portrait sends nothing.
   */
  @Override public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int orientation = newConfig.orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE
        || orientation == Configuration.ORIENTATION_PORTRAIT) {
      onOrientationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
  }

  public void onOrientationChanged(boolean isLandscape) {}
}
