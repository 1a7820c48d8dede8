/*
 * Serialises a DtoPreAssessment as the JSON body and reads the reply into a DtoGeneralResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoGeneralResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoPreAssessment;

import org.json.JSONException;

public class PreAssessmentRequest extends NetworkRequest<DtoGeneralResponse> {

    private DtoPreAssessment preAssessment;

    /**
     * The DTO is stored by reference, so any changes made to it before generateBody runs appear in
     * the body.
     */
    public PreAssessmentRequest(DtoPreAssessment preAssessment){
        this.preAssessment = preAssessment;
    }

    @Override
    public String generateBody() {
        return new Gson().toJson(preAssessment);
    }

    @Override
    protected DtoGeneralResponse parseResponse(String response) throws JSONException {
        DtoGeneralResponse generalResponse = new Gson().fromJson(response, DtoGeneralResponse.class);
        // Gson returns null for empty input. In that case the raw reply is kept in a fresh
        // DtoGeneralResponse so callers still get an object. Malformed JSON is not caught and
        // throws.
        if(generalResponse ==null){
            generalResponse = new DtoGeneralResponse();
            generalResponse.setResponseStr(response);
        }
        return generalResponse;
    }
}
