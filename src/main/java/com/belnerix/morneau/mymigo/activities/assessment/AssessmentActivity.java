/*
 * Runs a multi-step assessment wizard and sends the answers to a server. setUpSteps builds the
 * step fragments and shows them one at a time in a container, and a progress bar and label track
 * the position. Each press of Next validates the current step and merges its answers into
 * postData. After the last step, submit turns those answers into a DTO and POSTs it. An OK result
 * with an empty response string starts a user-summary request, whose completion leaves the
 * activity. The IS_FOLLOWUP_ASSESSMENT_KEY extra switches to the followup flow, which changes the
 * question texts, drops the sixth step, uses another endpoint and closes instead of opening the
 * dashboard.
 */
package com.belnerix.morneau.mymigo.activities.assessment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.activities.BaseActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.fragments.assessment.AssessmentStep1;
import com.belnerix.morneau.mymigo.fragments.assessment.AssessmentStep2;
import com.belnerix.morneau.mymigo.fragments.assessment.AssessmentStep3;
import com.belnerix.morneau.mymigo.fragments.assessment.AssessmentStep4;
import com.belnerix.morneau.mymigo.fragments.assessment.AssessmentStep5;
import com.belnerix.morneau.mymigo.fragments.assessment.AssessmentStep6;
import com.belnerix.morneau.mymigo.fragments.assessment.BaseAssessmentFragment;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.ResponseStatus;
import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.dtos.DtoGeneralResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoPreAssessment;
import com.belnerix.morneau.mymigo.services.dtos.DtoUserPreAssessmentData;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.PreAssessmentRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentActivity extends BaseActivity implements BaseAssessmentFragment.AssessmentListener, NetworkRequestAsyncTask.RequestListener {

    /**
     * Intent extra read in onCreate with a default of false, so an intent without it starts a
     * pre-assessment.
     */
    public static final String IS_FOLLOWUP_ASSESSMENT_KEY = "IS_FOLLOWUP_ASSESSMENT_KEY";

    private Toolbar mToolBar;

    /**
     * Step fragments in display order; currentStep is an index into this list and is kept in range
     * by goToStep.
     */
    private List<BaseAssessmentFragment> steps;
    private int currentStep;
    /**
     * Set once in onCreate as 100 / steps.size() using integer division: 16 for the six
     * pre-assessment steps, 20 for the five followup steps.
     */
    private int progressInterval;
    private ProgressBar mProgressBar;
    private TextView mProgressLabel;
    private ProgressBar mLoading;
    /**
     * Collects answers from every validated step. A key returned again, for example after going
     * back and re-submitting a step, overwrites the earlier value, and nothing is removed when the
     * user moves backwards.
     */
    private HashMap<String, String> postData;
    /**
     * Both maps use the same answer keys and map each one to the question text shown for it; only
     * one of them is passed to steps 1 and 2.
     */
    private HashMap<String, String> questions;
    private HashMap<String, String> followupQuestions;

    private TextView errorTextView;
    /**
     * Cleared at each submit and set only when the pre-assessment response asks for the user
     * summary, so that only the summary fetched after this submission moves the user on.
     */
    private boolean didInitiateUserSummary;
    private boolean isFollowupAssessment;

    private void setupActionBar() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
    }

    private void setupQuestions(){
        //regular questions
        questions = new HashMap<>();
        questions.put("Issue_description", getString(R.string.pre_assessment_section1_title));
        questions.put("Issue_duration", getString(R.string.pre_assessment_section2_title));
        questions.put("Issue_frequency", getString(R.string.pre_assessment_section3_title));
        questions.put("Issue_severity", getString(R.string.pre_assessment_section4_title));
        questions.put("Issue_copingskills", getString(R.string.pre_assessment_section5_title));
        questions.put("Counselling_health", getString(R.string.counselling_health_title));
        questions.put("Counselling_mental_health", getString(R.string.counselling_mental_health_title));
        questions.put("Counselling_problem_frequency", getString(R.string.counselling_problem_frequency_title));
        questions.put("Counselling_working_hours", getString(R.string.counselling_working_hours_title));
        questions.put("Goal", getString(R.string.setgoals_section1_title));

        //followup questions
        followupQuestions = new HashMap<>();

        // The followup wording carries a placeholder that is filled with the answer stored in the
        // session. When no answer is stored, the placeholder text stays in the question.
        String followUpQ1 = getString(R.string.followUpQ1);
        if (UserSession.getInstance().getPreAssessmentFirstQuestionAnswer() != null) {
            followUpQ1 = followUpQ1.replace("#PreAssessQ1#", UserSession.getInstance().getPreAssessmentFirstQuestionAnswer());
        }

        // Only the description, frequency and severity questions differ from the regular set; the
        // other keys reuse the same strings.
        followupQuestions.put("Issue_description", followUpQ1);
        followupQuestions.put("Issue_duration",  getString(R.string.pre_assessment_section2_title));
        followupQuestions.put("Issue_frequency",  getString(R.string.followUpQ3));
        followupQuestions.put("Issue_severity", getString(R.string.followUpQ4));
        followupQuestions.put("Issue_copingskills", getString(R.string.pre_assessment_section5_title));
        followupQuestions.put("Counselling_health",getString(R.string.counselling_health_title));
        followupQuestions.put("Counselling_mental_health", getString(R.string.counselling_mental_health_title));
        followupQuestions.put("Counselling_problem_frequency", getString(R.string.counselling_problem_frequency_title));
        followupQuestions.put("Counselling_working_hours", getString(R.string.counselling_working_hours_title));
        followupQuestions.put("Goal",getString(R.string.setgoals_section1_title));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_assessment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoading = findViewById(R.id.loading);
        errorTextView = findViewById(R.id.error_message);

        // Must be read before setUpSteps, because setUpSteps uses it to choose the question map
        // and the number of steps.
        isFollowupAssessment = getIntent().getBooleanExtra(IS_FOLLOWUP_ASSESSMENT_KEY, false);

        setupActionBar();
        setUpSteps();

        postData = new HashMap<>();
        // Depends on steps already being filled by setUpSteps; an empty list here would divide by
        // zero.
        progressInterval = 100 / steps.size();
        mProgressBar = findViewById(R.id.progressBar);
        // The secondary progress is kept full as a background track, while the primary progress is
        // animated per step.
        mProgressBar.setSecondaryProgress(100);
        mProgressLabel = findViewById(R.id.progressLabel);

        if(isFollowupAssessment){
            //need to fire FollowUpAssessment event
            Logger.log("FollowUpAssessment");
        }
        else{
            //need to fire PreAssessment event
            Logger.log("PreAssessment");
        }

        // Shows the first fragment and sets the progress bar and label for step 1.
        goToStep(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.assessment_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled;

        switch (item.getItemId()) {
            // The Next action is the only forward control; every other item, including the toolbar
            // home arrow, falls through to the base class.
            case R.id.action_next:
                nextPressed();
                wasHandled = true;
                break;
            default:
                wasHandled = super.onOptionsItemSelected(item);

        }

        return wasHandled;
    }

    private void setUpSteps(){
        setupQuestions();

        currentStep = 0;
        steps = new ArrayList<BaseAssessmentFragment>();

        // Steps 1 and 2 receive the question texts; the remaining steps are created with empty
        // arguments.
        HashMap<String,String> theQuestions = questions;
        if(isFollowupAssessment){
            theQuestions = followupQuestions;
        }

        AssessmentStep1 step1Fragment = AssessmentStep1.newInstance(theQuestions);
        steps.add(step1Fragment);

        AssessmentStep2 step2Fragment = AssessmentStep2.newInstance(theQuestions);
        steps.add(step2Fragment);

        AssessmentStep3 step3Fragment = AssessmentStep3.newInstance("", "");
        steps.add(step3Fragment);

        AssessmentStep4 step4Fragment = AssessmentStep4.newInstance("", "");
        steps.add(step4Fragment);

        AssessmentStep5 step5Fragment = AssessmentStep5.newInstance("", "");
        steps.add(step5Fragment);

        // Adding the sixth step only for a pre-assessment makes steps.size() 6 or 5, which drives
        // progressInterval, the label total and the point at which Next submits.
        if (!isFollowupAssessment) {
            AssessmentStep6 step6Fragment = AssessmentStep6.newInstance("", "");
            steps.add(step6Fragment);
        }
    }

    private void updateProgress(){
        int currentProgress = mProgressBar.getProgress();
        // For example, with six steps and currentStep 2, this gives 3 * 16 = 48.
        int finalProgress = (currentStep + 1) * progressInterval;

        // Integer division leaves the last step short: six steps give 6 * 16 = 96, so it is forced
        // to 100.
        if ((currentStep + 1) == steps.size()) {
            finalProgress = 100; //Last step.
        }

        // The animation starts from the bar's current value, so going back animates the bar
        // downwards as well.
        ObjectAnimator animation = ObjectAnimator.ofInt (mProgressBar, "progress", currentProgress, finalProgress);
        animation.setDuration (1000);
        animation.setInterpolator (new DecelerateInterpolator());
        animation.start ();
        // Shows the 1-based step number and the total, for example 3 of 6.
        mProgressLabel.setText(String.format(getString(R.string.assessment_step_label), currentStep + 1, steps.size()));
    }

    private void backPressed(){
        // On the first step of a pre-assessment, back does nothing, so the user cannot leave this
        // way; a followup assessment closes instead.
        if (currentStep == 0) {

            // if this is first step and followup assessment then back press should take user to the home screen
            if (isFollowupAssessment) {
                finish();
            }
        } else {
            currentStep -= 1;
            goToStep(currentStep);
        }
    }

    /**
     * Returns false without touching postData when the fragment rejects its input. A valid step
     * whose data is null or empty still counts as valid and simply adds nothing.
     */
    private boolean validateCurrentStep(){
        boolean isCurrentStepValid = false;

        BaseAssessmentFragment step = steps.get(currentStep);
        if(step.isValid()){
            HashMap<String,String> data = step.getData();
            if(data != null && data.size() > 0){

                for(String key : data.keySet()){
                    postData.put(key, data.get(key));
                }

            }
            isCurrentStepValid = true;
        }

        return isCurrentStepValid;
    }

    private void nextPressed(){
        boolean isValid = validateCurrentStep();
        if(isValid){
            // On the last step, a valid Next sends the whole assessment instead of advancing; an
            // invalid step stays where it is.
            if(currentStep + 1 >= steps.size()){
                submit();
            }
            else{
                currentStep++;
                goToStep(currentStep);
            }


        }
    }

    private void goToStep(int step){

        // Any server error shown earlier is hidden on every navigation, even when the index is
        // rejected below.
        if(errorTextView!=null)
            errorTextView.setVisibility(View.GONE);

        // Out-of-range indexes are ignored, which leaves currentStep and the displayed fragment
        // unchanged.
        if(step < 0 || steps == null || step >= steps.size())
            return;

        currentStep = step;
        BaseAssessmentFragment fragment = steps.get(step);

        // The fragment instances are reused from the list, so going back to a step shows the same
        // object again.
        getSupportFragmentManager().beginTransaction().replace(R.id.step_container, fragment).commit();

        updateProgress();
    }

    private void showError(){
        // We should never get here.
    }

    // ------------------------------------
    // ---------- Networking ------------
    // ------------------------------------

    private void initiateRequestPreAssessment(DtoUserPreAssessmentData userPreAssessmentData){
        // The loader stays visible until onCompleteServiceRequest hides it, unless the request is
        // not made at all.
        mLoading.setVisibility(View.VISIBLE);

        DtoPreAssessment dtoPreAssessment = new DtoPreAssessment();
        dtoPreAssessment.setUserData(userPreAssessmentData);

        PreAssessmentRequest preAssessmentRequest = new PreAssessmentRequest(dtoPreAssessment);

        // The mode selects the endpoint; both use the same request body type and the POST method.
        String resourcePath = "/api/v1/preAssessmentwithGoal";
        if (isFollowupAssessment) {
            resourcePath = "/api/v1/followupAssessment";
        }

        preAssessmentRequest.setMethod("POST");
        preAssessmentRequest.generateUrl("https://assessment-api.example", resourcePath);
        // When makeServiceRequest returns false, the loader is hidden here, because the code then
        // expects no completion to hide it.
        if(!makeServiceRequest(preAssessmentRequest, Constants.SERVICE_REQUEST_PREASSESSMENT)){
            mLoading.setVisibility(View.GONE);
        }
    }


    @Override
    public void handleNoConnection(NetworkRequest request, int requestCode) {

        // The Close button only dismisses the dialog, while Retry runs submit again, which
        // rebuilds the request from the answers already in postData.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.no_internet_connection_title))
                .setMessage(getResources().getString(R.string.no_internet_connection_description))
                .setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void submit(){
        // Cleared first, so a summary completion that arrives before this submission's response
        // cannot trigger navigation.
        didInitiateUserSummary = false;
        JSONObject jsonObject = new JSONObject();
        try{
            // Answers go through a JSONObject so that Gson can map the collected keys onto
            // DtoUserPreAssessmentData fields by name. Keys with no matching field are ignored by
            // Gson's default handling.
            for(String key : postData.keySet()){
                jsonObject.put(key, postData.get(key));
            }
        }
        catch(JSONException ex){
            // If building the JSON fails, nothing is sent and the loader is never shown.
            Log.e(AssessmentActivity.class.getSimpleName(), "Failed to submit" + ex.getMessage());
            showError();
            return;
        }

        Gson gson = new Gson();
        DtoUserPreAssessmentData data = gson.fromJson(jsonObject.toString(), DtoUserPreAssessmentData.class);
        initiateRequestPreAssessment(data);
    }

    private void handlePreAssessmentResponse(int statusCode, Response response){
        // Only status 200 is handled; any other code does nothing more here, and the loader was
        // already hidden by the caller.
        if(statusCode == 200) {
            Object result = response.getResult();
            if (result instanceof DtoGeneralResponse) {
                DtoGeneralResponse resp = response.getResult(DtoGeneralResponse.class);
                // Only an empty response string leads on to the user summary; a non-empty one
                // leaves the user on the last step.
                if (TextUtils.isEmpty(resp.getResponseStr())) {
                    didInitiateUserSummary = true;
                    initiateGetUserSummary();
                }
            } else if (result instanceof DtoError) {
                errorTextView.setVisibility(View.VISIBLE);
                DtoError error = response.getResult(DtoError.class);
                // Falls back to the generic error string when the server message is empty.
                if(error.getMessage().isEmpty()){
                    errorTextView.setText(R.string.error);
                }
                else{
                    errorTextView.setText(error.getMessage());
                }
            }

            dimissConnectingMessage();
        }
    }

    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request request, Response response) {
        // The base class handles the completion first; then the loader is hidden for every
        // completed request, whatever its code or outcome.
        super.onCompleteServiceRequest(statusCode, requestCode, request, response);

        mLoading.setVisibility(View.GONE);
        NetworkRequest networkRequest = (NetworkRequest) request;
        // Any non-OK status is shown as an error read from the response as a DtoError, whichever
        // request it came from.
        if (networkRequest.getResponseStatus() != ResponseStatus.OK) {
            errorTextView.setVisibility(View.VISIBLE);
            DtoError error = response.getResult(DtoError.class);
            if(error.getMessage().isEmpty()){
                errorTextView.setText(R.string.error);
            }
            else{
                errorTextView.setText(error.getMessage());
            }
        }
        else if(requestCode == Constants.SERVICE_REQUEST_PREASSESSMENT){
            handlePreAssessmentResponse(statusCode, response);
        }
        else if (requestCode == Constants.SERVICE_REQUEST_USER_SUMMARY) {
            // Only move on when the user summary was re-fetched right after the assessment was submitted
            if (didInitiateUserSummary) {
                goToNextActivity();
            }
        }
    }

    /**
     * Leaves the assessment: a pre-assessment continues to the dashboard,
     * a followup assessment just closes.
     */
    private void goToNextActivity(){

        if (!isFollowupAssessment) {
            Intent dashboardIntent = new Intent(this, DashboardActivity.class);
            startActivity(dashboardIntent);
        }

        // Reached in both modes: after a pre-assessment the wizard closes behind the dashboard, so
        // going back from the dashboard does not return to it.
        finish();
    }

}
