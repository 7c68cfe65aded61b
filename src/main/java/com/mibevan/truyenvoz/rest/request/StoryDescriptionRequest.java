/*
 * Request body type that getStoryInfo posts to getStoryDescrition.
 */
package com.mibevan.truyenvoz.rest.request;

public class StoryDescriptionRequest {
}
