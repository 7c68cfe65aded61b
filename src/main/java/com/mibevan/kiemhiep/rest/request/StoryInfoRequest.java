/*
 * Body for getStoryInfo, carrying only the story id, which Gson writes under the key storyid.
 */
package com.mibevan.kiemhiep.rest.request;

import com.google.gson.annotations.SerializedName;

public class StoryInfoRequest {
    @SerializedName("storyid")
    final String storyId;

    public StoryInfoRequest(String storyId) {
        this.storyId = storyId;
    }
}
