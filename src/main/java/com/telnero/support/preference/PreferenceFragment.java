/*
 * Base screen that shows a list of preferences in a RecyclerView. When the view is created it
 * builds an adapter over a new empty list with itself as the listener, then calls
 * populatePreferences, where subclasses add rows with addItem. onActivityCreated refreshes the
 * list once the rows are in. The adapter exists only from onViewCreated to onDestroyView, so
 * addItem and reload work only in that span.
 */
package com.telnero.support.preference;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.ui.base.BaseFragment;

import java.util.ArrayList;

public abstract class PreferenceFragment extends BaseFragment implements PreferenceAdapter.PreferenceActionListener {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    private PreferenceAdapter adapter;

    @Override protected int getLayoutId() {
        return R.layout.preference_row;
    }


    /**
     * Final so the adapter is always set up before subclasses add rows; relies on recycler already
     * being bound.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new PreferenceAdapter(new ArrayList<PreferenceItem>(), this);
        recycler.setAdapter(adapter);
        populatePreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reload();
    }

    public abstract void populatePreferences();

    public void addItem(PreferenceItem item) {
        adapter.addItem(item);
    }

    public void reload() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the list and dropping the adapter means later addItem or reload calls throw
        // NullPointerException until the view is created again.
        adapter.clear();
        adapter = null;
    }

}
