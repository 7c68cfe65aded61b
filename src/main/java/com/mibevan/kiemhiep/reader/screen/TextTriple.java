package com.mibevan.kiemhiep.reader.screen;

import java.io.Serializable;

/**
 * One chapter as the reader lists it: title is the chapter name, then the chapter id and the
 * chapter's position as text.
 */
public class TextTriple implements Serializable {
    public String title;
    public String chapterId;
    /**
     * Held as text, not a number, so parse it before comparing or sorting positions.
     */
    public String position;

    public TextTriple(String title, String chapterId, String position) {
        this.title = title;
        this.chapterId = chapterId;
        this.position = position;
    }
}
