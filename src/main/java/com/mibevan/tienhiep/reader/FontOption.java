/*
 * Groups a font's display name, short key and file name. The fields are private and have no
 * setters, so only the constructor sets them.
 */
package com.mibevan.tienhiep.reader;

public class FontOption  {
    private String displayName;
    private String fontKey;
    private String fileName;

    public FontOption(String displayName, String fontKey, String fileName) {
        this.displayName = displayName;
        this.fontKey = fontKey;
        this.fileName = fileName;
    }
}
