package com.mibevan.truyencv.rest.request;

//getChapter
public class ChapterRequest {
}
