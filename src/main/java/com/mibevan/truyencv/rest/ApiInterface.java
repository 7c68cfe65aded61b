/*
 * Declares Retrofit POST endpoints, each sending the key argument as the Authorization header and
 * returning an untyped Call<Object>. Callers run the returned call and must convert the parsed
 * body themselves.
 */
package com.mibevan.truyencv.rest;

import com.mibevan.truyencv.rest.request.ChapterRequest;
import com.mibevan.truyencv.rest.request.StoryDescriptionRequest;
import com.mibevan.truyencv.rest.request.StoryListRequest;
import com.mibevan.truyencv.rest.request.TotalChapterRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {
    @POST("getStoryList")
    Call<Object> getStories(@Body StoryListRequest param, @Header("Authorization") String key);

    @POST("getStoryDescrition")
    Call<Object> getStoryInfo(@Body StoryDescriptionRequest param, @Header("Authorization") String key);

    @POST("getListCategory")
    Call<Object> getCateList(@Header("Authorization") String key);

    @POST("getChapterContent")
    Call<Object> getChapterData(@Body ChapterRequest param, @Header("Authorization") String key);

    /**
     * This method posts to the getTotalChapter path, whatever its name suggests, and sends a
     * TotalChapterRequest body.
     */
    @POST("getTotalChapter")
    Call<Object> getNotifications(@Body TotalChapterRequest param, @Header("Authorization") String key);

}
