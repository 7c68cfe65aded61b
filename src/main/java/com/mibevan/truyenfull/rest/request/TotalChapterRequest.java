/*
 * Request body type that getNotifications posts to getTotalChapter.
 */
package com.mibevan.truyenfull.rest.request;

public class TotalChapterRequest {
}
