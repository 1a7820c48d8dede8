/*
 * Shows the screen that starts CBT practice: its main button asks the listener to go to practice,
 * and its cancel button acts as a back press. The listener is given through setListener rather
 * than taken from the activity, so it must be set before the start button is tapped; otherwise the
 * tap only writes a log entry.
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

public class CBTGetStartFragment extends Fragment {
    protected static String TAG = "CBTGetStartFragment";

    Button getStartButton;
    Button cancelButton;

    private Listener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cbt_get_start_fragment, container, false);

        getStartButton = view.findViewById(R.id.get_start_button);
        getStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goToCBTPractice();
                } else {
                    Log.e(TAG, "Listener is not set for " + getClass().getSimpleName() + ".");
                }
            }
        });

        cancelButton  = view.findViewById(R.id.maybe_later_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands leaving the screen to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * The click handler reads this field at tap time, so it can be set before or after
     * onCreateView.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void goToCBTPractice();
    }
}
