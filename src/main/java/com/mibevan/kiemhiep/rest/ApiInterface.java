/*
 * Declares the Retrofit service for the story backend. Each endpoint is a POST relative to the
 * base URL that RetrofitClient sets, and each takes the caller's Authorization header value as
 * given. Each returns a Call that the caller must execute or enqueue. Request bodies and replies
 * are converted by the Gson converter that RetrofitClient registers.
 */
package com.mibevan.kiemhiep.rest;

import com.mibevan.kiemhiep.rest.request.ChapterRequest;
import com.mibevan.kiemhiep.rest.request.NotificationRequest;
import com.mibevan.kiemhiep.rest.request.StoryInfoRequest;
import com.mibevan.kiemhiep.rest.request.StoryListRequest;
import com.mibevan.kiemhiep.rest.response.CategoryListResponse;
import com.mibevan.kiemhiep.rest.response.ChapterResponse;
import com.mibevan.kiemhiep.rest.response.StoryInfoResponse;
import com.mibevan.kiemhiep.rest.response.StoryListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {
    /**
     * Sends no body; only the Authorization header goes with this request.
     */
    @POST("getListCategory")
    Call<CategoryListResponse> getCateList(@Header("Authorization") String authorization);

    @POST("getStoryList")
    Call<StoryListResponse> getStories(@Body StoryListRequest requestBody, @Header("Authorization") String authorization);

    /**
     * The reply type is Object, so Gson yields generic maps, lists, strings and numbers rather
     * than a typed model. NotificationRequest has no fields, so it is sent as an empty JSON
     * object.
     */
    @POST("getTotalChapter")
    Call<Object> getNotifications(@Body NotificationRequest requestBody, @Header("Authorization") String authorization);

    /**
     * The path spelling must match the server's route exactly, because Retrofit appends it to the
     * base URL as written.
     */
    @POST("getStoryDescrition")
    Call<StoryInfoResponse> getStoryInfo(@Body StoryInfoRequest requestBody, @Header("Authorization") String authorization);

    @POST("getChapterContent")
    Call<ChapterResponse> getChapterData(@Body ChapterRequest requestBody, @Header("Authorization") String authorization);
}
