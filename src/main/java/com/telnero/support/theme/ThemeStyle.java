package com.telnero.support.theme;

import android.content.Context;

import com.telnero.radio.R;

/**
 * Constants are persisted by name(), so renaming one breaks stored values. fromOrdinal and
 * indexOfCurrent depend on declaration order.
 */
public enum ThemeStyle {

        LIGHT(R.style.AppTheme),
        DARK(R.style.AppTheme_Dark),
        WA(R.style.AppTheme_WetAsphalt),
        MB(R.style.AppTheme_MazarineBlue),
        JP(R.style.AppTheme_JacksonsPurple);

        private final int styleRes;

        ThemeStyle(int styleRes) {
            this.styleRes = styleRes;
        }

        public int getStyleRes() {
            return styleRes;
        }

        /**
         * Retrieve the theme by its ordinal (that is, the index in which it was defined)
         * @param ordinal ordinal
         * @return Theme
         */
        public static ThemeStyle fromOrdinal(int ordinal) {
            // An ordinal outside 0..4 throws ArrayIndexOutOfBoundsException.
            return values()[ordinal];
        }


        /**
         * Get ordinal of current theme
         * @param ctx Current themed context
         * @return Ordinal value, or the ordinal of {@link #LIGHT} if style could not be identified
         */
        public static int indexOfCurrent(Context ctx) {
            int res = ThemeUtils.getThemeResId(ctx);
            ThemeStyle[] values = values();

            for (int i = 0; i < values.length; i++) {
                if (values[i].getStyleRes() == res) {
                    return i;
                }
            }
            // 0 is LIGHT's ordinal, used when no constant's style matches.
            return 0;
        }
    }
