/*
 * Read-only holder for a comment record that Gson maps from the keys category_id, article_id,
 * comments and update_on; it has getters only, so values come from deserialization, and update_on
 * stays a raw string.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoComment
{
    @SerializedName("category_id")
    private String category_id;

    @SerializedName ("article_id")
    private String article_id;

    @SerializedName("comments")
    private String comments;

    @SerializedName("update_on")
    private String update_on;


    public String getCategory_id() {
        return category_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getComments() {
        return comments;
    }

    public String getUpdate_on() {
        return update_on;
    }
}
