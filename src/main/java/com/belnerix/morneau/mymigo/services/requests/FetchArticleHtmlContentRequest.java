/*
 * Fetches article content and turns the reply into a DtoArticleHtmlContentResponse. When the reply
 * is not parseable JSON, it falls back to an object that carries the raw text.
 */
package com.belnerix.morneau.mymigo.services.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoArticleHtmlContentResponse;

import org.json.JSONException;

public class FetchArticleHtmlContentRequest extends NetworkRequest<DtoArticleHtmlContentResponse> {



    @Override
    public String generateBody() {
        return super.generateBody();
    }

    @Override
    protected DtoArticleHtmlContentResponse parseResponse(String response) throws JSONException {
        Log.e("Article html:",response);
        DtoArticleHtmlContentResponse dtoArticleHtmlContentResponse = null;
        try {
            dtoArticleHtmlContentResponse = new Gson().fromJson(response,DtoArticleHtmlContentResponse.class);
        }
        catch (Exception ex){}

        // Gson may throw on non-JSON HTML or return null on empty input. In either case the caller
        // still gets an object, with the raw reply stored through setResponseStr.
        if(dtoArticleHtmlContentResponse==null){
            dtoArticleHtmlContentResponse = new DtoArticleHtmlContentResponse();
            dtoArticleHtmlContentResponse.setResponseStr(response  );
        }
        return dtoArticleHtmlContentResponse;
    }

    @Override
    public void onException(Exception e) {
        super.onException(e);
        Log.e(TAG,responseString);
    }
}
