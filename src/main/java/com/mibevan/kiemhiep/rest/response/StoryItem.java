/*
 * Summary row for one story in getStories results. It carries the id that StoryInfoRequest and
 * ChapterRequest send as storyid, along with the name, image, status and update date.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

public class StoryItem {
    @SerializedName("storyid")
    private String storyId;

    @SerializedName("storyname")
    private String name;

    @SerializedName("storyimg")
    private String image;

    /**
     * Read from the key status here, whereas Story reads storystatus, because the two replies use
     * different key names.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("dateupdate")
    private String dateUpdate;

    public String getStoryId() {
        return storyId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }
}
