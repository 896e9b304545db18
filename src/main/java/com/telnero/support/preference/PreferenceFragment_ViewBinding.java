/*
 * Binds the fragment's recycler field to the view with id recycler and clears it again on unbind.
 * Each binding instance can be unbound once; a second unbind throws IllegalStateException.
 */
package com.telnero.support.preference;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class PreferenceFragment_ViewBinding implements Unbinder {
    private PreferenceFragment target;

    public PreferenceFragment_ViewBinding(PreferenceFragment target,
                                               View source) {
        this.target = target;
        // Throws IllegalStateException if the view is absent or not a RecyclerView, so the layout
        // must contain it.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PreferenceFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Forgetting the target first is what makes a repeated unbind fail fast instead of
        // clearing fields twice.
        this.target = null;

        target.recycler = null;
    }
}
