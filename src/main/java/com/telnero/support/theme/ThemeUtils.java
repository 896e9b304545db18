/*
 * Stores the chosen theme in default shared preferences as the ThemeStyle name, a configured flag
 * and a change timestamp, and applies it to activities. applyTheme reads the stored name when an
 * activity is created; recreateIfThemeChanged compares the timestamp with the activity's creation
 * time when it resumes and schedules a recreate if the theme changed since. Saving a theme is
 * therefore all it takes to restyle every open ThemedActivity as it comes back to the front.
 */
package com.telnero.support.theme;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.telnero.radio.R;
import com.telnero.support.colors.ColorUtils;
import com.telnero.support.colors.ThemeAttributes;

/**
 * Editors are opened in one method and applied in putThemeFields, which lint cannot follow.
 */
@SuppressLint("CommitPrefEdits")
public class ThemeUtils {

    /**
     * With no stored version the default is -1, so the first call always saves; for example stored
     * 3 and passed 4 overwrites the theme, while passed 3 leaves the user's choice alone.
     */
    public static void saveThemeIfVersionChanged(Context context, ThemeStyle theme, int version) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int prevVersion = preferences.getInt("theme_version", -1);
        if (version != prevVersion) {
            putThemeFields(preferences.edit().putInt("theme_version", version), theme);
        }
    }

    public static void saveTheme(Context context, ThemeStyle theme) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        putThemeFields(preferences.edit(), theme);
    }

    /**
     * apply writes asynchronously; the fresh timestamp is what later makes open activities
     * recreate.
     */
    private static void putThemeFields(SharedPreferences.Editor edit, ThemeStyle theme) {
        edit.putString("theme_style", theme.name())
                .putBoolean("theme_is_configured", true)
                .putLong("theme_changed", System.currentTimeMillis())
                .apply();
    }

    /**
     * Apply current theme to given activity
     * @param activity Themable activity
     */
    protected static void applyTheme(ThemedActivity activity) {
        // Must run before the activity's super.onCreate so its views are inflated with the stored
        // theme.
        activity.setTheme(getThemeResId(activity));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The primary color is read after setTheme so it comes from the new theme; the status
            // bar gets it at 90% brightness.
            activity.getWindow().setStatusBarColor(ColorUtils.darken(getPrimaryColor(activity)));
            activity.getWindow().setNavigationBarColor(Color.BLACK);
            activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, getPrimaryColor(activity)));
        }
    }

    /**
     * Check if activity should be recreated because its theme has been changed
     * @param activity The themable activity
     * @param createdTime System.currentTimeMillis() when the activity was created
     */
    protected static void recreateIfThemeChanged(ThemedActivity activity, long createdTime) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Nothing happens until some theme has been saved, so a fresh install never recreates.
        if (preferences.getBoolean("theme_is_configured", false)) {
            long changed = preferences.getLong("theme_changed", -1);
            // Created at 1000 and changed at 1500 schedules a recreate; the new activity records a
            // later creation time, so it does not loop.
            if (changed > createdTime) {
                // The handler posts to the calling thread's looper, so this must be called from a
                // thread that has one, such as the main thread.
                final Handler handler = new Handler();
                handler.postDelayed(ActivityRecreator.create(activity), 200);
            }
        }
    }

    protected static int getThemeResId(Context ctx) {
        String name = getThemeName(ctx);
        // valueOf throws IllegalArgumentException when the stored name matches no ThemeStyle
        // constant.
        return ThemeStyle.valueOf(name).getStyleRes();
    }

    private static String getThemeName(Context ctx) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Falls back to LIGHT until a theme has been saved.
        return preferences.getString("theme_style", ThemeStyle.LIGHT.name());
    }

    public static int getPrimaryColor(Context ctx) {
        return ThemeAttributes.getColorAttr(ctx, R.attr.colorPrimary);
    }

    public static int getAccentColor(Context ctx) {
        return ThemeAttributes.getColorAttr(ctx, R.attr.colorAccent);
    }

}
