/*
 * Shows a custom-styled dialog with two buttons and forwards their clicks to the host activity.
 * onAttach stores the activity as an AlertActionCallback, onCreateDialog builds the styled Dialog,
 * onCreateView inflates the layout and sets the title, and onViewCreated binds each button to one
 * callback method. The host activity must implement AlertActionCallback for the buttons to do
 * anything.
 */
package com.belnerix.morneau.mymigo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnerix.morneau.mymigo.R;

public class AlertDialogFragment extends DialogFragment {
    protected static String TAG = "AlertDialogFragment";

    Button resendButton;
    Button deleteButton;

    private AlertActionCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The callback is the host activity. If it does not implement AlertActionCallback,
            // the cast fails, only a log entry is written, and callback stays null.
            callback = (AlertActionCallback) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Implement listener for this fragment");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns a plain Dialog with the AlertDialogCustom theme instead of an AlertDialog, so
        // everything inside it comes from the view inflated in onCreateView.
        return new Dialog(getActivity(),R.style.AlertDialogCustom);
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alert_fragment, container, false);

        // When the fragment is shown as a dialog, onCreateDialog has already run, so getDialog()
        // returns the dialog here; the SuppressWarnings annotation covers the nullable warning.
        getDialog().setTitle("Alert Dialog");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // R.id.positive triggers a resend and R.id.negative triggers a delete.
        this.resendButton = view.findViewById(R.id.positive);
        this.deleteButton = view.findViewById(R.id.negative);

        this.resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResendMessage();
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDeleteMessage();
            }
        });
    }


    /**
     * Implemented by the host activity; each method matches one button in the dialog.
     */
    public interface AlertActionCallback{
        void onResendMessage();
        void onDeleteMessage();
    }

}
