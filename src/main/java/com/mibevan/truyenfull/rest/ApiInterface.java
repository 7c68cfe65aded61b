/*
 * Declares a Retrofit service in which each method maps to a POST endpoint relative to the
 * client's base URL. Each method takes an optional request body and the Authorization header
 * value, and returns an unexecuted Call whose response body is left untyped as Object.
 */
package com.mibevan.truyenfull.rest;

import com.mibevan.truyenfull.rest.request.ChapterContentRequest;
import com.mibevan.truyenfull.rest.request.TotalChapterRequest;
import com.mibevan.truyenfull.rest.request.StoryDescriptionRequest;
import com.mibevan.truyenfull.rest.request.StoryListRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Despite the method name, this posts to the getTotalChapter endpoint.
     */
    @POST("getTotalChapter")
    Call<Object> getNotifications(@Body TotalChapterRequest mRequestBody, @Header("Authorization") String auth);

    @POST("getStoryList")
    Call<Object> getStories(@Body StoryListRequest mRequestBody, @Header("Authorization") String auth);

    @POST("getListCategory")
    Call<Object> getCateList(@Header("Authorization") String auth);

    @POST("getChapterContent")
    Call<Object> getChapterData(@Body ChapterContentRequest mRequestBody, @Header("Authorization") String auth);

    @POST("getStoryDescrition")
    Call<Object> getStoryInfo(@Body StoryDescriptionRequest mRequestBody, @Header("Authorization") String auth);
}
