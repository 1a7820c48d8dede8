/*
 * One recommended article from the server: its title, the links to the article and its image, and
 * its article and category ids. Gson fills the private fields by key, and the class offers getters
 * only.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoRecommendedArticles {
    @SerializedName("title")
    private String title;
    @SerializedName("article_url")
    private String article_url;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("article_id")
    private String article_id;
    @SerializedName("category_id")
    private String category_id;

    public String getTitle() {
        return title;
    }

    public String getArticle_url() {
        return article_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getCategory_id() {
        return category_id;
    }
}
