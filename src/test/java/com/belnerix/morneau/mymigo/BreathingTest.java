/*
 * Runs the breathing practice from the dashboard's treatments row through its intro pages and
 * checks three outcomes. Confirming back abandons the practice, backgrounding freezes phase, timer
 * and bell until resume, and running it to the end leads to the two finish questions.
 * Choreographer frames are paused and spaced 100 ms apart, and every wait advances the main
 * looper's clock in 100 ms steps. Results are read from the first treatment in the account's data
 * on the test backend: its access dates and its helpful and want-more answers.
 */
package com.belnerix.morneau.mymigo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.CBTActivity;
import com.belnerix.morneau.mymigo.activities.CBTFinishActivity;
import com.belnerix.morneau.mymigo.activities.CBTNewPracticeActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.ACTIVITIES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The breathing animation never ends, so once it runs the clock moves only as the test moves it,
 * and waits move it too (a pending frame holds the main queue back).
 */
@Config(qualifiers = "h2000dp")
public class BreathingTest extends AppHarness {

    private JsonObject breathing() {
        return backend.account("bruno@example.org").getAsJsonArray("user_treatments").get(0).getAsJsonObject();
    }

    /**
     * Ten 100 ms steps make one second, e.g. elapse(3) moves the clock 3000 ms.
     */
    private static void elapse(int seconds) {
        // a timer ticks at most once per step, as a step moves the clock at once
        for (int i = 0; i < seconds * 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Differs from the harness's waitFor by advancing the clock 100 ms each round rather than
     * running only the tasks already due.
     */
    private static void waitAnimating(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static <T extends Activity> T openedAnimating(Class<T> type) throws Exception {
        // Peeking leaves the intent in place for opened to take; a further second of clock then
        // lets the new screen run its start.
        waitAnimating(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        T activity = opened(type);
        elapse(1);
        return activity;
    }

    /** Dashboard → breathing card → the intro pages → the practice, whose start the stand-in logs. */
    private ActivityController<CBTNewPracticeActivity> startPractice() throws Exception {
        // Every media source reports a length of 600000 ms and no preparation delay, so the player
        // can be prepared and started under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        DashboardActivity dashboard = dashboard().get();
        RecyclerView treatments = row(dashboard, ACTIVITIES).findViewById(R.id.treatment_list);
        assertTrue(treatments.getChildAt(0).performClick());
        CBTActivity intro = opened(CBTActivity.class);
        click(intro, R.id.how_works_button);
        shadowOf(Looper.getMainLooper()).idle();
        click(intro, R.id.get_start_button);
        // From here on, frames fire only as the clock advances, 100 ms apart.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        ActivityController<CBTNewPracticeActivity> practice = started(CBTNewPracticeActivity.class).setup();
        // The backend records one access date when the practice starts, which shows that it is
        // running.
        waitAnimating(() -> breathing().getAsJsonArray("access_dates").size() == 1);
        return practice;
    }

    private static String timer(CBTNewPracticeActivity practice) {
        return ((TextView) practice.findViewById(R.id.textTimer)).getText().toString();
    }

    /** The breathing phase's name and countdown. */
    private static String phase(CBTNewPracticeActivity practice) {
        return ((TextView) practice.findViewById(R.id.cbt_breathing_action_type)).getText() + " "
                + ((TextView) practice.findViewById(R.id.number_textview)).getText();
    }

    private static MediaPlayer bell(CBTNewPracticeActivity practice) throws Exception {
        // The bell's player is a private field, so reflection reads it to check whether it is
        // playing.
        Field field = CBTNewPracticeActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(practice);
    }

    @Test
    public void backAsksToConfirmThenCancelResumesAndOkAbandons() throws Exception {
        CBTNewPracticeActivity practice = startPractice().get();
        elapse(10);
        practice.onBackPressed();
        // While the confirmation dialog is up the countdown holds, so three more seconds leave the
        // timer text unchanged until cancel.
        String paused = timer(practice);
        elapse(3);
        assertEquals(paused, timer(practice));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        elapse(3);
        assertNotEquals(paused, timer(practice));

        practice.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK returns to the dashboard, and the started practice's access date is gone from the
        // backend's data.
        openedAnimating(DashboardActivity.class);
        assertEquals(0, breathing().getAsJsonArray("access_dates").size());
    }

    @Test
    public void backgroundedPracticeHoldsStillAndResumesWhereItStopped() throws Exception {
        ActivityController<CBTNewPracticeActivity> screen = startPractice();
        CBTNewPracticeActivity practice = screen.get();
        waitAnimating(() -> phase(practice).startsWith(practice.getString(R.string.hold)));
        screen.pause();
        // Phase, countdown and timer together form the snapshot that must not change while the
        // screen is paused.
        String paused = phase(practice) + timer(practice);
        elapse(6);
        assertEquals(paused, phase(practice) + timer(practice));
        assertFalse(bell(practice).isPlaying());

        screen.resume();
        elapse(3);
        assertNotEquals(paused, phase(practice) + timer(practice));
        assertTrue(bell(practice).isPlaying());
    }

    @Test
    public void finishedPracticeAsksTheTwoQuestionsAndReturnsToTheDashboard() throws Exception {
        CBTNewPracticeActivity practice = startPractice().get();
        // 62 steps of 3 seconds move the clock 186 s, by which point the practice has ended and
        // the finish screen is starting.
        for (int i = 0; i < 62; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CBTFinishActivity finish = openedAnimating(CBTFinishActivity.class);
        String ended = phase(practice);
        elapse(3);
        // After the end, the phase label stays fixed and the bell is silent.
        assertEquals(ended, phase(practice));
        assertFalse(bell(practice).isPlaying());
        // Yes answers the helpful question; the same screen then shows the want-more prompt, which
        // no answers.
        click(finish, R.id.yes_button);
        assertEquals(finish.getString(R.string.cbt_finish_want_more_prompt), ((TextView) finish.findViewById(R.id.question_text)).getText().toString());
        click(finish, R.id.no_button);
        openedAnimating(DashboardActivity.class);

        // One access date with a non-empty end, helpful true and want_more false are what the
        // finished run leaves on the backend.
        assertEquals(1, breathing().getAsJsonArray("access_dates").size());
        assertNotEquals("", breathing().getAsJsonArray("access_dates").get(0).getAsJsonObject().get("end").getAsString());
        assertTrue(breathing().get("helpful").getAsBoolean());
        assertTrue(!breathing().get("want_more").getAsBoolean());
    }
}
