/*
 * Holds the text of one chapter, read from the content key of the chapter object.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

public class ChapterContent {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
