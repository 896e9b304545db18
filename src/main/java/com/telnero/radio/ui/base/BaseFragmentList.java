/*
 * Fragment base for a grid of radios: onViewCreated builds a RadioListAdapter from the subclass's
 * item layout and a GridLayoutManager with its span count, and the adapter reports clicks to this
 * fragment. Loaded data goes to onRadiosLoaded, which sends null or empty results to showEmpty and
 * the rest to displayRadios.
 */
package com.telnero.radio.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.model.Radio;
import com.telnero.radio.ui.adapter.RadioListAdapter;

import java.util.List;

public abstract class BaseFragmentList extends BaseFragment
    implements RadioListAdapter.RadioClickListener {
  @BindView(R.id.pager) protected ViewFlipper pager;
  @BindView(R.id.recycler) protected RecyclerView recycler;
  protected RadioListAdapter adapter;
  protected GridLayoutManager layoutManager;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    adapter = new RadioListAdapter(getItemLayoutId(), this);
    layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
    recycler.setAdapter(adapter);
    recycler.setLayoutManager(layoutManager);
  }

  protected abstract int getItemLayoutId();

  protected abstract int getSpanCount();

  protected abstract void loadPage();

  protected void onRadiosLoaded(List<Radio> radios) {
    // Results arriving after the activity or view is gone are dropped, since the bound views are
    // null by then.
    if (getActivity() == null || getView() == null) return;
    if (radios == null || radios.isEmpty()) {
      showEmpty();
    } else {
      displayRadios(radios);
    }
  }

  protected abstract void displayRadios(List<Radio> radios);

  protected abstract void showEmpty();

  @Override public void onOrientationChanged(boolean isLandscape) {
    // Re-reads the span count, which may differ per orientation, then rebinds every item so cells
    // take the new width.
    layoutManager.setSpanCount(getSpanCount());
    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Runs after super has unbound the views; the radios held by the adapter are dropped with the
    // view.
    adapter.clear();
  }

  @Override public void onRadioClick(int radioIndex) {

  }
}
