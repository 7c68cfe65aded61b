/*
 * Body type for the getStories POST; it declares no fields.
 */
package com.mibevan.truyencv.rest.request;

public class StoryListRequest {
}
