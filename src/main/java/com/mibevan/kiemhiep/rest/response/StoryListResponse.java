/*
 * Top-level reply of getStories, holding one page of StoryItem entries plus the total page count.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryListResponse {
    /**
     * A primitive int, so a missing totalpage key leaves it at 0 rather than null.
     */
    @SerializedName("totalpage")
    private int totalPage;

    @SerializedName("stories")
    private List<StoryItem> stories;

    public int getTotalPage() {
        return totalPage;
    }

    public List<StoryItem> getStories() {
        return stories;
    }
}
