/*
 * Base holder for RecyclerView rows. Its constructor binds the annotated view fields of the
 * concrete subclass, and subclasses fill each row through bind.
 */
package com.telnero.radio.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(T item, int position);

    public void onItemClick() { }
}
