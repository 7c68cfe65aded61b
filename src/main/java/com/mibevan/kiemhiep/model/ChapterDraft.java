/*
 * A Realm record with public accessors; Chapter inherits all its fields. StoryDownloaderActivity
 * looks up Chapter rows by the field name storyID as a string. Some accessors are named
 * differently from the fields they touch: getAuthor and setAuthor use summary, and setUpdatedAt
 * sets dateupdate. Word count, page index, line count and read count are write-only here.
 */
package com.mibevan.kiemhiep.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A story in the reading history: where the reader stands in it. summary holds the story's
 * author, title the name of the chapter being read.
 */
public class ChapterDraft extends RealmObject {
    private String storyID;
    private String bookTitle;
    private String cover;
    /**
     * Reached only through getAuthor and setAuthor.
     */
    private String summary;
    private String title;
    /**
     * Starts at 0 for a Chapter row created by StoryDownloaderActivity, and is left unchanged when
     * that row is refreshed.
     */
    private int chapterIndex;
    private int wordCount;
    private int pageIndex;
    private int lineCount;
    private int readCount;
    /**
     * Reached only through setUpdatedAt.
     */
    private Date dateupdate;

    public String getStoryID() {
        return storyID;
    }

    public void setStoryID(String storyID) {
        this.storyID = storyID;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return summary;
    }

    public void setAuthor(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setUpdatedAt(Date dateupdate) {
        this.dateupdate = dateupdate;
    }
}
