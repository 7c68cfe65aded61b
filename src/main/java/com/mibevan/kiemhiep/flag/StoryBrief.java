package com.mibevan.kiemhiep.flag;

/**
 * One row of a paged story list. type 0 is a story and type 1 the trailing loading row. The list
 * has no author, so the row's first line shows the story's status.
 */
public class StoryBrief {

    private String name;
    private String storyId;
    private String image;
    private String dateUpdate;
    private String status;
    private int type;

    /**
     * A loading row is built with empty strings and type 1. Only rows of type 0 carry a real
     * story.
     */
    public StoryBrief(String name, String storyId, String image, String dateUpdate, String status, int type) {
        this.name = name;
        this.storyId = storyId;
        this.image = image;
        this.dateUpdate = dateUpdate;
        this.status = status;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getImage() {
        return image;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
