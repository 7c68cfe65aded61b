/*
 * Request body type that getNotifications posts to getTotalChapter.
 */
package com.mibevan.truyenvoz.rest.request;

public class TotalChapterRequest {
}
