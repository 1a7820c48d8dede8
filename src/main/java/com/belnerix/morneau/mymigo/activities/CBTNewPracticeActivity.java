/*
 * Runs a timed, guided breathing exercise with animated leaves, countdown texts, a session
 * progress bar and an optional looping bell, and logs its start and abandonment to the server.
 * onCreate sends the start log and plays a 5-second lead-in, whose end calls startEverything to
 * launch the 180-second session timer and a self-repeating breath-in, hold, breath-out and pause
 * chain built in runAnimation. pauseEverything stops all timers and animators for onPause,
 * onDestroy, the Back press and the session finish. isRunning, pausedRunning and secondsCounter
 * let onResume and the dialog restart where it stopped.
 */
package com.belnerix.morneau.mymigo.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentsLogRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatmentsLogResponse;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.TreatmentLogRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.views.CircleProgressBar;

public class CBTNewPracticeActivity extends BaseActivity implements NetworkRequestAsyncTask.RequestListener, View.OnClickListener {


    static String TAG = "CBTPracticeActivity";

    /**
     * Countdown lengths in seconds; BREATH_IN and BREATH_HOLD are both 4, so
     * startActionIntervalTimer cannot tell them apart by length and relies on its isBreathingIn
     * flag.
     */
    protected static int BREATH_IN = 4;
    protected static int BREATH_OUT = 5;
    protected static int BREATH_HOLD = 4;
    protected static int BREATH_START = 5;
    protected static long HOLDING_TIME = 4000L;

    private CircleProgressBar circleProgressBar;
    private TextView counterTextView;
    private TextView breathingActionType;
    private ProgressBar timerBar;
    private TextView textTimer;
    private ImageView audioImage;
    MediaPlayer mediaPlayer;
    CountDownTimer countDownTimer;
    CountDownTimer sessionTimer;
    /**
     * Whether the bell is on; false at start and set only by performAudioAction.
     */
    boolean isSundsOn;

    private LeavesViewGroup leaves;

    private ValueAnimator leadInAnimator;
    private Handler handler = new Handler();
    private ValueAnimator valueAnimator = null;
    private ValueAnimator rotationValueAnimator;
    /**
     * isRunning holds while the lead-in or the session runs; onPause keeps it in pausedRunning so
     * onResume starts again only what the pause stopped.
     */
    private boolean isRunning;
    private boolean pausedRunning;

    /**
     * Phase lengths in milliseconds: after a breath-in the leaves turn for holdDuration, after a
     * breath-out there is a pause of breatheAgainDuration before the next breath-in. One full
     * cycle takes 4000 + 4000 + 5000 + 500 = 13500 ms.
     */
    private long holdDuration = 4000;
    private long breatheAgainDuration = 500;

    private long breathingInDuration = 4000;
    private long breathingOutDuration = 5000;
    private int maxSecondsCounter = 180; // 3 minutes
    /**
     * Seconds left in the session, updated by the session timer's ticks so that onResume and the
     * Back dialog can resume with what remains.
     */
    private int secondsCounter = maxSecondsCounter;

    int excerciseTimeCounter = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cbt_practice_new;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!hasUserReviewedIntro()) {
            // Marks the intro as seen the first time this screen opens.
            saveUserPreference();
        }

        // Uses a fixed breathing path; the reply is matched by SERVICE_REQUEST_TREATMENT_LOG_START
        // in onCompleteServiceRequest.
        initiateTreatmentRecord("start");

        circleProgressBar = findViewById(R.id.progressBarToday);
        counterTextView = findViewById(R.id.number_textview);
        timerBar = findViewById(R.id.barTimer);
        textTimer = findViewById(R.id.textTimer);
        breathingActionType = findViewById(R.id.cbt_breathing_action_type);

        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bell);

        audioImage = findViewById(R.id.mute_imageview);
        audioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passing the current state makes each tap flip the bell between playing and
                // paused.
                performAudioAction(isSundsOn);
            }
        });


        leaves = findViewById(R.id.leaves);

        // pauseEverything cancels this animator, so it stops if the screen is paused within its 5
        // s, and onResume starts it again with the lead-in.
        leadInAnimator = ObjectAnimator.ofInt(circleProgressBar, "progress", 0, 500);
        leadInAnimator.setDuration(5000);
        leadInAnimator.setInterpolator(new DecelerateInterpolator());
        leadInAnimator.start();


        // This 5-second countdown runs alongside the lead-in animation and, when it finishes,
        // starts the session.
        startTimerCircularProgressBar(BREATH_START);
    }


    /**
     * Counts down second seconds with a tick every 20 ms and sweeps the circle by the fraction
     * elapsed. With second = 5 and 2500 ms left, currentPoint is 1 - 2500/5000 = 0.5, so the angle
     * is 180 and the text shows 2.
     */
    private void startTimerCircularProgressBar(final int second) {
        // Set here so that an onPause during the lead-in is kept in pausedRunning and the lead-in
        // starts again in onResume.
        isRunning = true;
        if (isSundsOn) mediaPlayer.start();
        countDownTimer = new CountDownTimer(second * 1000, 20) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                float currentPoint = 1 - (float) millisUntilFinished / (second * 1000);
                circleProgressBar.setAngle(currentPoint * 360);
                counterTextView.setText(String.format("%1d", seconds % 60));
            }

            public void onFinish() {
                if (counterTextView.getText().equals("00:00")) {
                    counterTextView.setText("STOP");
                } else {
                    counterTextView.setText("0");
                    circleProgressBar.setVisibility(View.GONE);
                }
                // Starts the full 180-second session with a breath-in. The next call flips the
                // bell: from the default off state it starts the looping bell, and if the user had
                // turned it on it pauses it.
                startEverything(maxSecondsCounter);
                performAudioAction(isSundsOn);
            }
        }.start();
    }

    /**
     * Shows the whole seconds left of one breathing phase and its label, ticking every 500 ms with
     * the circle held at 180 degrees. BREATH_OUT alone gives the breathing-out label, while the
     * equal BREATH_IN and BREATH_HOLD lengths are told apart by isBreathingIn.
     */
    private void startActionIntervalTimer(final int second, final boolean isBreathingIn) {
        countDownTimer = new CountDownTimer(second * 1000, 500) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                circleProgressBar.setAngle(180);
                counterTextView.setText(String.format("%1d", seconds % 60));

                if (second == BREATH_IN || second == BREATH_HOLD) {
                    if (isBreathingIn == true) {
                        breathingActionType.setText(getResources().getString(R.string.breathing_in));
                    } else {
                        breathingActionType.setText(getResources().getString(R.string.hold));
                    }
                } else if(second == BREATH_OUT){
                    breathingActionType.setText(getResources().getString(R.string.breathing_out));
                }
            }

            public void onFinish() {
                if (counterTextView.getText().equals("00:00")) {
                    counterTextView.setText("STOP");
                } else {
                    counterTextView.setText("0");
                    circleProgressBar.setAngle(270);
                    // After the lead-in the circle is GONE, and this check leaves it so rather
                    // than making it INVISIBLE.
                    if (circleProgressBar.getVisibility() == View.VISIBLE) {
                        circleProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }.start();
    }

    /**
     * soundOn is the current on-state: false starts the looping bell, true pauses it, and
     * isSundsOn is flipped to match.
     */
    protected void performAudioAction(boolean soundOn) {
        if (soundOn == false) {
            audioImage.setImageResource(R.drawable.unmute);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            isSundsOn = true;
        } else {
            audioImage.setImageResource(R.drawable.mus_mute);
            mediaPlayer.pause();
            isSundsOn = false;
        }
    }

    @Override
    public void onCompleteServiceRequest(int httpResponseCode, int requestCode, Request request, Response response) {
        super.onCompleteServiceRequest(httpResponseCode, requestCode, request, response);

        // Start and abandon replies each go to their own handler; other codes get only the base
        // class handling.
        if (requestCode == Constants.SERVICE_REQUEST_TREATMENT_LOG_START) {
            handleTreatmentLogStart(httpResponseCode, response);
        }
        if (requestCode == Constants.SERVICE_REQUEST_TREATMENT_LOG_ABANDON) {
            handleTreatmentLogAbandon(httpResponseCode, response);
        }
    }

    @Override
    public void complete(Request request) {
        Response response = request.getResponse(200);
        if (response != null) {
            onCompleteServiceRequest(200, request.getRequestCode(), request, response);

        } else {
            Log.d(TAG, "No Response returned");
        }

        // 103 marks a response that carries an exception
        response = request.getResponse(StatusCode.EXCEPTION);
        // An exception here only dismisses the connecting message, with no alert, and the exercise
        // carries on.
        if (response != null) {
            Exception e = (Exception) response.getResult();
            e.printStackTrace();
            dimissConnectingMessage();
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void startTimer() {
        // Only a previous session timer is cancelled, so the breath-in countdown that
        // runAnimation has just started keeps running.
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        // Progress counts elapsed seconds against the 180-second total, so a resumed session
        // continues from the same spot on the bar.
        timerBar.setMax(maxSecondsCounter);
        timerBar.setProgress(maxSecondsCounter - secondsCounter);

        sessionTimer = new CountDownTimer(secondsCounter * 1000, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                // Worked example: with 65000 ms left, seconds is 65, elapsed is 180 - 65 = 115,
                // and the text reads 1:55.
                int counterInSecond = maxSecondsCounter - seconds;
                secondsCounter = seconds;
                timerBar.setProgress(counterInSecond);
                textTimer.setText(String.format("%1d", counterInSecond / 60) + ":" +
                        String.format("%02d", counterInSecond % 60));
            }

            @Override
            public void onFinish() {
                excerciseTimeCounter++;

                timerBar.setProgress(maxSecondsCounter);
                // Stops the breathing cycle, its countdowns and the bell, so nothing goes on
                // behind the finish screen.
                pauseEverything();
                goToFinishCBT("breathing");
            }
        }.start();
    }

    /**
     * Runs one breathing phase and chains the next: a scale animation, then a rotation step whose
     * end calls runAnimation with the opposite phase, so the cycle repeats until pauseEverything
     * removes the listeners. hackOnce picks the rotation range and flips after each hold:
     * (in,false), (out,true), (in,true), (out,false), then (in,false) again, so successive holds
     * turn the leaves 0 to 45 and then 45 to 90 degrees.
     */
    private void runAnimation(final boolean isBreathingIn, final boolean hackOnce) {

        if (isBreathingIn) {
            startActionIntervalTimer(BREATH_IN, isBreathingIn);
            float startValue = 0;
            if (valueAnimator != null) {
                // Starting from the previous animator's current value lets a restart mid-phase
                // continue from the leaves' present size instead of jumping; removing its update
                // listeners stops it from also driving the leaves.
                startValue = (float) valueAnimator.getAnimatedValue();
                valueAnimator.removeAllUpdateListeners();
            }
            valueAnimator = ValueAnimator.ofFloat(startValue, 1f);
        } else {
            startActionIntervalTimer(BREATH_OUT, isBreathingIn);
            float startValue = 1f;
            if (valueAnimator != null) {
                startValue = (float) valueAnimator.getAnimatedValue();
                valueAnimator.removeAllUpdateListeners();
            }
            valueAnimator = ValueAnimator.ofFloat(startValue, 0f);
        }

        valueAnimator.setDuration(isBreathingIn ? breathingInDuration : breathingOutDuration);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float value = (float) valueAnimator.getAnimatedValue();
                // value runs between 0 and 1, so the leaves scale between 1.0 and 2.0.
                leaves.setScaleOfIndividualLeaves(1.0f + value);

            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (handler == null) {
                    handler = new Handler();
                }
                // After a breath-out this animator still runs for breatheAgainDuration, but its
                // values are not applied, so it acts as the 500 ms pause.
                rotationValueAnimator = ValueAnimator.ofFloat(hackOnce ? 45 : 0, hackOnce ? 90 : 45);

                rotationValueAnimator.setDuration(isBreathingIn ? holdDuration : breatheAgainDuration);

                rotationValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        if (isBreathingIn) {
                            leaves.setRotationOfIndividualLeaves((float) valueAnimator.getAnimatedValue());
                        }
                    }
                });

                rotationValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (isBreathingIn) {
                            // The hold countdown starts with the rotation, so its 4 seconds line
                            // up with holdDuration.
                            startActionIntervalTimer(BREATH_HOLD,false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        runAnimation(!isBreathingIn, isBreathingIn ? !hackOnce : hackOnce);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                rotationValueAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.start();

    }


    @Override
    protected void onDestroy() {
        // pauseEverything runs before release because it may pause the player, and a released
        // MediaPlayer cannot be paused.
        circleProgressBar.clearAnimation();

        pauseEverything();
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        circleProgressBar.clearAnimation();
        // Read before pauseEverything, which sets isRunning to false.
        pausedRunning = isRunning;
        pauseEverything();
    }

    /**
     * Starts again what onPause stopped: the lead-in from its start, or the session with the
     * seconds it had left. Behind the Back dialog or after the finish nothing was running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        circleProgressBar.clearAnimation();
        // On the first start pausedRunning is still false, so nothing is started again here and
        // the lead-in from onCreate runs alone. A null sessionTimer means the pause came during
        // the lead-in.
        if (pausedRunning && sessionTimer == null) {
            leadInAnimator.start();
            startTimerCircularProgressBar(BREATH_START);
        } else if (pausedRunning) {
            startEverything(secondsCounter);
        }
    }

    /**
     * Always restarts with a breath-in, whatever phase was interrupted, and the bell if it is on.
     */
    private void startEverything(int secondsCounter) {
        this.secondsCounter = secondsCounter;
        isRunning = true;
        if (isSundsOn) mediaPlayer.start();
        runAnimation(true, false);
        startTimer();
    }

    @Override
    public void onBackPressed() {
        pauseEverything();
        // Taken after pauseEverything, so Cancel resumes with the seconds left at the press.
        // During the lead-in the session timer has not run yet, so this is still 180 and Cancel
        // starts the full session at once.
        final int pauseTime = secondsCounter;
        AlertDialog.Builder builder = new AlertDialog.Builder(CBTNewPracticeActivity.this);

        builder.setTitle(getResources().getString(R.string.cbt_dialog_title))
                .setMessage(getResources().getString(R.string.cbt_dialog_message))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The reply is matched by SERVICE_REQUEST_TREATMENT_LOG_ABANDON and
                        // returns to the dashboard only if the server confirms the update; the
                        // exercise stays stopped meanwhile.
                        initiateLeaveTreatment("breathing", "abandon");


                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startEverything(pauseTime);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Listeners are removed before each cancel because cancelling an Android animator calls
     * onAnimationEnd, which would otherwise start the rotation or the next phase. isSundsOn is
     * left unchanged, so startEverything can resume the bell.
     */
    private void pauseEverything() {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }

        if (countDownTimer != null)
            countDownTimer.cancel();
        if (sessionTimer != null)
            sessionTimer.cancel();

        if (rotationValueAnimator != null) {
            rotationValueAnimator.removeAllUpdateListeners();
            rotationValueAnimator.removeAllListeners();
            rotationValueAnimator.cancel();
        }

        if (leadInAnimator != null) {
            leadInAnimator.removeAllUpdateListeners();
            leadInAnimator.removeAllListeners();
            leadInAnimator.cancel();
        }
        isRunning = false;
        if (isSundsOn) mediaPlayer.pause();
    }

    /**
     * Same fallback as the completion request: a null or empty id gives the breathing path.
     */
    private void initiateLeaveTreatment(String treatmentId, String status) {
        DtoTreatmentsLogRequest dtoTreatmentsLogRequest = new DtoTreatmentsLogRequest();
        dtoTreatmentsLogRequest.setStatus(status);

        String url = "/api/v1/treatments/log/{treatmentId}";
        if (!TextUtils.isEmpty(treatmentId)) {
            url = url.replace("{treatmentId}", String.valueOf(treatmentId));
        } else {
            url = url.replace("{treatmentId}", String.valueOf("breathing"));
        }

        TreatmentLogRequest treatmentLogRequest = new TreatmentLogRequest(dtoTreatmentsLogRequest);
        treatmentLogRequest.setMethod("POST");
        treatmentLogRequest.generateUrl("https://api.example", url);
        makeServiceRequest(treatmentLogRequest, Constants.SERVICE_REQUEST_TREATMENT_LOG_ABANDON);
    }

    private void initiateTreatmentRecord(String status) {
        DtoTreatmentsLogRequest dtoTreatmentsLogRequest = new DtoTreatmentsLogRequest();
        dtoTreatmentsLogRequest.setStatus(status);

        String url = "/api/v1/treatments/log/breathing";

        TreatmentLogRequest treatmentLogRequest = new TreatmentLogRequest(dtoTreatmentsLogRequest);
        treatmentLogRequest.setMethod("POST");
        treatmentLogRequest.generateUrl("https://api.example", url);
        makeServiceRequest(treatmentLogRequest, Constants.SERVICE_REQUEST_TREATMENT_LOG_START);
    }


    /**
     * The breathing id passed here becomes the path segment of the completion request in
     * CBTFinishActivity.
     */
    private void goToFinishCBT(String treatmentId) {
        Intent intent = new Intent(this, CBTFinishActivity.class);
        intent.putExtra("treatmentId",treatmentId);
        startActivity(intent);
    }

    /**
     * A 200 dismisses the connecting message whatever the body holds; the update flag changes
     * nothing here.
     */
    private void handleTreatmentLogStart(int httpResponseCode, Response response) {
        if (httpResponseCode == 200) {
            Object result = response.getResult();
            if (result instanceof DtoTreatmentsLogResponse) {
                DtoTreatmentsLogResponse dtoTreatmentsLogResponse = response.getResult(DtoTreatmentsLogResponse.class);
                if (dtoTreatmentsLogResponse.isUpdateResult()) {

                }
            }
            dimissConnectingMessage();
        }

    }

    /**
     * Leaves for the dashboard only when the body is a DtoTreatmentsLogResponse with its update
     * flag set; otherwise the user stays on the stopped exercise screen.
     */
    public void handleTreatmentLogAbandon(int httpResponseCode, Response response) {
        if (httpResponseCode == 200) {
            Object result = response.getResult();
            if (result instanceof DtoTreatmentsLogResponse) {
                DtoTreatmentsLogResponse dtoTreatmentsLogResponse = response.getResult(DtoTreatmentsLogResponse.class);
                if (dtoTreatmentsLogResponse.isUpdateResult()) {
                    backToDashboard();
                } 
            }
            dimissConnectingMessage();
        }
    }

    /**
     * Stored as the string yes under reviewedIntro; apply writes it to disk asynchronously.
     */
    protected void saveUserPreference() {

        settings = Preferences.getInstance(this).getSharedPreferences();
        SharedPreferences.Editor edit = settings.edit();
        editorUpdate(edit, "reviewedIntro", "yes");
        edit.apply();
    }
}
