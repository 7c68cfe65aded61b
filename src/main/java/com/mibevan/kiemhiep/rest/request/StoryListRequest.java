/*
 * Body for getStories, which filters the story list by category, page and keyword. Every value
 * travels as a JSON string, including the page number.
 */
package com.mibevan.kiemhiep.rest.request;

import com.google.gson.annotations.SerializedName;

public class StoryListRequest {
    @SerializedName("cate")
    final String cate;

    @SerializedName("page")
    final String page;

    @SerializedName("keyword")
    final String keyword;

    @SerializedName("client_type")
    final String clientType;

    public StoryListRequest(String cate, String page, String keyword) {
        this.cate = cate;
        this.page = page;
        this.keyword = keyword;
        // Set here for every request, so callers cannot choose the client type.
        this.clientType = "android";
    }
}
