/*
 * Full story record from getStoryInfo, nested inside StoryInfoResponse under the story key. Gson
 * fills each field by reflection from its serialized name, and the class declares no setters.
 * Dates and status stay as the raw strings the server sends; no parsing happens here.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Story {
    @SerializedName("storyname")
    private String name;

    @SerializedName("storystatus")
    private String status;

    @SerializedName("storyimg")
    private String image;

    @SerializedName("storyauthor")
    private String author;

    @SerializedName("cate")
    private String category;

    @SerializedName("dateup")
    private String dateUp;

    @SerializedName("dateupdate")
    private String dateUpdate;

    /**
     * The key is spelled storydescrition to match the JSON. If the spelling here differs from the
     * server's key, description stays null.
     */
    @SerializedName("storydescrition")
    private String description;

    /**
     * Holds nested ChapterInfo objects; it stays null when the key is missing and is empty when
     * the server sends an empty array.
     */
    @SerializedName("chapterslist")
    private List<ChapterInfo> chapters;

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getDateUp() {
        return dateUp;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }

    public String getDescription() {
        return description;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }
}
