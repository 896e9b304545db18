/*
 * Binds the favorite screen's image view on top of the fields the base list binding handles, and
 * clears it again. The constructor runs the base binding first; unbind clears this class's field
 * before delegating and throws if it is called twice.
 */
package com.telnero.radio.ui.fragment.local;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.telnero.radio.R;
import com.telnero.radio.ui.base.BaseFragmentList_ViewBinding;

public class FragmentFavorite_ViewBinding extends BaseFragmentList_ViewBinding {
    private FragmentFavorite target;

    public FragmentFavorite_ViewBinding(FragmentFavorite target, View source) {
        super(target, source);
        this.target = target;

        // Throws, naming the field, if the layout has no view with this id or it is not an
        // ImageView.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        FragmentFavorite target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.image = null;

        super.unbind();
    }
}
