/*
 * Top-level reply of getStoryInfo; its single story key holds the Story record.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

public class StoryInfoResponse {
    @SerializedName("story")
    private Story story;

    public Story getStory() {
        return story;
    }
}
