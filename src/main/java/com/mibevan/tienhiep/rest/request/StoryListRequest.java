/*
 * Body type for the getStories POST; it declares no fields.
 */
package com.mibevan.tienhiep.rest.request;

public class StoryListRequest {
}
