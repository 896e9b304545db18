/*
 * Hands out one shared RadioStore, created lazily under double-checked locking on a volatile
 * field.
 */
package com.telnero.radio.database;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telnero.radio.App;

public class RadioDatabaseProvider {

    @SuppressLint("StaticFieldLeak")
    private static volatile RadioStore instance;

    public static RadioStore getInstance() {
        return getInstance(App.getInstance());
    }

    /**
     * Only the first call's context is used; later context arguments are ignored once the store
     * exists.
     */
    public static RadioStore getInstance(Context context) {
        if (instance == null) {
            synchronized (RadioDatabaseProvider.class) {
                if (instance == null) {
                    instance = new RadioDatabase(context);
                }
            }
        }
        return instance;
    }
}
