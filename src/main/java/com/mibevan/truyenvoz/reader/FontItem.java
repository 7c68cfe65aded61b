/*
 * Holds a font's display name, lookup key and font file name, all set once in the constructor.
 */
package com.mibevan.truyenvoz.reader;

public class FontItem {
    private String name;
    private String key;
    private String fileName;

    public FontItem(String name, String key, String fileName) {
        this.name = name;
        this.key = key;
        this.fileName = fileName;
    }
}
