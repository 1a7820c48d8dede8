/*
 * Request type whose JSON body is a DtoTaskCategory and whose reply is parsed as a list of
 * DtoTask. ThirdActivity and ZeroActivity set the method to POST and send it, then cast the result
 * back to List<DtoTask>.
 */
package com.belnerix.morneau.mymigo.positive_play.network_model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTask;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskCategory;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class GetTreatmentTaskRequest extends NetworkRequest<List<DtoTask>> {
    private DtoTaskCategory dtoTaskCategory;

    public GetTreatmentTaskRequest(DtoTaskCategory taskCategory) {
        dtoTaskCategory = taskCategory;
    }

    @Override
    public String generateBody() {
        return new Gson().toJson(dtoTaskCategory);

    }

    @Override
    protected List<DtoTask> parseResponse(String response) throws JSONException {
        // The anonymous subclass keeps the List<DtoTask> element type, so Gson builds DtoTask
        // objects rather than generic maps.
        Type listType = new TypeToken<List<DtoTask>>() {
        }.getType();
        // The reply must be a JSON array; "[]" gives an empty list, which ThirdActivity shows as
        // only the create-your-own row.
        return new Gson().fromJson(response, listType);
    }
}
