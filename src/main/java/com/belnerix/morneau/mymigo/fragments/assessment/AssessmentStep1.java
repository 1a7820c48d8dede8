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
 * First assessment page: the issue, in the user's own words. A follow-up assessment words the
 * question differently, so its text comes from the questions map.
 */
public class AssessmentStep1 extends BaseAssessmentFragment {

    private AssessmentTextInput mIssueDescription;

    public AssessmentStep1() {
        // Required empty public constructor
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
        mRootView = inflater.inflate(R.layout.fragment_assessment_step1, container, false);
        mIssueDescription = (AssessmentTextInput) mRootView.findViewById(R.id.issue_description);

        String issueDescription = questions.get(mIssueDescription.getKey());
        if (issueDescription != null)
            mIssueDescription.setDescription(issueDescription);

        return mRootView;
    }

    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(mIssueDescription.getValue()) || TextUtils.isEmpty(mIssueDescription.getKey())) {
            mIssueDescription.setError(getString(R.string.is_required));
            return false;
        }
        return true;
    }

    @Override
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        data.put(mIssueDescription.getKey(), mIssueDescription.getValue());
        return data;
    }
}
