/*
 * Carries one station's nine fields (an int id and eight strings) between three forms: Gson JSON
 * through the field annotations, a database Cursor row read by column position, and an Android
 * Parcel used to pass stations through the player's binder. toLocal turns a station back into
 * ContentValues for a database write and stamps it with the current time. Equality and hashing are
 * both derived from the id, and equality also uses the channel text.
 */
package com.telnero.radio.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Radio implements Parcelable {
    public static final Parcelable.Creator<Radio> CREATOR = new Parcelable.Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel in) {
            return new Radio(in);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("channel")
    private String channel;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("genre")
    private String genre;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("link")
    private String link;

    /**
     * Columns are read by fixed index 0 to 8, so the query that produced the cursor must return
     * id, title, channel, city, state, country, genre, image, link in exactly this order.
     */
    public Radio(Cursor data) {
        id = data.getInt(0);
        title = data.getString(1);
        channel = data.getString(2);
        city = data.getString(3);
        state = data.getString(4);
        country = data.getString(5);
        genre = data.getString(6);
        image = data.getString(7);
        link = data.getString(8);
    }

    /**
     * Fields are read back in the same order writeToParcel writes them; changing the order on only
     * one side shifts every later value, including stations sent through the player service
     * binder.
     */
    protected Radio(Parcel in) {
        id = in.readInt();
        title = in.readString();
        channel = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        genre = in.readString();
        image = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(channel);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(genre);
        dest.writeString(image);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public String getCity() {
        return city;
    }

    public String getGenre() {
        return genre;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        // Concatenates id and channel; for example, id 12 and channel "FM" give "12FM", and a null
        // channel gives "12null". equals compares these strings.
        return id + channel;
    }

    public ContentValues toLocal() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("channel", channel);
        values.put("city", city);
        values.put("state", state);
        values.put("country", country);
        values.put("genre", genre);
        values.put("image", image);
        values.put("link", link);
        // The timestamp is not a field of Radio; it is the wall-clock millisecond time at the
        // moment of conversion, so each call stamps a fresh value.
        values.put("timestamp", System.currentTimeMillis());
        return values;
    }

    @Override
    public int hashCode() {
        // For an int id, the sign-extended long shifted right by 32 is 0 for non-negative ids and
        // 0xFFFFFFFF for negative ones, so the hash is id itself (5 gives 5) or its bitwise
        // complement (-1 gives 0).
        return (int) (id ^ ((long) id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        // True for the same instance, or for another Radio whose id-plus-channel string matches;
        // the other fields, such as title or link, play no part.
        return this == obj
                || !(obj == null || !(obj instanceof Radio))
                && toString().equals(obj.toString());
    }
}
