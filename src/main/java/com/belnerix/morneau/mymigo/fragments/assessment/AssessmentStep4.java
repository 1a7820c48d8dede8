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
 * Fourth assessment page: the user's physical and mental health, each on a slider. The question
 * texts come from the layout.
 */
public class AssessmentStep4 extends BaseAssessmentFragment {

    // The page's layout and its sliders; AssessmentStep5 asks its questions the same way.
    int mLayoutId = R.layout.fragment_assessment_step4;
    int[] mInputIds = {R.id.counselling_health, R.id.counselling_mental_health};
    private AssessmentSliderInput[] mInputs;

    public AssessmentStep4() {
        // Required empty public constructor
    }

    /**
     * Both parameters are unused.
     *
     * @return A new instance of fragment AssessmentStep4.
     */
    public static AssessmentStep4 newInstance(String param1, String param2) {
        return new AssessmentStep4();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutId, container, false);
        mInputs = new AssessmentSliderInput[mInputIds.length];
        for (int i = 0; i < mInputIds.length; i++) {
            mInputs[i] = mRootView.findViewById(mInputIds[i]);
        }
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
