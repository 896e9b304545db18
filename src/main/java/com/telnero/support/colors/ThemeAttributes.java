/*
 * Reads one attribute from the context's current theme, as a color or as a resource id, through a
 * one-entry TypedArray that is recycled in a finally block even if the read throws.
 */
package com.telnero.support.colors;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeAttributes {

        public static int getColorAttr(Context context, int colorAttrRes) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{ colorAttrRes });
            try {
                // Index 0 is the only requested attribute; 0 comes back when the theme leaves it
                // undefined.
                return ta.getColor(0, 0);
            } finally {
                ta.recycle();
            }
        }

        public static int getResourceIdAttr(Context context, int resourceIdAttrId) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{ resourceIdAttrId });
            try {
                return ta.getResourceId(0, 0);
            } finally {
                ta.recycle();
            }
        }

    }
