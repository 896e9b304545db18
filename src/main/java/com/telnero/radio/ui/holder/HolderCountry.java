/*
 * Country row built on the genre row. The parent click handling, title and tag are reused, and
 * this adds a remote image over a tinted circle placeholder plus a count subtitle. The placeholder
 * drawable is built once per holder in the constructor and reused on every bind.
 */
package com.telnero.radio.ui.holder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnero.radio.R;
import com.telnero.radio.model.Category;
import com.telnero.support.colors.ColorUtils;
import com.telnero.support.colors.ThemeAttributes;
import com.telnero.support.colors.TintUtils;

public class HolderCountry extends HolderGenre {

    private Drawable placeholder;

    @BindView(R.id.subtitle)
    TextView subtitle;

    public HolderCountry(View itemView, View.OnClickListener listener) {
        super(itemView, listener);

        // Circle placeholder tinted with the theme's control color at 70% alpha
        placeholder = TintUtils.tint(
                ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_circle_36),
                ColorUtils.withAlpha(ThemeAttributes.getColorAttr(itemView.getContext(), R.attr.colorControlNormal), .7f)
        );
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(Category item, int position) {
        super.bind(item, position);
        Glide.with(itemView.getContext())
                .load(item.getImage())
                .placeholder(placeholder)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
        // Prefixing an empty string turns the count into text; passing the int straight to setText
        // would make TextView treat it as a string resource id.
        subtitle.setText("" + item.getCount());
    }
}
