/*
 * Holds one preference row that shows only a title; the constructor binds the title view and bind
 * copies the item's title into it.
 */
package com.telnero.support.preference;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnero.radio.R;

public class PreferenceHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView title;

    public PreferenceHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Subclasses override this and call it first so the title is always set.
     */
    public void bind(PreferenceItem data, int position) {
        title.setText(data.getTitle());
    }
}
