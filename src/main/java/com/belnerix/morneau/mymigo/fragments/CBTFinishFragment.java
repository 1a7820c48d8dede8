/*
 * Shows one question with yes and no buttons, then reuses them for a second question. The first
 * tap records whether the practice helped and changes the text and the no label. Each later tap
 * sends both answers to the Listener. The listener must be set through setListener before the
 * second tap, or the answers are only logged as an error.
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
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

/**
 * Asks whether the practice was helpful, then whether the user wants more, and hands both answers
 * to the listener.
 */
public class CBTFinishFragment extends Fragment implements View.OnClickListener {
    protected static String TAG = "CBTFinishFragment";

    TextView questionTextView;
    Button yesButton;
    Button noButton;

    private Listener listener;
    // Null until the first question is answered.
    private Boolean isHelpful;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cbt_finish_fragment, container, false);

        questionTextView = view.findViewById(R.id.question_text);
        yesButton = view.findViewById(R.id.yes_button);
        yesButton.setOnClickListener(this);
        noButton = view.findViewById(R.id.no_button);
        noButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the yes button counts as no.
        boolean yes = v == yesButton;
        // Once set, the first answer is kept, so later taps only change the second answer.
        if (isHelpful == null) {
            isHelpful = yes;
            questionTextView.setText(R.string.cbt_finish_want_more_prompt);
            noButton.setText(R.string.maybe_later);
        } else if (listener != null) {
            // Answering again resends, e.g. after the server did not confirm.
            listener.goToCBTCompletion(isHelpful, yes);
        } else {
            Log.e(TAG, "Listener is not set for " + getClass().getSimpleName() + ".");
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void goToCBTCompletion(boolean isHelpful, boolean wantMore);
    }
}
