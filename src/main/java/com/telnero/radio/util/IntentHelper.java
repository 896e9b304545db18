/*
 * Static helpers for launching screens and external links: explicit activity launches with an
 * optional parcelable extra, intents aimed at MainActivity with a custom action, and view intents
 * for web pages or store listings.
 */
package com.telnero.radio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.telnero.radio.ui.activity.MainActivity;

public class IntentHelper {
    public static void startActivity(Context context, Class<? extends Activity> activityClass) {
        startActivityWithExtra(context, activityClass, null, null);
    }

    public static void startActivityWithExtra(Context context, Class<? extends Activity> activityClass, String extraName, Parcelable parcelable) {
        Intent intent = new Intent(context, activityClass);
        // The extra is attached only when both the name and the value are non-null; startActivity
        // passes null for both.
        if (extraName != null && parcelable != null) intent.putExtra(extraName, parcelable);
        context.startActivity(intent);
    }

    public static Intent getMainIntent(Context context) {
        return createActionIntent(context, "RadioBoxPlayer");
    }

    public static Intent createActionIntent(Context context, String action) {
        Intent result = new Intent(context, MainActivity.class);
        result.setAction(action);
        return result;
    }

    public static void openStore(Context context) {
        openUrl(context, "com.telnero.radio");
    }

    public static void openUrl(Context context, String url) {
        Intent intent;
        if (url.startsWith("http")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        // If no installed app can handle the intent, the exception is swallowed and nothing
        // happens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
