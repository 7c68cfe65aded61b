/*
 * One entry in a story's chapter list, giving the chapter name and id. The id is read from the
 * same chapterid key name that ChapterRequest writes.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

public class ChapterInfo {
    @SerializedName("chaptername")
    private String name;

    @SerializedName("chapterid")
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
