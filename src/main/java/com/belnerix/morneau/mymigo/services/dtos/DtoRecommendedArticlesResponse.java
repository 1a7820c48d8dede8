/*
 * Pairs a list of DtoRecommendedArticles with a response string; neither field carries a
 * SerializedName annotation, and both stay null until their setters are called.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import java.util.ArrayList;

public class DtoRecommendedArticlesResponse
{

    private ArrayList<DtoRecommendedArticles> articlesArrayList;

    private String responseStr;

    public ArrayList<DtoRecommendedArticles> getArticlesArrayList() {
        return articlesArrayList;
    }

    public void setArticlesArrayList(ArrayList<DtoRecommendedArticles> articlesArrayList) {
        this.articlesArrayList = articlesArrayList;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }
}
