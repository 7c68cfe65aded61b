/*
 * One category entry from getCateList. Gson fills name from catename and id from cateid, and the
 * constructor also lets code build entries directly.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("catename")
    private String name;

    @SerializedName("cateid")
    private String id;

    public Category(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
