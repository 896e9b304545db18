/*
 * Makes tinted drawables: getTintedDrawable loads a drawable resource and tints it with the
 * theme's colorControlNormal color, and tint does the work for any drawable, returning null for
 * null input.
 */
package com.telnero.support.colors;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.telnero.radio.R;

public class TintUtils {

    public static Drawable getTintedDrawable(Context ctx, int drawableRes) {
        return tint(
                ContextCompat.getDrawable(ctx, drawableRes),
                ThemeAttributes.getColorAttr(ctx, R.attr.colorControlNormal)
        );
    }

    public static Drawable tint(Drawable d, int color) {
        if (d == null) {
            return null;
        }
        // Mutating first keeps the tint off other drawables loaded from the same resource, which
        // share state; SRC_IN keeps the drawable's shape and fills it with the color.
        Drawable drawable = DrawableCompat.wrap(d.mutate());
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }



}
