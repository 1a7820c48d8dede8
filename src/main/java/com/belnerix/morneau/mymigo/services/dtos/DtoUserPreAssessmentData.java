/*
 * Maps ten pre-assessment answers from JSON, five under Issue_ keys, four under Counselling_ keys
 * and one under Goal, each kept as a raw string. Every field has a getter and setter, and
 * DtoPreAssessment holds one instance under the key user_responses. The keys start with capitals
 * and mix underscores, so SerializedName is what ties each one to its Java field.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

public class DtoUserPreAssessmentData
{
    /**
     * Field names begin with capitals, so each setter assigns without this., relying on the
     * parameter's lower-case first letter to avoid shadowing; renaming a parameter to match its
     * field would turn the assignment into a no-op.
     */
    @SerializedName("Issue_copingskills")
    private String IssueCopingSkills;
    @SerializedName("Issue_description")
    private String IssueDescription;
    @SerializedName("Issue_duration")
    private String IssueDuration;
    @SerializedName("Issue_frequency")
    private String IssueFrequency;
    /**
     * Severity, like the duration and frequency answers, is a string, so any numeric scale has to
     * be parsed by the caller.
     */
    @SerializedName("Issue_severity")
    private String IssueSeverity;
    @SerializedName("Counselling_health")
    private String CounsellingHealth;
    @SerializedName("Counselling_mental_health")
    private String CounsellingMentalHealth;
    @SerializedName("Counselling_problem_frequency")
    private String CounsellingProblemFrequency;
    @SerializedName("Counselling_working_hours")
    private String CounsellingWorkingHours;
    /**
     * This Goal is separate from the goal field of DtoLoginResponse; nothing in this class links
     * the two.
     */
    @SerializedName("Goal")
    private String Goal;

    public String getIssueCopingSkills() {
        return IssueCopingSkills;
    }

    public void setIssueCopingSkills(String issueCopingSkills) {
        IssueCopingSkills = issueCopingSkills;
    }

    public String getIssueDescription() {
        return IssueDescription;
    }

    public void setIssueDescription(String issueDescription) {
        IssueDescription = issueDescription;
    }

    public String getIssueDuration() {
        return IssueDuration;
    }

    public void setIssueDuration(String issueDuration) {
        IssueDuration = issueDuration;
    }

    public String getIssueFrequency() {
        return IssueFrequency;
    }

    public void setIssueFrequency(String issueFrequency) {
        IssueFrequency = issueFrequency;
    }

    public String getIssueSeverity() {
        return IssueSeverity;
    }

    public void setIssueSeverity(String issueSeverity) {
        IssueSeverity = issueSeverity;
    }

    public String getCounsellingHealth() {
        return CounsellingHealth;
    }

    public void setCounsellingHealth(String counsellingHealth) {
        CounsellingHealth = counsellingHealth;
    }

    public String getCounsellingMentalHealth() {
        return CounsellingMentalHealth;
    }

    public void setCounsellingMentalHealth(String counsellingMentalHealth) {
        CounsellingMentalHealth = counsellingMentalHealth;
    }

    public String getCounsellingProblemFrequency() {
        return CounsellingProblemFrequency;
    }

    public void setCounsellingProblemFrequency(String counsellingProblemFrequency) {
        CounsellingProblemFrequency = counsellingProblemFrequency;
    }

    public String getCounsellingWorkingHours() {
        return CounsellingWorkingHours;
    }

    public void setCounsellingWorkingHours(String counsellingWorkingHours) {
        CounsellingWorkingHours = counsellingWorkingHours;
    }

    public String getGoal() {
        return Goal;
    }

    public void setGoal(String goal) {
        Goal = goal;
    }
}
