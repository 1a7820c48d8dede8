/*
 * Holds an article for display. It carries the same title, URLs and ids that
 * DtoRecommendedArticles reads, plus a comment that stays null until setComment is called. Every
 * field has both a getter and a setter, so the model is filled one field at a time and can be
 * changed later.
 */
package com.belnerix.morneau.mymigo.services.model;

import com.belnerix.morneau.mymigo.services.dtos.DtoComment;

/**
 * A recommended article as the dashboard shows it, with the user's comment once it is fetched.
 */
public class ArticleModel {

    private String title;
    private String article_url;
    private String image_url;
    private String article_id;
    private String category_id;
    /**
     * Null until a comment is set, so callers must check for null before reading it.
     */
    private DtoComment comment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public DtoComment getComment() {
        return comment;
    }

    public void setComment(DtoComment comment) {
        this.comment = comment;
    }
}
