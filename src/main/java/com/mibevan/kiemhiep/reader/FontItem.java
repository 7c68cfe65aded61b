package com.mibevan.kiemhiep.reader;

/**
 * A reader font: the name shown in the list, the CSS class the page gets and the asset file under
 * fonts/.
 */
public class FontItem {
    private String name;
    /**
     * The reader page puts cssClass first in the html element's class list.
     */
    private String cssClass;
    /**
     * fileName is the font's file name under fonts/ in the assets.
     */
    private String fileName;

    public FontItem(String name, String cssClass, String fileName) {
        this.name = name;
        this.cssClass = cssClass;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getCssClass() {
        return cssClass;
    }

    public String getFileName() {
        return fileName;
    }
}
