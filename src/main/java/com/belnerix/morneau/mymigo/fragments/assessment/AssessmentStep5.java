package com.belnerix.morneau.mymigo.fragments.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.components.assessment.AssessmentSliderInput;

import java.util.HashMap;

/**
 * Fifth assessment page: how often the problem comes up and the working hours, each on a slider.
 * The question texts come from the layout.
 */
public class AssessmentStep5 extends BaseAssessmentFragment {

    private AssessmentSliderInput[] mInputs;

    public AssessmentStep5() {
        // Required empty public constructor
    }

    /**
     * Both parameters are unused.
     *
     * @return A new instance of fragment AssessmentStep5.
     */
    public static AssessmentStep5 newInstance(String param1, String param2) {
        return new AssessmentStep5();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_assessment_step5, container, false);
        mInputs = new AssessmentSliderInput[]{
                (AssessmentSliderInput) mRootView.findViewById(R.id.counselling_problem_frequency),
                (AssessmentSliderInput) mRootView.findViewById(R.id.counselling_working_hours)};
        return mRootView;
    }

    @Override
    public boolean isValid() {
        // Every slider is checked, so all unanswered ones show their error at once.
        boolean valid = true;
        for (AssessmentSliderInput input : mInputs) {
            if (TextUtils.isEmpty(input.getValue()) || TextUtils.isEmpty(input.getKey())) {
                valid = false;
                input.setErrors(getString(R.string.is_required));
            }
        }
        return valid;
    }

    @Override
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        for (AssessmentSliderInput input : mInputs) {
            data.put(input.getKey(), input.getValue());
        }
        return data;
    }
}
