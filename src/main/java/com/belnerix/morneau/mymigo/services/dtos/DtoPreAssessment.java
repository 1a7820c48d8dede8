/*
 * Wraps the pre-assessment answers held under the JSON key user_responses in one
 * DtoUserPreAssessmentData object, reachable through a getter and a setter.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoPreAssessment implements Serializable
{

    @SerializedName("user_responses")
    private DtoUserPreAssessmentData userData;

    public DtoUserPreAssessmentData getUserData() {
        return userData;
    }

    public void setUserData(DtoUserPreAssessmentData userData) {
        this.userData = userData;
    }
}
