/*
 * Drives the assessment flows: a new account answering the risk question, the six-step
 * pre-assessment that follows, the emergency page behind the yes answer, and the five-step
 * follow-up opened from a dashboard card. Each question is a container view whose inner input,
 * seek bar and error label share ids, so the helpers look inside the container, and each helper
 * first runs pending main-thread work so the step's views are current. Checks cover both the
 * screens and the test backend's stored account data and push registrations.
 */
package com.belnerix.morneau.mymigo;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.MainActivity;
import com.belnerix.morneau.mymigo.activities.RiskAssessmentActivity;
import com.belnerix.morneau.mymigo.activities.RiskAssessmentConfirmActivity;
import com.belnerix.morneau.mymigo.activities.WelcomeActivity;
import com.belnerix.morneau.mymigo.activities.assessment.AssessmentActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssessmentTest extends AppHarness {

    /**
     * Signs in the account that still needs the risk question, closes the welcome page and returns
     * the risk screen.
     */
    private RiskAssessmentActivity riskQuestion() throws Exception {
        click(signIn("alice@example.org", WelcomeActivity.class), R.id.close);
        RiskAssessmentActivity risk = opened(RiskAssessmentActivity.class);
        // the summary the screen asks for has come back, as before a person answers
        waitFor(() -> UserSession.getInstance().getDashboardQuestionaire() != null);
        return risk;
    }

    @Test
    public void newUserAnswersNoThenThePreAssessmentAndTheDashboardShowsTheGoal() throws Exception {
        click(riskQuestion(), R.id.noBtn);
        opened(AssessmentActivity.class);
        // Answering no clears the account's stored risk flag on the backend.
        assertFalse(backend.account("alice@example.org").get("risk_assessment_required").getAsBoolean());
        // The push registration for the user id arrives asynchronously, so it is awaited rather
        // than read at once.
        waitFor(() -> backend.pushRegistration("u1001") != null);
        assertEquals("5001", backend.pushRegistration("u1001").get("activityid").getAsString());
        // the answer is kept: the launcher now routes to the pre-assessment
        restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        AssessmentActivity assessment = opened(AssessmentActivity.class);

        answer(assessment, R.id.issue_description, "trouble sleeping");
        // Only the description is answered here, which is enough to move to step 2.
        next(assessment, "2 of 6");
        slide(assessment, R.id.issue_duration, 30);
        slide(assessment, R.id.issue_frequency, 60);
        // Advancing with severity unset leaves the label at 2 of 6 and flags only the missing
        // field.
        next(assessment, "2 of 6");
        TextView required = assessment.findViewById(R.id.issue_severity).findViewById(R.id.error);
        assertEquals(View.VISIBLE, required.getVisibility());
        assertEquals("*" + assessment.getString(R.string.is_required), required.getText().toString());
        assertEquals(View.GONE, assessment.findViewById(R.id.issue_duration).findViewById(R.id.error).getVisibility());
        slide(assessment, R.id.issue_severity, 100);
        next(assessment, "3 of 6");
        stepsThreeToFive(assessment, 6);
        next(assessment, "6 of 6");
        answer(assessment, R.id.goal, "Sleep better");
        // On the last step the next action submits instead of advancing.
        shadowOf(assessment).clickMenuItem(R.id.action_next);

        DashboardActivity dashboard = opened(DashboardActivity.class);
        JsonObject answers = backend.account("alice@example.org").getAsJsonObject("pre_assessment");
        assertEquals("trouble sleeping", answers.get("Issue_description").getAsString());
        assertEquals("Sleep better", answers.get("Goal").getAsString());
        // Ten answers: description, duration, frequency and severity, coping skills, the four
        // counselling sliders, and the goal.
        assertEquals(10, answers.size());
        // The goal text is set by queued main-thread work, so the queue is drained before reading
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sleep better", ((TextView) dashboard.findViewById(R.id.goal_content)).getText().toString());
    }

    /**
     * Both the call-help and back buttons close the emergency page while the risk screen stays to
     * be answered again; nothing is posted, so the risk flag stays set and no push registration
     * exists.
     */
    @Test
    public void yesOpensTheEmergencyPageWhoseButtonsCloseIt() throws Exception {
        RiskAssessmentActivity risk = riskQuestion();
        click(risk, R.id.yesBtn);
        RiskAssessmentConfirmActivity emergency = opened(RiskAssessmentConfirmActivity.class);
        click(emergency, R.id.callHelpBtn);
        assertTrue(emergency.isFinishing());
        click(risk, R.id.yesBtn);
        emergency = opened(RiskAssessmentConfirmActivity.class);
        click(emergency, R.id.backImgBtn);
        assertTrue(emergency.isFinishing());
        assertTrue(backend.account("alice@example.org").get("risk_assessment_required").getAsBoolean());
        assertNull(backend.pushRegistration("u1001"));
    }

    @Test
    public void followUpFromTheDashboardCardIsPostedAndTheCardGoesAway() throws Exception {
        click(signIn("bruno@example.org", WelcomeActivity.class), R.id.close);
        DashboardActivity dashboard = opened(DashboardActivity.class);
        String card = dashboard.getString(R.string.followup_title);
        // The follow-up card appears only after the dashboard's data arrives, so its title is
        // awaited.
        waitFor(() -> findText(dashboard, card) != null);
        // clickText climbs from the title text to its first clickable ancestor, the card's row.
        clickText(dashboard, card);
        AssessmentActivity assessment = opened(AssessmentActivity.class);
        // the follow-up question quotes the first answer
        assertTrue(((TextView) assessment.findViewById(R.id.issue_description).findViewById(R.id.description))
                .getText().toString().contains("worrying about work at night"));

        answer(assessment, R.id.issue_description, "less worry");
        next(assessment, "2 of 5");
        slide(assessment, R.id.issue_duration, 30);
        slide(assessment, R.id.issue_frequency, 30);
        slide(assessment, R.id.issue_severity, 30);
        next(assessment, "3 of 5");
        // With five steps, the next action after step 5 submits the answers.
        stepsThreeToFive(assessment, 5);
        shadowOf(assessment).clickMenuItem(R.id.action_next);

        // Submission is asynchronous, and the backend's answers are checked only after the screen
        // finishes.
        waitFor(assessment::isFinishing);
        assertEquals("less worry", backend.account("bruno@example.org").getAsJsonObject("followup_assessment")
                .get("Issue_description").getAsString());
        assertFalse(UserSession.getInstance().isHasFollowUpAssessment());
        // A pause and resume makes the dashboard rebuild its content; with the follow-up done, the
        // card must not come back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(dashboard, card));
    }

    private static void answer(Activity activity, int input, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(input).findViewById(R.id.text)).setText(text);
    }

    private static void slide(Activity activity, int input, int progress) {
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) activity.findViewById(input).findViewById(R.id.seek_bar)).setProgress(progress);
    }

    /**
     * Presses the toolbar's next action and checks the progress label, which shows whether the
     * step moved on or validation held it.
     */
    private static void next(Activity activity, String label) {
        shadowOf(activity).clickMenuItem(R.id.action_next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, ((TextView) activity.findViewById(R.id.progressLabel)).getText().toString());
    }

    /** Answers steps 3 to 5, the same in both assessments, out of the given number of steps. */
    private static void stepsThreeToFive(AssessmentActivity assessment, int steps) throws Exception {
        answer(assessment, R.id.issue_copingskills, "walking");
        next(assessment, "4 of " + steps);
        slide(assessment, R.id.counselling_health, 10);
        slide(assessment, R.id.counselling_mental_health, 50);
        next(assessment, "5 of " + steps);
        slide(assessment, R.id.counselling_problem_frequency, 70);
        slide(assessment, R.id.counselling_working_hours, 90);
    }
}
