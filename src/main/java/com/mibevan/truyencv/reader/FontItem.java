/*
 * Stores a font's display label, family key and .ttf file name as given.
 */
package com.mibevan.truyencv.reader;

public class FontItem {
private String name;
private String fontFamily;
private String fileName;

public FontItem(String name, String fontFamily, String fileName) {
    this.name = name;
    this.fontFamily = fontFamily;
    this.fileName = fileName;
}
}
