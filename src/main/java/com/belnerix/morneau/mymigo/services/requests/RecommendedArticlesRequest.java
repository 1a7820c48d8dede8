/*
 * Reads a JSON array of recommended articles. The two URL methods only defer to the base class.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoRecommendedArticles;

import org.json.JSONException;

public class RecommendedArticlesRequest extends NetworkRequest<DtoRecommendedArticles[]>{

    @Override
    public String generateUrl(String fullUrlPath, String relativeUrlPath) {
        return super.generateUrl(fullUrlPath, relativeUrlPath);
    }

    @Override
    public String getRequestUrl() {
        return super.getRequestUrl();
    }

    @Override
    protected DtoRecommendedArticles[] parseResponse(String response) throws JSONException
    {
        DtoRecommendedArticles[] articlesResponse = new Gson().fromJson(response,DtoRecommendedArticles[].class);
        // Empty input makes Gson return null, which is replaced by an empty array so callers can
        // always iterate. Malformed JSON is not caught and throws.
        if(articlesResponse ==null){
            articlesResponse = new DtoRecommendedArticles[0];

        }
        return articlesResponse;
    }
}
