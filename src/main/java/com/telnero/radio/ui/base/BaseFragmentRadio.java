/*
 * Paged radio list fed by Retrofit, with this fragment as the Callback. loadPage here only cancels
 * the pending call before a new request; a response flows through onRadiosLoaded into
 * displayRadios or showEmpty, which track page, switch the ViewFlipper between its content and
 * empty children and toggle the adapter's loading footer. A scroll listener, attached only when
 * the first page looks full, loads the next page when scrolling stops at the end. Pull-to-refresh
 * resets to page 1.
 */
package com.telnero.radio.ui.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.R;
import com.telnero.radio.model.Radio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public abstract class BaseFragmentRadio extends BaseFragmentList
    implements SwipeRefreshLayout.OnRefreshListener, Callback<List<Radio>> {
  @BindView(R.id.swipe) protected SwipeRefreshLayout swipe;
  private int[] colors;
  protected Call<List<Radio>> call;
  /**
   * Next page to request; at 1 the next result replaces the list. Incremented after each non-empty
   * result.
   */
  protected int page = 1;
  /**
   * Overwritten from remote config in onViewCreated; 20 holds until then.
   */
  protected int pageSize = 20;
  protected String query = "";

  @Override
  protected int getSpanCount() {
    return getResources().getInteger(R.integer.radioListCount);
  }

  @Override
  protected int getItemLayoutId() {
    return R.layout.holder_radio_list_large;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Resolved once from the activity and reused for each new view.
    colors = new int[] {
        ContextCompat.getColor(getActivity(), R.color.colorAccentPrimary),
        ContextCompat.getColor(getActivity(), R.color.colorAccentSecondary)
    };
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    pageSize = (int) FirebaseRemoteConfig.getInstance().getLong("data_request_limit_per_page");
    swipe.setColorSchemeColors(colors);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // Items with a negative view type take the whole row
      @Override public int getSpanSize(int position) {
        // With a span count of 3, an item of view type -1 spans all 3 columns and each radio takes
        // 1.
        return adapter.getItemViewType(position) <= -1 ? layoutManager.getSpanCount() : 1;
      }
    });
  }

  protected void setRefreshing(boolean isRefreshing) {
    // swipe is null once the view is unbound, so late callers don't dereference null.
    if (swipe != null) {
      swipe.setRefreshing(isRefreshing);
    }
  }

  @Override public void onRefresh() {
    page = 1;
    // displayRadios re-adds the listener on page 1 when there is more to load, so a refresh
    // doesn't leave two copies attached.
    recycler.removeOnScrollListener(scrollListener);
    loadPage();
  }

  protected void loadPage() {
    if (call != null) {
      call.cancel();
    }
  }

  @Override protected void displayRadios(List<Radio> radios) {
    // With a span count of 2, a result of 5 or more radios keeps the loading footer and paging on;
    // 4 or fewer ends paging.
    boolean hasMore = radios.size() > layoutManager.getSpanCount() * 2;
    adapter.setShowLoading(hasMore);
    // Page 1 replaces the list and shows the content child; later pages append.
    if (page == 1) {
      if (hasMore) {
        recycler.addOnScrollListener(scrollListener);
      }
      adapter.setRadios(radios);
      pager.setDisplayedChild(getContentIndex());
    } else {
      adapter.addRadios(radios);
    }
    page++;
  }

  /**
   * showEmpty shows the child right after this index.
   */
  protected int getContentIndex() {
    return 1;
  }

  @Override protected void showEmpty() {
    // An empty first page shows the empty child; an empty later page only stops paging.
    if (page == 1) {
      pager.setDisplayedChild(getContentIndex() + 1);
    } else {
      recycler.removeOnScrollListener(scrollListener);
    }
    adapter.setShowLoading(false);
    adapter.notifyItemChanged(adapter.getItemCount());
  }

  // Loads the next page once scrolling stops at the end of the list
  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // With 20 items, a last visible position of 19 meets 19 and triggers a load.
      if (newState == RecyclerView.SCROLL_STATE_IDLE
          && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
        loadPage();
      }
    }
  };

  // Network response
  @Override public void onResponse(Call<List<Radio>> call, Response<List<Radio>> response) {
    // A null body, as Retrofit gives on a non-2xx status, is treated as empty by onRadiosLoaded.
    onRadiosLoaded(response.body());
  }

  @Override public void onFailure(Call<List<Radio>> call, Throwable t) {
    // A call cancelled by a new load or by the view going is no failure to show.
    if (call.isCanceled() || getActivity() == null || getView() == null) return;
    showEmpty();
  }

  @Override public int getMenuRes() {
    return R.menu.menu_radio_item;
  }

  @Override public void onDestroyView() {
    // Runs before super because super's unbind nulls recycler; the cancelled call's onFailure
    // returns early on isCanceled.
    recycler.removeOnScrollListener(scrollListener);
    if (call != null) {
      call.cancel();
      call = null;
    }
    super.onDestroyView();
  }
}
