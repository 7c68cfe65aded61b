/*
 * Body type for the getStoryInfo POST; it declares no fields.
 */
package com.mibevan.truyencv.rest.request;

public class StoryDescriptionRequest {
}
