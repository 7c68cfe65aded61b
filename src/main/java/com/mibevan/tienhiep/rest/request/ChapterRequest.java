package com.mibevan.tienhiep.rest.request;

//getChapter
public class ChapterRequest {
}
