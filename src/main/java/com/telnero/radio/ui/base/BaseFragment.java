/*
 * Fragment base that inflates the layout from getLayoutId, binds its views with ButterKnife and
 * keeps the Unbinder so onDestroyView clears the bindings. Configuration changes reach
 * onOrientationChanged only for landscape or portrait, as a boolean.
 */
package com.telnero.radio.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
  private Unbinder unbinder;

  protected abstract int getLayoutId();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(getLayoutId(), container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int orientation = newConfig.orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE
        || orientation == Configuration.ORIENTATION_PORTRAIT) {
      onOrientationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // unbinder is set in onCreateView, so this assumes a view was created.
    unbinder.unbind();
  }

  public void onOrientationChanged(boolean isLandscape) {}

}
