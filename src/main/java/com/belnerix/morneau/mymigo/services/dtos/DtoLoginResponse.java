/*
 * Maps the login reply from JSON through Gson: user identity, security key, activity and risk
 * values, flags for unread messages, assessments and a closed activity, an optional error object
 * and a questionnaire list. Most fields have getters only, so their values come from
 * deserialization; goal, error and userTreatments can also be set afterwards. The treatment list
 * is never read from the reply and stays null until setUserTreatments is called.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DtoLoginResponse implements Serializable{
    /**
     * activityid is an Integer wrapper, so a missing key leaves it null rather than zero, and
     * unboxing the getter's result needs a null check first.
     */
    @SerializedName("activityid")
    private Integer activityid;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("goal")
    private String goal;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("seckey")
    private String seckey;
    @SerializedName("userid")
    private String userid;
    @SerializedName("error")
    private DtoErrorDetails error;
    /**
     * The boolean flags are primitives, so any absent key reads as false instead of null.
     */
    @SerializedName("has_unread_messages")
    private boolean hasUnreadMessages;
    @SerializedName("risklevel")
    private Integer risklevel;
    @SerializedName("risk_assessment_required")
    private boolean risk_assessment_required;
    @SerializedName("hasFollowupAssessment")
    private boolean hasFollowupAssessment;
    @SerializedName("is_activity_closed")
    private boolean is_activity_closed;
    /**
     * transient keeps this list out of both Gson and Java serialization, so a serialized copy of
     * this object comes back without its treatments.
     */
    private transient ArrayList<DtoTreatment> userTreatments;

    @SerializedName("preAssessmentFirstQuestionAnswer")
    private String preAssessmentFirstQuestionAnswer;

    @SerializedName("questionnaires")
    private List<QuestionaireDTO> questionnaires;

    public Integer getActivityid() {
        return activityid;
    }


    public String getFirstname() {
        return firstname;
    }

    public String getGoal() {
        return goal;
    }
    public void setGoal(String goal){
        this.goal = goal;
    }

    public String getLastname() {
        return lastname;
    }

    public String getSeckey() {
        return seckey;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isHasUnreadMessages() {
        return hasUnreadMessages;
    }

    public boolean isRisk_assessment_required() {
        return risk_assessment_required;
    }

    public ArrayList<DtoTreatment> getUserTreatments() {
        return userTreatments;
    }

    public void setUserTreatments(ArrayList<DtoTreatment> userTreatments) {
        this.userTreatments = userTreatments;
    }

    public void setError(DtoErrorDetails dto)
    {
        this.error = dto;
    }

    public DtoErrorDetails getError()
    {
        return error;
    }

    public boolean isHasFollowupAssessment() {
        return hasFollowupAssessment;
    }

    public String getPreAssessmentFirstQuestionAnswer() {
        return preAssessmentFirstQuestionAnswer;
    }

    public List<QuestionaireDTO> getQuestionnaires() {
        return questionnaires;
    }

    public boolean isIs_activity_closed() { return is_activity_closed; }
}
