package com.mibevan.kiemhiep.model;

import io.realm.RealmObject;

/**
 * A cached category: its name, its id (kept as the description) and its position in the server's
 * list, which the Categories tab sorts by.
 */
public class CategoryRecord extends RealmObject {
    private String name;
    private String description;
    private int cateIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int cateIndex) {
        this.cateIndex = cateIndex;
    }
}
