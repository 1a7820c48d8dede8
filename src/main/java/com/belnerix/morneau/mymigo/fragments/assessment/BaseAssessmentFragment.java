/*
 * Base for assessment step fragments. It holds the shared root view, the question map and the host
 * listener, and requires the host activity to implement AssessmentListener. Subclasses supply
 * isValid and getData so that a host can check and collect each step the same way.
 */
package com.belnerix.morneau.mymigo.fragments.assessment;

import android.content.Context;
import android.view.View;

import com.belnerix.morneau.mymigo.fragments.BaseFragment;

import java.util.HashMap;

public abstract class BaseAssessmentFragment extends BaseFragment {

    /**
     * Bundle key that subclass factories use to store the question map.
     */
    protected static final String QUESTIONS = "QUESTIONS";
    protected View mRootView;
    protected AssessmentListener mAssessmentListener;
    protected HashMap<String, String> questions;

    public BaseAssessmentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException, not later at first use.
        if (context instanceof AssessmentListener) {
            mAssessmentListener = (AssessmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AssessmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to an activity it is no longer
        // attached to.
        mAssessmentListener = null;
    }

    public abstract boolean isValid();

    public abstract HashMap<String, String> getData();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Has no methods; the attach check only tests that the host is of this type.
     */
    public interface AssessmentListener {

    }
}
