/*
 * Sends a DtoRiskAssessment as its JSON body and reads the reply into a DtoRiskAssessmentResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoRiskAssessment;
import com.belnerix.morneau.mymigo.services.dtos.DtoRiskAssessmentResponse;

import org.json.JSONException;

public class RiskAssessmentRequest extends NetworkRequest<DtoRiskAssessmentResponse> {

    private DtoRiskAssessment riskAssessment;

    /**
     * The DTO is kept by reference and is serialised only when generateBody runs.
     */
    public RiskAssessmentRequest(DtoRiskAssessment dtoRiskAssessment){
        this.riskAssessment = dtoRiskAssessment;
    }

    @Override
    public String generateBody() {
        return new Gson().toJson(riskAssessment);
    }

    @Override
    protected DtoRiskAssessmentResponse parseResponse(String response) throws JSONException {
        DtoRiskAssessmentResponse assessmentResponse = new Gson().fromJson(response, DtoRiskAssessmentResponse.class);
        // An empty reply makes Gson return null, so a new response holding the raw text is
        // returned instead. Malformed JSON is not caught and throws.
        if(assessmentResponse==null){
            assessmentResponse = new DtoRiskAssessmentResponse();
            assessmentResponse.setResponseStr(response);
        }
        return assessmentResponse;
    }
}
