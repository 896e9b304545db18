/*
 * Stateless helpers for connectivity checks, dp-to-pixel conversion and clock-style duration text.
 */
package com.telnero.radio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

public class Utils {
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static int dpToPx(Resources resources, int dp) {
        // The cast truncates: 3 dp at density 1.5 is 4.5, giving 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long milliseconds) {

        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds %= 60;

        long hours;
        // Hours appear only from 60 minutes up: 3,725,000 ms is 3725 s, or 62 min 5 s, giving
        // 1:02:05; 125,000 ms gives 2:05.
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format("%01d:%02d", minutes, seconds);
    }
}
