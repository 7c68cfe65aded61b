/*
 * Request body type that getChapterData posts to getChapterContent.
 */
package com.mibevan.truyenvoz.rest.request;

public class ChapterContentRequest {
}
