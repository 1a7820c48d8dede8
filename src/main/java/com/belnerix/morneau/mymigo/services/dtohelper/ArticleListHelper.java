/*
 * Turns recommended-article DTOs into ArticleModel objects and then attaches comments to those
 * models. getArticleList builds the list, and setCommentsForArticles changes the models already in
 * it in place.
 */
package com.belnerix.morneau.mymigo.services.dtohelper;

import com.belnerix.morneau.mymigo.services.dtos.DtoComment;
import com.belnerix.morneau.mymigo.services.dtos.DtoRecommendedArticles;
import com.belnerix.morneau.mymigo.services.model.ArticleModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleListHelper {

    /**
     * Copies five fields from each DTO into a new model, keeping array order; an empty array gives
     * an empty list.
     */
    public static ArrayList<ArticleModel> getArticleList(DtoRecommendedArticles[] dto) {

        ArrayList<ArticleModel> articleModelList = new ArrayList<>();

        if (dto.length != 0) {
            for (int i = 0; i < dto.length; i++) {

                ArticleModel articleModel = new ArticleModel();
                articleModel.setTitle(dto[i].getTitle());
                articleModel.setArticle_url(dto[i].getArticle_url());
                articleModel.setImage_url(dto[i].getImage_url());
                articleModel.setArticle_id(dto[i].getArticle_id());
                articleModel.setCategory_id(dto[i].getCategory_id());

                articleModelList.add(articleModel);

            }
        }


        return articleModelList;
    }

    /**
     * Compares every comment with every model, so the cost is comments times models; a model
     * matched by several comments keeps the last one in comment order.
     */
    public static void setCommentsForArticles(List<ArticleModel> articleModels, List<DtoComment> comments) {
        for(DtoComment comment : comments) {
            for(ArticleModel model: articleModels) {
                String dtoArticleId = comment.getArticle_id();
                String dtoCategoryId = comment.getCategory_id();
                String modelArticleId = model.getArticle_id();
                String modelCategoryId = model.getCategory_id();

                // A match needs both the article id and the category id to be non-null and equal,
                // so a model missing either id never gets a comment.
                if(dtoArticleId != null && dtoCategoryId != null && modelArticleId != null && modelCategoryId != null
                        && dtoArticleId.equals(modelArticleId) && dtoCategoryId.equals(modelCategoryId)) {
                    model.setComment(comment);
                }
            }
        }
    }
}
