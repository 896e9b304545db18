/*
 * Storage contract for radios kept in named tables such as Favorite and History. RadioDatabase
 * implements it over SQLite, and RadioDatabaseProvider shares one instance.
 */
package com.telnero.radio.database;

import android.content.ContentValues;

import com.telnero.radio.model.Radio;

import java.util.List;

public interface RadioStore {
    Radio getLastPlayed();

    List<Radio> queryRadios(String table);

    void insertRadio(String table, ContentValues values);

    void insertRadioWithToast(String table, ContentValues values, int resId);

    void deleteRadio(String table, int radioId, int resId);

    boolean hasRadio(String table, int radioId);

    boolean toggleRadio(String table, Radio radio, int... resId);
}
