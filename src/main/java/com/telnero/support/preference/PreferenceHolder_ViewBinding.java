/*
 * Binds a holder's title field to the TextView with id title, throwing if it is missing, and
 * clears it on unbind; a binding can be unbound only once.
 */
package com.telnero.support.preference;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class PreferenceHolder_ViewBinding implements Unbinder {
    private PreferenceHolder target;

    public PreferenceHolder_ViewBinding(PreferenceHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        PreferenceHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target makes the check above reject a repeated unbind.
        this.target = null;

        target.title = null;
    }
}
