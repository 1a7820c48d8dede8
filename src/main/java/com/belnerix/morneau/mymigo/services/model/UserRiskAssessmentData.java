/*
 * Plain Serializable holder for one risk assessment. It has five text fields, each with a getter
 * and setter that apply no checks, so any field may stay null. It can be passed through standard
 * Java object serialization.
 */
package com.belnerix.morneau.mymigo.services.model;

import java.io.Serializable;

public class UserRiskAssessmentData implements Serializable {
    /**
     * Level, frequency and period are stored as free text rather than numbers, so no range or
     * format is enforced here.
     */
    private String riskDescription;
    private String riskFrequency;
    private String riskLevel;
    private String riskPeriod;
    private String helpsDescription;

    public String getRiskDescription() {
        return riskDescription;
    }

    public void setRiskDescription(String riskDescription) {
        this.riskDescription = riskDescription;
    }

    public String getRiskFrequency() {
        return riskFrequency;
    }

    public void setRiskFrequency(String riskFrequency) {
        this.riskFrequency = riskFrequency;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getRiskPeriod() {
        return riskPeriod;
    }

    public void setRiskPeriod(String riskPeriod) {
        this.riskPeriod = riskPeriod;
    }

    public String getHelpsDescription() {
        return helpsDescription;
    }

    public void setHelpsDescription(String helpsDescription) {
        this.helpsDescription = helpsDescription;
    }
}
