package com.telnero.radio.model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

/**
 * Plain holder whose four public fields carry the annotated keys color, title, image and link.
 */
public class AdCustom {
    @a_2
    @c_2(a = "color")
    public String color;

    @a_2
    @c_2(a = "title")
    public String title;

    @a_2
    @c_2(a = "image")
    public String image;

    @a_2
    @c_2(a = "link")
    public String link;
}
