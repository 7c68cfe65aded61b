package com.mibevan.kiemhiep.model;

import io.realm.RealmObject;

/**
 * A cached category: its name, its id (kept as the description) and its position in the server's
 * list, which the Categories tab sorts by.
 */
public class CategoryRecord extends RealmObject {
    private String name;
    /**
     * description holds the category id, which getCategoryId and setCategoryId read and write.
     */
    private String description;
    /**
     * cateIndex is the position in the server's list and the sort key for the Categories tab.
     */
    private int cateIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return description;
    }

    public void setCategoryId(String description) {
        this.description = description;
    }

    public void setCateIndex(int cateIndex) {
        this.cateIndex = cateIndex;
    }
}
