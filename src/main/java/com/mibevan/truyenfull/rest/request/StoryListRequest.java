/*
 * Request body type that getStories posts to getStoryList.
 */
package com.mibevan.truyenfull.rest.request;

public class StoryListRequest {
}
