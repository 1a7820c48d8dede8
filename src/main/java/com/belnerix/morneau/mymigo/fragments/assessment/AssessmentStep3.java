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
 * Third assessment page: how the user copes so far, in their own words. The question text comes
 * from the layout.
 */
public class AssessmentStep3 extends BaseAssessmentFragment {

    // The page's layout and its one text input; AssessmentStep1 and 6 ask theirs the same way.
    int mLayoutId = R.layout.fragment_assessment_step3;
    int mInputId = R.id.issue_copingskills;
    private AssessmentTextInput mInput;

    public AssessmentStep3() {
        // Required empty public constructor
    }

    /**
     * Both parameters are unused.
     *
     * @return A new instance of fragment AssessmentStep3.
     */
    public static AssessmentStep3 newInstance(String param1, String param2) {
        return new AssessmentStep3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutId, container, false);
        mInput = mRootView.findViewById(mInputId);
        return mRootView;
    }

    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(mInput.getValue()) || TextUtils.isEmpty(mInput.getKey())) {
            mInput.setError(getString(R.string.is_required));
            return false;
        }
        return true;
    }

    @Override
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        data.put(mInput.getKey(), mInput.getValue());
        return data;
    }
}
