package com.belnerix.morneau.mymigo.fragments.assessment;

import com.belnerix.morneau.mymigo.R;

/**
 * Fifth assessment page: how often the problem comes up and the working hours, each on a slider.
 * The question texts come from the layout.
 */
public class AssessmentStep5 extends AssessmentStep4 {

    public AssessmentStep5() {
        mLayoutId = R.layout.fragment_assessment_step5;
        mInputIds = new int[]{R.id.counselling_problem_frequency, R.id.counselling_working_hours};
    }

    /**
     * Both parameters are unused.
     *
     * @return A new instance of fragment AssessmentStep5.
     */
    public static AssessmentStep5 newInstance(String param1, String param2) {
        return new AssessmentStep5();
    }
}
