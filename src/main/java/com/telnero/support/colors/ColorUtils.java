package com.telnero.support.colors;

import android.graphics.Color;

/**
 * Collection of simple utilities for color manipulations
 */
public class ColorUtils {

    /**
     * Scales the existing alpha. For example, 255 * 0.5 = 127.5 rounds to 128.
     */
    public static int withAlpha(int inputColor, float alpha) {

        return Color.argb(Math.round(Color.alpha(inputColor) * alpha),
                Color.red(inputColor), Color.green(inputColor), Color.blue(inputColor));
    }


    public static int darken(int color) {
        // Value drops to 90%, so V 1.0 becomes 0.9.
        return scaleBrightness(color, 0.9f);
    }

    public static int scaleBrightness(int colorInt, float scale) {
        // Skips the HSV round trip. HSVToColor returns an opaque color, so any other scale drops
        // the input's alpha.
        if (scale == 1f) return colorInt;
        float[] hsv = new float[3];
        Color.colorToHSV(colorInt, hsv);
        hsv[2] = hsv[2] * scale;
        return Color.HSVToColor(hsv);
    }

    /**
     * Check if a color is light or dark.
     *
     * @param   colorInt 32bit representation of color
     * @return  true if the color is light
     *
     */
    public static boolean isLight(int colorInt) {
        int r, g, b;
        if (colorInt == Color.BLACK) return false;
        if (colorInt == Color.WHITE || colorInt == Color.TRANSPARENT) return true;
        r = Color.red(colorInt);
        g = Color.green(colorInt);
        b = Color.blue(colorInt);
        // Weighted luminance in 0..1. Pure red gives 0.299, so 1 - 0.299 = 0.701 and it counts as
        // dark. A color is light only when lum > 0.6.
        double lum = ((0.299 * r) + (0.587 * g) + (0.114 * b)) / 255;
        return 1 - lum < 0.4;
    }



}
