/*
 * A Realm record for one chapter's stored text. StoryDownloaderActivity queries these records by
 * the field names storyID, chapterID and type as strings, so renaming those fields breaks that
 * query without a compile error.
 */
package com.mibevan.kiemhiep.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One chapter's stored text. type is 0 for a chapter cached while reading online and 1 for a
 * downloaded one; chapter is the chapter's index in the story.
 */
public class Bookmark extends RealmObject {
    private String storyID;
    private String chapterID;
    private String chapterName;
    /**
     * StoryDownloaderActivity fills this with the chapter's position in the server's list.
     */
    private int chapter;
    private String content;
    /**
     * No getter exists; it is only set, and read through queries.
     */
    private int type;
    private boolean favorite;
    /**
     * Set to the moment of storing.
     */
    private Date savedAt;

    public void setStoryID(String storyID) {
        this.storyID = storyID;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setSavedAt(Date savedAt) {
        this.savedAt = savedAt;
    }
}
