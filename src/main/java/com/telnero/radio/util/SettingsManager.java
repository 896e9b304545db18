/*
 * Wraps the default SharedPreferences in a lazily created singleton, built from the App instance
 * on first call. It exposes typed getters and setters for consent, notifications, home page,
 * country and sleep-timer values. Each setter writes with apply, so the new value is visible in
 * memory at once while the disk write happens in the background.
 */
package com.telnero.radio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnero.radio.App;

@SuppressLint("ApplySharedPref")
public class SettingsManager {

    private static SettingsManager instance;
    private SharedPreferences preferences;

    /**
     * synchronized so that concurrent first calls create only one instance; App.getInstance must
     * already be set, which happens in Application.onCreate.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(App.getInstance());
        }
        return instance;
    }

    private SettingsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean needsGdprConsent() {
        // Defaults to true, so consent is needed until false has been stored.
        return preferences.getBoolean("need_show_gdpr", true);
    }

    public void setNeedsGdprConsent(boolean needShowGdpr) {
        preferences.edit().putBoolean("need_show_gdpr", needShowGdpr).apply();
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("notif_enabled", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("notif_enabled", enabled).apply();
    }

    public int getHomePage() {
        return preferences.getInt("home_page", 0);
    }

    public void setHomePage(int currentPage) {
        preferences.edit().putInt("home_page", currentPage).apply();
    }

    public String getCurrentCountry() {
        // null until a country has been stored.
        return preferences.getString("current_country", null);
    }

    public void setCurrentCountry(String country) {
        preferences.edit().putString("current_country", country).apply();
    }

    public int getSleepTimerMinutes() {
        return preferences.getInt("player_sleep_timer", 20);
    }

    public void setSleepTimerMinutes(int minutes) {
        preferences.edit().putInt("player_sleep_timer", minutes).apply();
    }

    public long getSleepTimerElapsed() {
        // Returns -1L when nothing is stored, a value no stored non-negative time can equal.
        return preferences.getLong("player_sleep_timer_elapsed", -1L);
    }

    public void setSleepTimerElapsed(long elapsedRealtime) {
        preferences.edit().putLong("player_sleep_timer_elapsed", elapsedRealtime).apply();
    }
}
