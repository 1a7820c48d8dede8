/*
 * Lets the user pick a task for the category carried in the incoming DataTransfer, either from a
 * fetched list or by typing a custom one. onCreate reads the DataTransfer, sets the top progress
 * to two thirds, shows a spinner and posts a task request. onCompleteServiceRequest hides the
 * spinner and fills the adapter with a create-your-own row followed by one choice row per task. A
 * choice tap or the next button writes a task id and name into the same DataTransfer, forwards it
 * to FourthActivity and closes this screen.
 */
package com.belnerix.morneau.mymigo.positive_play;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.activities.BaseActivity;
import com.belnerix.morneau.mymigo.positive_play.network_model.GetTreatmentTaskRequest;
import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseModel;
import com.belnerix.morneau.mymigo.positive_play.soot_library.SootAdapter;
import com.belnerix.morneau.mymigo.positive_play.soot_x.choice.ChoiceRowModel;
import com.belnerix.morneau.mymigo.positive_play.soot_x.create_your_own.CreateYourOwnModel;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.dtos.DtoTask;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskCategory;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ThirdActivity extends BaseActivity implements SootAdapter.OnAdapterActionListener, View.OnClickListener {
    private static final String TAG = "ThirdActivity";
    private ProgressIndicatingTopper progressIndicatingTopper;
    private RecyclerView recyclerView;
    private View choiceNextButton;
    private SootAdapter sootAdapter;
    private View loadingProgressBar;
    /**
     * Latest text typed into the custom entry; null until the first text-change action arrives.
     */
    private String customText;
    /**
     * Shared with later screens: read for the category here, then filled with the chosen task and
     * passed on.
     */
    private DataTransfer dataTransfer;
    private String categoryName;

    @Override
    public int getLayoutId() {
        return R.layout.third_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a DataTransfer under this key, because getExtras()
        // returns null when an intent has no extras.
        dataTransfer = (DataTransfer) getIntent().getExtras().getSerializable("POSITIVE_PLAY_DATA_TRANSFER");
        progressIndicatingTopper = findViewById(R.id.progressIndicatingTopper);
        progressIndicatingTopper.setProgress(0.66f);//two thirds

        recyclerView = findViewById(R.id.recyclerView);
        choiceNextButton = findViewById(R.id.choiceNextButton);
        choiceNextButton.setOnClickListener(this);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);


        // Starts empty; rows are added only once the task response arrives.
        sootAdapter = new SootAdapter<BaseModel>();

        recyclerView.setAdapter(sootAdapter);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );


        String requestPath = "/api/v1/treatments/tasks";
        // Body pairs the fixed "positive_play" type with the category taken from dataTransfer.
        DtoTaskCategory dtoTaskCategory = new DtoTaskCategory("positive_play", dataTransfer.getCategory());

        GetTreatmentTaskRequest getTreatmentRequest = new GetTreatmentTaskRequest(dtoTaskCategory);
        getTreatmentRequest.setMethod("POST");
        getTreatmentRequest.generateUrl("https://api.example", requestPath);
        Log.e(TAG, getTreatmentRequest.generateUrl("https://api.example", requestPath));
        // The spinner stays visible until onCompleteServiceRequest hides it.
        loadingProgressBar.setVisibility(View.VISIBLE);
        makeServiceRequest(getTreatmentRequest, Constants.SERVICE_REQUEST_TREATMENTS_TASKS);
    }

    @Override
    public void onAdapterModelChanged(List models) {

    }

    @Override
    public void onAdapterClick(View viewClicked, BaseModel model, int viewId, int position) {
        // Only choice rows act on a tap; a tap on the create-your-own row is ignored here.
        if (model instanceof ChoiceRowModel) {
            ChoiceRowModel choiceRowModel = (ChoiceRowModel) model;
            transferDataAndStartNextActivity(choiceRowModel.getTaskId(), choiceRowModel.getTaskName());
            // Finishing after startActivity removes this screen from the back stack.
            finish();
        }
    }

    @Override
    public void onAdapterSpecialAction(BaseModel baseModel, SootAdapter.SpecialAction
            specialAction) {
        // 12341: text of the custom entry changed
        if (specialAction.getType() == 12341) {
            // The "" default means a missing key hides the button instead of failing on length().
            customText = specialAction.getBundle().getString("TEXT_CHANGED", "");
            // For example, typing "a" shows the button and deleting back to empty hides it again.
            choiceNextButton.setVisibility(customText.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onCompleteServiceRequest(int status, int requestCode, Request request, Response response) {
        super.onCompleteServiceRequest(status, requestCode, request, response);
        // Hidden before the result is checked, so the spinner also goes away when the result is
        // null or not a list.
        loadingProgressBar.setVisibility(View.GONE);
        // A null result leaves the list empty.
        if (response.getResult() != null) {
            List<DtoTask> tasks = null;
            try {
                // Erasure means only the List type is checked here; a non-list result throws
                // ClassCastException, which is caught and leaves tasks null.
                tasks = (List<DtoTask>) response.getResult();
            } catch (Exception e) {

            }
            if (tasks != null) {
                List models = new ArrayList();
                // The custom entry always sits first, above the fetched tasks.
                models.add(new CreateYourOwnModel());
                for (int i = 0; i < tasks.size(); i++) {
                    DtoTask task = tasks.get(i);
                    // Index 0 is tested first, so three tasks give TOP, MID, BOT, two give TOP,
                    // BOT, and a single task is TOP.
                    models.add(new ChoiceRowModel(task.getTask_id(), task.getTask_name(), i == 0 ? ChoiceRowModel.RelativePosition.TOP : (i == tasks.size() - 1 ? ChoiceRowModel.RelativePosition.BOT : ChoiceRowModel.RelativePosition.MID)));
                }


                // The listener is registered only once rows exist.
                sootAdapter.setOnAdapterActionListener(this);
                sootAdapter.addAllModels(models);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choiceNextButton:
                // "other" marks a custom task, with the typed text as its name.
                transferDataAndStartNextActivity("other", customText);
                finish();
                break;
        }
    }

    /**
     * Writes into the DataTransfer received in onCreate and forwards it to FourthActivity under
     * the same extra key.
     */
    private void transferDataAndStartNextActivity(String task_id, String task_name) {
        dataTransfer.setTaskId(task_id);
        dataTransfer.setTaskName(task_name);
        Intent fourthActivityIntent = new Intent(ThirdActivity.this, FourthActivity.class);
        fourthActivityIntent.putExtra("POSITIVE_PLAY_DATA_TRANSFER", dataTransfer);
        startActivity(fourthActivityIntent);
    }
}
