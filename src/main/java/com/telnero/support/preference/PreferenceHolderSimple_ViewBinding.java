/*
 * Binds the simple holder's views after the base binding has bound the title: the action view is
 * looked up without checks and stays null when the layout lacks it, while the subtitle must exist
 * as a TextView. unbind clears these fields and then lets the base binding clear the title.
 */
package com.telnero.support.preference;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnero.radio.R;

public class PreferenceHolderSimple_ViewBinding extends PreferenceHolder_ViewBinding {
    private PreferenceHolderSimple target;

    public PreferenceHolderSimple_ViewBinding(PreferenceHolderSimple target, View source) {
        super(target, source);
        this.target = target;

        target.action = source.findViewById(R.id.action);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PreferenceHolderSimple target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target before clearing fields makes a second unbind throw instead of
        // running twice.
        this.target = null;

        target.action = null;
        target.subtitle = null;

        super.unbind();
    }
}
