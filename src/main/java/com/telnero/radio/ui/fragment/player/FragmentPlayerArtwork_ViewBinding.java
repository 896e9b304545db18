/*
 * Binds the artwork fragment's image view from the inflated layout and clears it on unbind. With
 * no base binding it implements Unbinder directly; a missing view fails in the constructor, and a
 * second unbind throws.
 */
package com.telnero.radio.ui.fragment.player;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class FragmentPlayerArtwork_ViewBinding implements Unbinder {
    private FragmentPlayerArtwork target;

    public FragmentPlayerArtwork_ViewBinding(FragmentPlayerArtwork target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        FragmentPlayerArtwork target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.image = null;
    }
}
