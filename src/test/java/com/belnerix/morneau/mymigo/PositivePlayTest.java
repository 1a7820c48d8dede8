/*
 * Drives the positive play flow against the backend stub. pickTheWalk goes from the dashboard card
 * through FirstActivity, SecondActivity and ThirdActivity to FourthActivity, and the tests then
 * schedule, fail, complete, rate and abandon tasks. Each test compares the screens with the task
 * records the stub holds. tasks() reads those records straight from the stub account, so the
 * assertions see what the app sent, not only what it shows. The tall h2000dp screen and layout()
 * give the RecyclerViews room and time to lay out enough rows for getChildAt to reach them.
 */
package com.belnerix.morneau.mymigo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.ServiceUnavailableActivity;
import com.belnerix.morneau.mymigo.activities.WelcomeActivity;
import com.belnerix.morneau.mymigo.positive_play.FifthActivity;
import com.belnerix.morneau.mymigo.positive_play.FirstActivity;
import com.belnerix.morneau.mymigo.positive_play.FourthActivity;
import com.belnerix.morneau.mymigo.positive_play.SecondActivity;
import com.belnerix.morneau.mymigo.positive_play.ThirdActivity;
import com.belnerix.morneau.mymigo.positive_play.ZeroActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.ACTIVITIES;
import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.POSITIVE_PLAY_TASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class PositivePlayTest extends AppHarness {

    /**
     * The second user_treatments entry, at index 1, holds the positive play tasks. Adding to the
     * returned array seeds tasks that the app then loads, as
     * taskCardCompletesRatesAndAbandonsItsTask does.
     */
    private JsonArray tasks() {
        return backend.account("bruno@example.org").getAsJsonArray("user_treatments").get(1).getAsJsonObject().getAsJsonArray("tasks");
    }

    private static void layout() {
        // Runs the main looper 20 ms forward so that posted layout passes and adapter updates
        // finish before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point and the same timestamp make a plain tap with no
        // movement and no long press. x and y are in the view's own coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Dashboard card → a category → the walk task; returns the screen that schedules it. */
    private FourthActivity pickTheWalk(ActivityController<DashboardActivity> dashboard) throws Exception {
        // Clicking the second treatment row, at index 1, is what opens the positive play flow.
        RecyclerView treatments = row(dashboard.get(), ACTIVITIES).findViewById(R.id.treatment_list);
        assertTrue(treatments.getChildAt(1).performClick());
        FirstActivity first = opened(FirstActivity.class);
        assertEquals("Hi Bruno,", text(first.getWindow().getDecorView(), R.id.hiTextView));
        click(first, R.id.bottomGetStartedNowButton);
        SecondActivity second = opened(SecondActivity.class);
        layout();
        assertTrue(((RecyclerView) second.findViewById(R.id.recyclerView)).getChildAt(0).performClick());

        ThirdActivity third = opened(ThirdActivity.class);
        RecyclerView choices = third.findViewById(R.id.recyclerView);
        // The choices arrive asynchronously. Three items are expected, and the first holds the
        // create-your-own field.
        waitFor(() -> choices.getAdapter().getItemCount() == 3);
        layout();
        View next = third.findViewById(R.id.choiceNextButton);
        EditText own = choices.getChildAt(0).findViewById(R.id.createYourOwnEditText);
        // Typing into the create-your-own field shows the next button, and clearing it hides the
        // button again. Clicking the second row must then open FourthActivity directly.
        own.setText("Stretch");
        assertEquals(View.VISIBLE, next.getVisibility());
        own.setText("");
        assertEquals(View.GONE, next.getVisibility());
        assertTrue(choices.getChildAt(1).performClick());
        return opened(FourthActivity.class);
    }

    @Test
    public void pickACategoryAndATaskThenScheduleItOnADay() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboard();
        FourthActivity fourth = pickTheWalk(dashboard);
        View schedule = fourth.findViewById(R.id.bottomNextButton);
        // radio1 is the option that asks for a date. It shows the date picker and keeps the
        // schedule button hidden until a day is tapped.
        fourth.findViewById(R.id.radio1).performClick();
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.datePickingContainer).getVisibility());
        assertEquals(View.GONE, schedule.getVisibility());
        layout();
        View calendar = fourth.findViewById(com.sylador.datepick.R.id.calendar);
        // Treats the calendar as seven equal columns and seven equal rows and taps the centre of
        // the fourth column and fifth row. On a 700 by 700 px view that is (350, 450). The cell
        // only needs to be a day of the current month, because the assertion below checks just the
        // year and month.
        tap(calendar, calendar.getWidth() * 3.5f / 7, calendar.getHeight() * 4.5f / 7);
        assertEquals(View.VISIBLE, schedule.getVisibility());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so month index 2 is shown as 3. The displayed date has no
        // zero padding before the day.
        assertTrue(text(fourth.getWindow().getDecorView(), R.id.pickedDateDisplay).startsWith(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/"));
        click(fourth, R.id.bottomNextButton);

        // Cancelling the completion screen. By now the stub must hold the walk as task h1 in
        // category Health with status scheduled.
        click(opened(FifthActivity.class), R.id.cancelButtonTextView);
        JsonObject task = tasks().get(0).getAsJsonObject();
        assertEquals("Take a 20 minute walk", task.get("task_name").getAsString());
        assertEquals("h1", task.get("task_id").getAsString());
        assertEquals("Health", task.get("category_name").getAsString());
        assertEquals("scheduled", task.get("task_status").getAsString());

        // Pausing and resuming the dashboard makes it reload. The wait covers the fetch until the
        // new task card is in the feed and loading has ended.
        dashboard.pause().resume();
        waitFor(() -> feed(dashboard.get()).contains(POSITIVE_PLAY_TASK) && !loading(dashboard.get()));
        assertEquals("Take a 20 minute walk", text(row(dashboard.get(), POSITIVE_PLAY_TASK), R.id.positivePlayTitle));
    }

    @Test
    public void aScheduleTheServerFailsOpensNoCompletionScreen() throws Exception {
        FourthActivity fourth = pickTheWalk(dashboard());
        // radio0 needs no date, so the button works at once. With the service down, the app must
        // start ServiceUnavailableActivity, and the stub must record no task.
        fourth.findViewById(R.id.radio0).performClick();
        backend.setServiceAvailable(false);
        click(fourth, R.id.bottomNextButton);
        started(ServiceUnavailableActivity.class);
        assertEquals(0, tasks().size());
    }

    /**
     * Builds a scheduled task record in the shape the stub serves, with every pair added as a
     * string property. The fixed scheduled_date is what the card shows as its short date.
     */
    private static JsonObject scheduled(String id, String name) {
        JsonObject task = new JsonObject();
        for (String[] p : new String[][]{{"task_instance_id", id}, {"task_status", "scheduled"}, {"task_name", name},
                {"scheduled_date", "2026-03-05T06:00:00.000Z"}, {"task_id", "s1"}, {"category_name", "Social"}, {"name", "positive_play"}}) {
            task.addProperty(p[0], p[1]);
        }
        return task;
    }

    @Test
    public void taskCardCompletesRatesAndAbandonsItsTask() throws Exception {
        // Two seeded tasks are used. The first is completed and then rated, and the second is left
        // for the abandon step.
        tasks().add(scheduled("t1", "Call a friend"));
        tasks().add(scheduled("t2", "Invite someone for coffee"));
        ActivityController<DashboardActivity> screen = dashboard();
        DashboardActivity dashboard = screen.get();
        View card = row(dashboard, POSITIVE_PLAY_TASK);
        assertEquals("Call a friend", text(card, R.id.positivePlayTitle));
        assertEquals("Mar 5, 2026", text(card, R.id.positivePlaySubTitle));

        // The left button on a scheduled card completes the task. The card then becomes a rating
        // question whose left button reads Yes and whose overflow button is hidden.
        assertTrue(card.findViewById(R.id.leftButton).performClick());
        waitFor(() -> !loading(dashboard) && text(row(dashboard, POSITIVE_PLAY_TASK), R.id.leftButton).equals("Yes"));
        assertEquals("completed", tasks().get(0).getAsJsonObject().get("task_status").getAsString());
        card = row(dashboard, POSITIVE_PLAY_TASK);
        assertEquals(View.GONE, card.findViewById(R.id.dotdotdot).getVisibility());
        // The right button switches its own label to Maybe later without waiting on a request.
        // Pressing the left button afterwards records helpful as false and want_more as true.
        assertTrue(card.findViewById(R.id.rightButton).performClick());
        assertEquals("Maybe later", text(card, R.id.rightButton));
        assertTrue(card.findViewById(R.id.leftButton).performClick());
        // Once the rating is sent, exactly one task card remains, the one for the second task.
        waitFor(() -> !loading(dashboard) && Collections.frequency(feed(dashboard), POSITIVE_PLAY_TASK) == 1);
        JsonObject rated = tasks().get(0).getAsJsonObject();
        assertEquals("evaluated", rated.get("task_status").getAsString());
        assertTrue(!rated.get("helpful").getAsBoolean() && rated.get("want_more").getAsBoolean());

        // The overflow menu's listener is called through the shadow with item 0, which abandons
        // the second task and removes its card.
        assertTrue(row(dashboard, POSITIVE_PLAY_TASK).findViewById(R.id.dotdotdot).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        waitFor(() -> !loading(dashboard) && !feed(dashboard).contains(POSITIVE_PLAY_TASK));
        assertEquals("abandoned", tasks().get(1).getAsJsonObject().get("task_status").getAsString());
    }

    @Test
    public void taskListScreenOpensFromAnExplicitIntentAndShowsTheSocialTasks() throws Exception {
        signIn("bruno@example.org", WelcomeActivity.class);
        // resolveActivity finding ZeroActivity shows the package manager can resolve this explicit
        // intent before the activity is built with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZeroActivity.class);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(resolved);
        View screen = Robolectric.buildActivity(ZeroActivity.class, intent).setup().get().getWindow().getDecorView();
        // After the header, the result text lists every Social task as id and name, each followed
        // by a blank line.
        waitFor(() -> text(screen, R.id.resultTextView).startsWith("Response received"));
        assertEquals("Response received \n\ns1: Call a friend\n\ns2: Invite someone for coffee\n\n", text(screen, R.id.resultTextView));
    }
}
