/*
 * Searches radios by title as the user types in a toolbar SearchView, using the paging from
 * BaseFragmentRadio. A query longer than two characters is stored and starts a refresh.
 * Pull-to-refresh is turned off, so the spinner is driven in code: it goes on in onRefresh and off
 * when radios arrive or the empty state shows. Clicking a radio removes it from the list if its
 * title no longer contains the query. The keyboard is hidden when the view is destroyed.
 */
package com.telnero.radio.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.model.Radio;
import com.telnero.radio.network.ApiClient;
import com.telnero.radio.ui.base.BaseFragmentRadio;
import com.telnero.support.colors.TintUtils;

import java.util.List;

public class FragmentSearch extends BaseFragmentRadio {

    /**
     * Taken from the menu in onActivityCreated, which needs the menu inflated in onViewCreated
     * first.
     */
    private SearchView searchView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.image)
    ImageView image;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar.setOverflowIcon(TintUtils.getTintedDrawable(getActivity(), R.drawable.ic_more));
        toolbar.setNavigationIcon(TintUtils.getTintedDrawable(getActivity(), R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        toolbar.inflateMenu(R.menu.menu_search);

        image.setImageDrawable(TintUtils.getTintedDrawable(getActivity(), R.drawable.ic_search_64));
        image.setAlpha(.5f);

        // Turned off so users cannot pull to refresh; only typing triggers a search.
        swipe.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).setIcon(TintUtils
                .getTintedDrawable(getActivity(), R.drawable.ic_search)).getActionView();

        // Expanded at once, so the search field is open as soon as the screen shows.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Submit uses the same length check as typing, then takes focus off the field.
                onQueryTextChange(text);
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // For example, "ab" is ignored and "abc" searches; deleting back to two characters
                // keeps the last query.
                if (newText.length() > 2) {
                    query = newText;
                    onRefresh();
                }

                return true;
            }
        });
    }


    @Override
    public void onRefresh() {
        // Turned on here and turned off again in displayRadios and showEmpty.
        setRefreshing(true);

        super.onRefresh();
    }

    @Override
    protected void loadPage() {
        super.loadPage();

        recycler.postDelayed(() -> {
            // Searches the "title" field with the latest typed query.
            call = ApiClient.getService().searchRadios(page, pageSize, "title", query);
            call.enqueue(this);
        }, 200);
    }

    @Override
    protected void displayRadios(List<Radio> radios) {
        super.displayRadios(radios);
        setRefreshing(false);
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        setRefreshing(false);
    }


    @Override
    public void onRadioClick(int index) {
        // The clicked entry is removed from the list when its lowercased title does not contain
        // the lowercased query.
        if (!adapter.getRadios().get(index).getTitle().toLowerCase().contains(query.toLowerCase())) {
            adapter.getRadios().remove(index);
            adapter.notifyItemRemoved(index);
        }
    }


    @Override
    public void onDestroyView() {
        try {
            // Any error here is ignored, so a missing activity or search view does not stop
            // super.onDestroyView from running.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        } catch (Exception e) {
        }

        super.onDestroyView();
    }

    @Override
    protected int getContentIndex() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }
}
