/*
 * Holds one custom ad's color, title, image and link as public fields, filled by Gson from the
 * JSON keys of the same names.
 */
package com.telnero.radio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdCustom {
    @Expose
    @SerializedName("color")
    public String color;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("image")
    public String image;

    @Expose
    @SerializedName("link")
    public String link;
}
