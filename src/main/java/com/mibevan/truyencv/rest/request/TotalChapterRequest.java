/*
 * Body type for getNotifications, which posts to getTotalChapter; no fields.
 */
package com.mibevan.truyencv.rest.request;

public class TotalChapterRequest {
}
