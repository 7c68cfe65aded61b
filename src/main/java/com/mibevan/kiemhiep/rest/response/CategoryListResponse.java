/*
 * Top-level reply of getCateList, which reads the category array from the cate key. The getter
 * returns null when that key is absent.
 */
package com.mibevan.kiemhiep.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListResponse {
    @SerializedName("cate")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
