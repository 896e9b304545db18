/*
 * Holder for Boolean items whose bind does nothing, so the row keeps its layout as inflated.
 */
package com.telnero.radio.ui.holder;

import android.view.View;

public class BooleanHolder extends BaseHolder<Boolean> {

    public BooleanHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Boolean item, int position) { }
}
