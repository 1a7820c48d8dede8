/*
 * Has no getters; its four strings are set once in the constructor and exposed only through the
 * SerializedName keys category_id, article_id, article_title and comments.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoSaveComment
{
    @SerializedName("category_id")
    private String category_id;

    @SerializedName ("article_id")
    private String article_id;

    @SerializedName ("article_title")
    private String article_title;

    @SerializedName("comments")
    private String comments;


    public DtoSaveComment( String category_id, String article_id, String article_title, String comments) {
        this.category_id = category_id;
        this.article_id = article_id;
        this.article_title = article_title;
        this.comments = comments;
    }
}
