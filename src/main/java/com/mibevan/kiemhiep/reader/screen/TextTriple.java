package com.mibevan.kiemhiep.reader.screen;

import java.io.Serializable;

/**
 * One chapter as the reader lists it: title is the chapter name, subtitle the chapter id and
 * third the chapter's position as text.
 */
public class TextTriple implements Serializable {
    public String title;
    public String subtitle;
    public String third;

    public TextTriple(String title, String subtitle, String third) {
        this.title = title;
        this.subtitle = subtitle;
        this.third = third;
    }
}
