/*
 * Shared helpers for fragments: a reusable connecting-progress dialog, OK-only alert dialogs,
 * detection of an "error" object in a JSON response, and a connectivity check with a jump to the
 * offline screen. progressDialog and alertDialog are kept as fields so later calls can test or
 * dismiss what an earlier call showed. foundError hides the progress dialog before showing its
 * alert, so a connecting message opened by displayConnectingMessage closes when a server error
 * arrives. Subclasses supply getLayoutId.
 */
package com.belnerix.morneau.mymigo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.activities.OfflineActivity;
import com.belnerix.morneau.mymigo.util.LoadingManager;
import com.belnerix.morneau.mymigo.util.Utility;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    protected ViewGroup rootView;
    protected LoadingManager progressDialog;
    protected AlertDialog alertDialog;

    @IdRes
    protected abstract int getLayoutId();

    /**
     * Builds a new LoadingManager only when none exists or the previous one is no longer showing,
     * so repeated calls while connecting don't stack dialogs.
     */
    public void displayConnectingMessage(){
        if(progressDialog == null || !progressDialog.isShowing())
        {
            progressDialog = new LoadingManager(getActivity());
            progressDialog.setMessage(getString(R.string.connectingToServer));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dimissConnectingMessage() {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }



    public void displayAlert(String title, String msg)
    {
        // The default listener only dismisses the dialog.
        displayAlert(title,msg,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //Just dismiss
                dialog.dismiss();
            }
        });
    }

    public void displayAlert(String title, String msg,DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok), listener);
        // Stored in alertDialog, which each call overwrites.
        alertDialog = builder.create();
        alertDialog.show();
    }


    public boolean foundError(JSONObject rspJson) {
        return foundError(rspJson,true);
    }

    /**
     * Returns true whenever the response has an "error" key, even when reading its fields throws,
     * because isError is set first; a missing domain, code or message jumps to the catch before
     * the alert is shown. A null rspJson throws inside the try and the method returns false.
     */
    public boolean foundError(JSONObject rspJson, boolean displayError) {
        boolean isError = false;
        try
        {
            if(rspJson.has("error")) {
                isError = true;

                JSONObject error = rspJson.getJSONObject("error");

                String domain = error.getString("domain");
                String code = error.getString("code");
                String message = error.getString("message");

                dimissConnectingMessage();

                displayAlert("TODO", "Need action for error message");
            }
        }
        catch(Exception e)
        {
            Log.e("Error", "Error parsing error", e);
        }

        return isError;
    }

    public boolean isOnline()
    {
        // Delegates to the static Utility.isOnline check.
        return Utility.isOnline();
    }


    /**
     * Opens OfflineActivity on top of the current activity.
     */
    public void showNoConnectionPage() {
        Intent intent = new Intent(getActivity(),OfflineActivity.class);
        startActivity(intent);
    }

}
