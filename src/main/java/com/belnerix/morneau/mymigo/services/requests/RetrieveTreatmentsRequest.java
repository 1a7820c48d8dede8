/*
 * Turns a JSON array reply into DtoTreatment objects, choosing the concrete class from each
 * element's name field: breathing maps to DtoBreathingExercise and positive_play to
 * DtoPositivePlayExercse. Elements with other or missing names are skipped. Any exception stops
 * the loop but keeps the items already collected, so the method returns a list, possibly empty,
 * and does not throw.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoBreathingExercise;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayExercse;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveTreatmentsRequest extends NetworkRequest<List<DtoTreatment>> {

    public RetrieveTreatmentsRequest() {
        super();
    }

    @Override
    public String generateUrl(String fullUrlPath, String relativeUrlPath) {
        return super.generateUrl(fullUrlPath, relativeUrlPath);
    }

    @Override
    public String getRequestUrl() {
        return super.getRequestUrl();
    }

    @Override
    protected List<DtoTreatment> parseResponse(String response) throws JSONException {
        List<DtoTreatment> treatments = new ArrayList<>();

        // Null or empty input skips parsing entirely and returns the empty list.
        if (response != null && !response.isEmpty()) {
        try {


            Gson gson = new Gson();
            // org.json is used to read each element's name first; Gson then maps that element's
            // text into the chosen subclass.
            JSONArray responseArray = new JSONArray(response);
            for (int i = 0; i < responseArray.length(); i++) {
                DtoTreatment treatment = null;
                // A non-object element leaves treatmentObject null. The exception that follows ends the loop,
                // and the items parsed so far are returned.
                JSONObject treatmentObject = responseArray.optJSONObject(i);
                String name = treatmentObject.optString("name");

                //ensure treatment has name
                if (name != null && !name.isEmpty()) {


                    if (name.equals("breathing")) {
                        treatment = gson.fromJson(treatmentObject.toString(), DtoBreathingExercise.class);
                    } else if (name.equals("positive_play")) {
                        treatment = gson.fromJson(treatmentObject.toString(), DtoPositivePlayExercse.class);
                    }


                    // For example, elements named breathing, x and positive_play give a two-item
                    // list. The x element leaves treatment null, so it is not added.
                    if (treatment != null) treatments.add(treatment);


                }
            }
        } catch (Exception ex) {
        }
    }

        return treatments;
    }


}
