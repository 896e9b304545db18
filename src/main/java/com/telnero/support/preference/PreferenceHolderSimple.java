/*
 * Holds a preference row with a title, an optional subtitle and an optional action view, such as a
 * checkbox, switch or text. bind keeps the item and fills the views; a click anywhere on the row
 * either toggles the action and reports the new value or reports a plain click. The listener must
 * be set, as the adapter does when it creates the holder, before any click.
 */
package com.telnero.support.preference;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.telnero.radio.R;

public class PreferenceHolderSimple extends PreferenceHolder {

    protected PreferenceAdapter.PreferenceActionListener listener;
    protected PreferenceItem item;

    @BindView(R.id.action)
    View action;
    @BindView(R.id.subtitle)
    TextView subtitle;


    public PreferenceHolderSimple(View itemView) {
        super(itemView);
        // The whole row is the click target, so tapping the label also toggles a checkbox or
        // switch.
        itemView.setOnClickListener(v -> onRowClicked());
    }

    public void setActionListener(PreferenceAdapter.PreferenceActionListener listener) {
        this.listener = listener;
    }


    @Override
    public void bind(PreferenceItem data, int position) {
        super.bind(data, position);
        item = data; // Save the preferenceItem to use later

        if (data.getSubtitle() != null && !data.getSubtitle().isEmpty()) {
            // Any text that looks like a tag, such as "a <b>bold</b> word", is parsed as HTML with
            // clickable links; since . does not match line breaks, a subtitle spanning several
            // lines is shown as plain text.
            if (data.getSubtitle().matches(".*<[^>]+>.*")) {
                subtitle.setText(Html.fromHtml(data.getSubtitle()));
                subtitle.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                subtitle.setText(data.getSubtitle());
            }
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }

        // The action view is optional; when present it must carry a String tag, and a tag other
        // than the three listed leaves it unchanged.
        if (action != null) {
            final String tag = (String) action.getTag();
            switch(tag) {
                case "checkbox":
                case "switch":
                    ((CompoundButton) action).setChecked(data.isChecked());
                    break;
                case "text":
                    ((TextView) action).setText(data.getTextResId());
                    break;
            }
        }
    }

    /**
     * Flips the button first, then reports its new state, so the listener sees the value after the
     * click, for example true when an unchecked switch is tapped.
     */
    protected void onRowClicked() {
        if (action instanceof CompoundButton) {
            CompoundButton btn = (CompoundButton) action;
            btn.setChecked(!btn.isChecked());
            listener.onItemValueChanged(item, btn.isChecked());
        } else {
            listener.onItemClicked(item);
        }
    }

}
