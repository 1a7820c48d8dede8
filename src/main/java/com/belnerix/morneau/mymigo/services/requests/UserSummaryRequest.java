/*
 * Fetches the user summary and parses it twice. Gson fills a DtoLoginResponse, then org.json walks
 * "user_treatments" to rebuild that list with concrete treatment subclasses, replacing whatever
 * Gson put there. Any exception in the second pass is swallowed, and the entries gathered so far
 * are kept.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoBreathingExercise;
import com.belnerix.morneau.mymigo.services.dtos.DtoLoginResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayExercse;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSummaryRequest extends NetworkRequest<DtoLoginResponse>{
    private static String path = "/api/v1/usersummary";
    @Override
    public String generateBody() {
        return super.generateBody();
    }

    @Override
    protected DtoLoginResponse parseResponse(String response) throws JSONException {
        // Gson alone cannot choose a subclass per array element, hence the manual pass below.
        DtoLoginResponse loginResponse = new Gson().fromJson(response, DtoLoginResponse.class);
        ArrayList<DtoTreatment> treatments = new ArrayList<>();
        try{
            Gson gson = new Gson();
            JSONObject summaryObject = new JSONObject(response);
            // optJSONArray returns null when the key is missing or is not an array, which leaves
            // the list empty.
            JSONArray responseArray = summaryObject.optJSONArray("user_treatments");
            if(responseArray != null){
                // Map each treatment to its concrete DTO type by its "name"
                for (int i = 0; i < responseArray.length(); i++) {
                    DtoTreatment treatment = null;
                    // A non-object entry makes treatmentObject null. The exception that follows ends the loop.
                    JSONObject treatmentObject = responseArray.optJSONObject(i);
                    // optString gives an empty string for a missing name, which the check below
                    // skips.
                    String name = treatmentObject.optString("name");
                    if (name!= null && !name.isEmpty()){
                        if (name.equals("breathing")){
                            treatment = gson.fromJson(treatmentObject.toString(),DtoBreathingExercise.class);
                        }else if (name.equals("positive_play")){
                            treatment = gson.fromJson(treatmentObject.toString(),DtoPositivePlayExercse.class);
                        }
                        // Names other than the two known ones leave treatment null and are
                        // dropped. For example, entries named breathing, foo and positive_play
                        // yield a two-item list.
                        if (treatment != null){
                            treatments.add(treatment);
                        }
                    }
                }
            }
        }catch (Exception e){}
        // Runs even after a caught failure, so the list set here may be empty or partial.
        loginResponse.setUserTreatments(treatments);
        return loginResponse;
    }
}
