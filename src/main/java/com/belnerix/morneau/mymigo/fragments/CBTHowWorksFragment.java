/*
 * Shows the explanation screen for CBT. Its main button asks the listener to move on to the
 * get-started screen, and its cancel button acts as a back press. The listener comes only from
 * setListener, never from the host activity.
 */
package com.belnerix.morneau.mymigo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnerix.morneau.mymigo.R;

public class CBTHowWorksFragment extends Fragment {
    protected static String TAG = "CBTHowWorksFragment";

    Button howWorksButton;
    Button cancelButton;

    private CBTHowWorksFragment.Listener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cbt_how_work_fragment, container, false);

        howWorksButton = view.findViewById(R.id.how_works_button);
        howWorksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener leaves the screen in place and only writes a log entry.
                if (listener != null) {
                    listener.gotoCBTGetStart();
                } else {
                    Log.e(TAG, "Listener is not set for " + getClass().getSimpleName() + ".");
                }
            }
        });

        // Uses the same maybe_later_button id as the get-started screen and the same back-press
        // behavior.
        cancelButton  = view.findViewById(R.id.maybe_later_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Read at tap time, so it can be set any time before the user taps the button.
     */
    public void setListener(CBTHowWorksFragment.Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

        void gotoCBTGetStart();
    }
}
