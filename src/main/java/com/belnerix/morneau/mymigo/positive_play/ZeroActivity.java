/*
 * Posts a task request for the fixed "positive_play" type and "Social" category, then lists the
 * reply as text. onCreate builds and sends the request. onCompleteServiceRequest casts the result
 * to a task list and writes each task's toString into a text view under a header line.
 */
package com.belnerix.morneau.mymigo.positive_play;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.activities.BaseActivity;
import com.belnerix.morneau.mymigo.positive_play.network_model.GetTreatmentTaskRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.dtos.DtoTask;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskCategory;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.util.Constants;

import java.util.List;

public class ZeroActivity extends BaseActivity {
    private static final String TAG = "ZERO_ACTIVITY";
    private TextView resultTextView;


    @Override
    public int getLayoutId() {
        return R.layout.zero_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultTextView = findViewById(R.id.resultTextView);
        String path = "/api/v1/treatments/tasks";

        // The category is fixed here rather than read from an intent.
        DtoTaskCategory dtoTaskCategory = new DtoTaskCategory("positive_play", "Social");
        GetTreatmentTaskRequest getTreatmentRequest = new GetTreatmentTaskRequest(dtoTaskCategory);
        getTreatmentRequest.setMethod("POST");
        getTreatmentRequest.generateUrl("https://api.example", path);
        Log.e(TAG, getTreatmentRequest.generateUrl("https://api.example", path));
        makeServiceRequest(getTreatmentRequest, Constants.SERVICE_REQUEST_TREATMENTS_TASKS);
    }

    @Override
    public void onCompleteServiceRequest(int status, int requestCode, Request request, Response response) {
        super.onCompleteServiceRequest(status, requestCode, request, response);
        // A null result leaves the text view unchanged.
        if (response.getResult() != null) {
            List<DtoTask> tasks = null;
            try {
                // A result that is not a List throws ClassCastException, which is caught and
                // leaves tasks null, so nothing is shown.
                tasks = (List<DtoTask>) response.getResult();
            } catch (Exception e) {

            }
            if (tasks != null) {
                // Each task is followed by two newlines; two tasks A and B give "A\n\nB\n\n".
                String text = "";
                for (DtoTask task : tasks) {
                    text = text + task.toString() + "\n\n";
                }

                resultTextView.setText("Response received \n\n" + text);
            }
        }
    }
}
