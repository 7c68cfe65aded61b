/*
 * Declares the Retrofit endpoints for this package. Each method builds an unexecuted Call that
 * POSTs to a path relative to the base URL, serializing the optional body and sending the given
 * Authorization value. Responses are left untyped as Object.
 */
package com.mibevan.truyenvoz.rest;

import com.mibevan.truyenvoz.rest.request.ChapterContentRequest;
import com.mibevan.truyenvoz.rest.request.TotalChapterRequest;
import com.mibevan.truyenvoz.rest.request.StoryDescriptionRequest;
import com.mibevan.truyenvoz.rest.request.StoryListRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Despite the method name, this posts to the getTotalChapter endpoint.
     */
    @POST("getTotalChapter")
    Call<Object> getNotifications(@Body TotalChapterRequest requestBody, @Header("Authorization") String auth);

    @POST("getStoryList")
    Call<Object> getStories(@Body StoryListRequest requestBody, @Header("Authorization") String auth);

    @POST("getListCategory")
    Call<Object> getCateList(@Header("Authorization") String auth);

    @POST("getChapterContent")
    Call<Object> getChapterData(@Body ChapterContentRequest requestBody, @Header("Authorization") String auth);

    @POST("getStoryDescrition")
    Call<Object> getStoryInfo(@Body StoryDescriptionRequest requestBody, @Header("Authorization") String auth);
}
