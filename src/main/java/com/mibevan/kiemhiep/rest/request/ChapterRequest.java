/*
 * Body for getChapterData; Gson writes the three fields under the keys storyid, chapter and
 * chapterid. Under Gson's default settings, a null field is left out of the JSON.
 */
package com.mibevan.kiemhiep.rest.request;

import com.google.gson.annotations.SerializedName;

public class ChapterRequest {
    @SerializedName("storyid")
    private String storyId;

    @SerializedName("chapter")
    private String chapter;

    @SerializedName("chapterid")
    private String chapterId;

    public ChapterRequest(String storyId, String chapter, String chapterId) {
        this.storyId = storyId;
        this.chapter = chapter;
        this.chapterId = chapterId;
    }
}
