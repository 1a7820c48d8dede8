/*
 * Collects three slider answers about an issue: its duration, its frequency and its severity. The
 * question texts arrive as a map from key to description, and each slider's own key picks its
 * description out of that map. isValid flags every slider that lacks a key or value, and getData
 * returns the three answers keyed the same way. Both read the slider fields, so they work only
 * after onCreateView has bound those fields.
 */
package com.belnerix.morneau.mymigo.fragments.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.components.assessment.AssessmentSliderInput;

import java.util.HashMap;

public class AssessmentStep2 extends BaseAssessmentFragment {

    private AssessmentSliderInput mIssueDuration;
    private AssessmentSliderInput mIssueFrequency;
    private AssessmentSliderInput mIssueSeverity;

    public AssessmentStep2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param questions question descriptions by key.
     * @return A new instance of fragment AssessmentStep2.
     */
    public static AssessmentStep2 newInstance(HashMap<String, String> questions) {
        AssessmentStep2 fragment = new AssessmentStep2();
        Bundle args = new Bundle();
        // HashMap is Serializable, so it can travel in the bundle and be cast back in onCreate.
        args.putSerializable(QUESTIONS, questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // questions stays null when the fragment has no arguments.
            questions = (HashMap<String, String>) getArguments().getSerializable(QUESTIONS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_assessment_step2, container, false);
        mIssueDuration = mRootView.findViewById(R.id.issue_duration);
        mIssueFrequency = mRootView.findViewById(R.id.issue_frequency);
        mIssueSeverity = mRootView.findViewById(R.id.issue_severity);

        // A key that is absent from the map returns null, which leaves the slider with its own
        // default description.
        String issueDuration = questions.get(mIssueDuration.getKey());
        if (issueDuration != null)
            mIssueDuration.setDescription(issueDuration);

        String issueFrequency = questions.get(mIssueFrequency.getKey());
        if (issueFrequency != null)
            mIssueFrequency.setDescription(issueFrequency);

        String issueSeverity = questions.get(mIssueSeverity.getKey());
        if (issueSeverity != null)
            mIssueSeverity.setDescription(issueSeverity);

        return mRootView;
    }

    @Override
    public boolean isValid() {
        // All three sliders are checked with no early return, so every missing answer gets its
        // error at once; for example, if only frequency is empty, only that slider shows "is
        // required" and false is returned.
        boolean valid = true;
        String value = mIssueDuration.getValue();
        String key = mIssueDuration.getKey();
        if (value == null || value.length() == 0 ||
                key == null || key.length() == 0) {
            valid = false;
            mIssueDuration.setErrors(getString(R.string.is_required));
        }
        value = mIssueFrequency.getValue();
        key = mIssueFrequency.getKey();
        if (value == null || value.length() == 0 ||
                key == null || key.length() == 0) {
            valid = false;
            mIssueFrequency.setErrors(getString(R.string.is_required));
        }

        value = mIssueSeverity.getValue();
        key = mIssueSeverity.getKey();

        if (value == null || value.length() == 0 ||
                key == null || key.length() == 0) {
            valid = false;
            mIssueSeverity.setErrors(getString(R.string.is_required));
        }

        return valid;
    }

    @Override
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        // If two sliders shared a key, the later put would overwrite the earlier one. Values can
        // be null when this is called without a passing isValid.
        data.put(mIssueDuration.getKey(), mIssueDuration.getValue());
        data.put(mIssueFrequency.getKey(), mIssueFrequency.getValue());
        data.put(mIssueSeverity.getKey(), mIssueSeverity.getValue());
        return data;
    }
}
