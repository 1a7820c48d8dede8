/*
 * Serializes a DtoSaveComment with Gson as the request body and reads the server's reply back as a
 * DtoComment.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoComment;
import com.belnerix.morneau.mymigo.services.dtos.DtoSaveComment;

import org.json.JSONException;

public class SaveCommentRequest extends NetworkRequest<DtoComment> {

    private DtoSaveComment dtoSaveComment;

    public SaveCommentRequest(DtoSaveComment dtoSaveComment){
        this.dtoSaveComment = dtoSaveComment;
    }

    @Override
    public String generateBody() {
        Gson gson =new Gson();
        // Passing the class makes Gson serialize by the declared type, so fields that exist only
        // on a subclass instance are left out.
        return gson.toJson(dtoSaveComment, DtoSaveComment.class);
    }

    @Override
    protected DtoComment parseResponse(String response) throws JSONException {
        Gson gson = new Gson();
        // Gson returns null for a null or empty reply instead of throwing.
        return gson.fromJson(response, DtoComment.class);
    }
}
