/*
 * Posts the user's goals as Gson-serialized DtoSetGoals and reads the answer as a
 * DtoGeneralResponse.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoGeneralResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoSetGoals;

import org.json.JSONException;

public class SetGoalsRequest extends NetworkRequest<DtoGeneralResponse> {
    private DtoSetGoals setGoals;
    public SetGoalsRequest(DtoSetGoals dtoSetGoals){
        this.setGoals = dtoSetGoals;
    }

    public String generateBody() {
        Gson gson =new Gson();
        return gson.toJson(setGoals);
    }
    @Override
    protected DtoGeneralResponse parseResponse(String response) throws JSONException {
        // Gson yields null for a null or empty body. In that case a blank DtoGeneralResponse
        // holding the raw text is built, so callers always get a non-null object.
        DtoGeneralResponse generalResponse = new Gson().fromJson(response, DtoGeneralResponse.class);
        if (generalResponse == null){
            generalResponse = new DtoGeneralResponse();
            generalResponse.setResponseStr(response);
        }
        return generalResponse;
    }
}
