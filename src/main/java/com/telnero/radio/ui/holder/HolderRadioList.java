/*
 * Radio row with a divider and an optional second subtitle showing the genre. The divider is
 * hidden on the row whose adapter position equals the selected item. The genre line is hidden when
 * the genre is null or empty.
 */
package com.telnero.radio.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.model.Radio;
import com.telnero.radio.ui.adapter.RadioListAdapter;

public class HolderRadioList extends HolderRadio {

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.subtitle2)
    TextView subtitle2;

    public HolderRadioList(View view, RadioListAdapter.RadioClickListener listener) {
        super(view, listener);
    }

    @Override
    public void onSelectionChanged(int selectedItem) {
        divider.setVisibility(getAdapterPosition() == selectedItem ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bind(Radio item, int position) {
        super.bind(item, position);
        // subtitle2 is bound as optional, so layouts without it leave the field null and the genre
        // step is skipped.
        if (subtitle2 != null) {
            if (item.getGenre() == null || item.getGenre().isEmpty()) {
                subtitle2.setVisibility(View.GONE);
            } else {
                subtitle2.setText(item.getGenre());
                subtitle2.setVisibility(View.VISIBLE);
            }
        }
    }
}
