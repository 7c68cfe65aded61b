/*
 * Top-level reply of getChapterData. The chapter key wraps a ChapterContent, so the text is
 * reached through getChapter().getContent().
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

public class ChapterResponse {
    @SerializedName("chapter")
    private ChapterContent chapter;

    public ChapterContent getChapter() {
        return chapter;
    }
}
