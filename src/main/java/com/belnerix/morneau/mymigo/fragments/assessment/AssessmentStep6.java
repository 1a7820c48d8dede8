package com.belnerix.morneau.mymigo.fragments.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.components.assessment.AssessmentTextInput;

import java.util.HashMap;

/**
 * Last page of the pre-assessment: the user's goal, in their own words; a follow-up assessment
 * leaves it out. The question text comes from the layout.
 */
public class AssessmentStep6 extends BaseAssessmentFragment {

    private AssessmentTextInput mGoal;

    public AssessmentStep6() {
        // Required empty public constructor
    }

    /**
     * Both parameters are unused.
     *
     * @return A new instance of fragment AssessmentStep6.
     */
    public static AssessmentStep6 newInstance(String param1, String param2) {
        return new AssessmentStep6();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_assessment_step6, container, false);
        mGoal = (AssessmentTextInput) mRootView.findViewById(R.id.goal);
        return mRootView;
    }

    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(mGoal.getValue()) || TextUtils.isEmpty(mGoal.getKey())) {
            mGoal.setError(getString(R.string.is_required));
            return false;
        }
        return true;
    }

    @Override
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        data.put(mGoal.getKey(), mGoal.getValue());
        return data;
    }
}
