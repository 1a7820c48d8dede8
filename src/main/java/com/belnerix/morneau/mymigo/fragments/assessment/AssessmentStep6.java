package com.belnerix.morneau.mymigo.fragments.assessment;

import com.belnerix.morneau.mymigo.R;

/**
 * Last page of the pre-assessment: the user's goal, in their own words; a follow-up assessment
 * leaves it out. The question text comes from the layout.
 */
public class AssessmentStep6 extends AssessmentStep3 {

    public AssessmentStep6() {
        mLayoutId = R.layout.fragment_assessment_step6;
        mInputId = R.id.goal;
    }

    /**
     * Both parameters are unused.
     *
     * @return A new instance of fragment AssessmentStep6.
     */
    public static AssessmentStep6 newInstance(String param1, String param2) {
        return new AssessmentStep6();
    }
}
