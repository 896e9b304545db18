/*
 * Persists radios in two SQLite tables, Favorite and History, that share one schema keyed by radio
 * id, and implements RadioStore over them. Each method opens its own database handle and closes it
 * before returning. Writes use replace, so inserting an id that already exists overwrites that
 * row. Lists come back newest first by timestamp, and getLastPlayed and toggleRadio are built from
 * queryRadios, hasRadio, insert and delete.
 */
package com.telnero.radio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.telnero.radio.App;
import com.telnero.radio.model.Radio;

import java.util.ArrayList;
import java.util.List;

public class RadioDatabase extends SQLiteOpenHelper implements RadioStore {
    /**
     * Reachable only from this package and subclasses; RadioDatabaseProvider creates the shared
     * instance.
     */
    protected RadioDatabase(Context context) {
        super(context, "radiobox.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(String.format(
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "id INTEGER PRIMARY KEY," +
                        "title TEXT," +
                        "channel TEXT," +
                        "city TEXT," +
                        "state TEXT," +
                        "country TEXT," +
                        "genre TEXT," +
                        "image TEXT," +
                        "link TEXT," +
                        "timestamp INTEGER);",
                "Favorite"));

        db.execSQL(String.format(
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "id INTEGER PRIMARY KEY," +
                        "title TEXT," +
                        "channel TEXT," +
                        "city TEXT," +
                        "state TEXT," +
                        "country TEXT," +
                        "genre TEXT," +
                        "image TEXT," +
                        "link TEXT," +
                        "timestamp INTEGER);",
                "History"));
    }

    /**
     * Runs when the version passed to the constructor rises; it drops both tables with all their
     * rows and recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Favorite");
        db.execSQL("DROP TABLE IF EXISTS History");
        onCreate(db);
    }

    @Override
    public Radio getLastPlayed() {
        // Returns the newest History row, or null when History is empty, because get(0) then
        // throws and the exception is caught.
        Radio radio = null;

        try {
            radio = queryRadios("History").get(0);
        } catch (Exception ignored) {
        }

        return radio;
    }

    @Override
    public List<Radio> queryRadios(String table) {
        SQLiteDatabase database = getReadableDatabase();
        String sql = String.format("SELECT * FROM %s ORDER BY timestamp DESC", table);
        List<Radio> radios = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, null);

        // moveToFirst returns false when there are no rows, so the list stays empty instead of
        // reading a missing row.
        if (cursor.moveToFirst()) {
            do {
                radios.add(new Radio(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return radios;
    }

    @Override
    public void insertRadio(String table, ContentValues values) {
        insertRadioWithToast(table, values, 0);
    }

    @Override
    public void insertRadioWithToast(String table, ContentValues values, int resId) {
        SQLiteDatabase database = getWritableDatabase();

        database.replace(table, null, values);
        database.close();

        // A resId of 0 or less skips the toast; insertRadio relies on this to insert silently.
        if (resId > 0) Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteRadio(String table, int radioId, int resId) {
        SQLiteDatabase database = getWritableDatabase();

        database.delete(table, String.format("id = %s", radioId), null);
        database.close();

        if (resId > 0) Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean hasRadio(String table, int radioId) {
        SQLiteDatabase database = getReadableDatabase();
        String sql = String.format(
                "SELECT * FROM %s WHERE id = %s ORDER BY timestamp LIMIT 0, 500;",
                table, radioId);
        Cursor cursor = database.rawQuery(sql, null);
        // A fresh cursor sits before the first row, so moveToNext is true exactly when at least
        // one row has this id.
        boolean exists = cursor.moveToNext();

        cursor.close();
        database.close();

        return exists;
    }

    @Override
    public boolean toggleRadio(String table, Radio radio, int... resId) {
        boolean hasRadio = hasRadio(table, radio.getId());
        if (hasRadio) {
            deleteRadio(table, radio.getId(), resId[1]);
        } else {
            insertRadioWithToast(table, radio.toLocal(), resId[0]);
        }
        return !hasRadio;
    }
}
