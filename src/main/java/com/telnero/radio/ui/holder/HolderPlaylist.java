package com.telnero.radio.ui.holder;

import android.view.View;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.ui.adapter.RadioListAdapter;

/**
 * Radio row with a divider, and a fixed dark thumbnail instead of the theme attribute.
 */
public class HolderPlaylist extends HolderRadio {

    @BindView(R.id.divider)
    View divider;

    public HolderPlaylist(View view, RadioListAdapter.RadioClickListener listener) {
        super(view, listener);
    }

    @Override
    public void onSelectionChanged(int selectedItem) {
        // The divider is hidden on the row whose position equals selectedItem and shown on every other
        // row.
        divider.setVisibility(getAdapterPosition() == selectedItem ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getThumbnailRes() {
        return R.drawable.radio_thumbnail_dark;
    }
}
