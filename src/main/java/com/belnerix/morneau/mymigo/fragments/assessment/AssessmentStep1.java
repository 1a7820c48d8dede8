package com.belnerix.morneau.mymigo.fragments.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.components.assessment.AssessmentTextInput;

import java.util.HashMap;

/**
 * First assessment page: the issue, in the user's own words, asked as AssessmentStep3 asks its
 * question. A follow-up assessment words the question differently, so its text comes from the
 * questions map.
 */
public class AssessmentStep1 extends AssessmentStep3 {

    public AssessmentStep1() {
        mLayoutId = R.layout.fragment_assessment_step1;
        mInputId = R.id.issue_description;
    }

    /**
     * @param questions question descriptions by key.
     * @return A new instance of fragment AssessmentStep1.
     */
    public static AssessmentStep1 newInstance(HashMap<String, String> questions) {
        AssessmentStep1 fragment = new AssessmentStep1();
        Bundle args = new Bundle();
        args.putSerializable(QUESTIONS, questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questions = (HashMap<String, String>) getArguments().getSerializable(QUESTIONS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AssessmentTextInput issueDescription = mRootView.findViewById(mInputId);

        String description = questions.get(issueDescription.getKey());
        if (description != null)
            issueDescription.setDescription(description);

        return mRootView;
    }
}
