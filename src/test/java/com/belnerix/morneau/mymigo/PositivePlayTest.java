package com.belnerix.morneau.mymigo;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.positive_play.DataTransfer;
import com.belnerix.morneau.mymigo.positive_play.FifthActivity;
import com.belnerix.morneau.mymigo.positive_play.FirstActivity;
import com.belnerix.morneau.mymigo.positive_play.FourthActivity;
import com.belnerix.morneau.mymigo.positive_play.SecondActivity;
import com.belnerix.morneau.mymigo.positive_play.ThirdActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Calendar;

import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.ACTIVITIES;
import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.POSITIVE_PLAY_TASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class PositivePlayTest extends AppHarness {

    /** The stand-in's positive-play task the user scheduled last. */
    private JsonObject lastTask() {
        JsonObject task = null;
        for (JsonElement t : backend.account("bruno@example.org").getAsJsonArray("user_treatments")) {
            if (t.getAsJsonObject().get("name").getAsString().equals("positive_play")) {
                for (JsonElement each : t.getAsJsonObject().getAsJsonArray("tasks")) {
                    task = each.getAsJsonObject();
                }
            }
        }
        return task;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Dashboard's positive-play card, through the category, a task of one's own and a picked day. */
    private ActivityController<DashboardActivity> scheduleOwnTask(String name) throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboard();
        RecyclerView treatments = row(dashboard.get(), ACTIVITIES).findViewById(R.id.treatment_list);
        assertTrue(treatments.getChildAt(1).performClick());
        click(opened(FirstActivity.class), R.id.bottomGetStartedNowButton);
        RecyclerView categories = opened(SecondActivity.class).findViewById(R.id.recyclerView);
        assertTrue(categories.getChildAt(3).performClick());

        ThirdActivity third = opened(ThirdActivity.class);
        RecyclerView choices = third.findViewById(R.id.recyclerView);
        waitFor(() -> choices.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("No screens after 10 pm", ((TextView) choices.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
        View next = third.findViewById(R.id.choiceNextButton);
        EditText own = choices.getChildAt(0).findViewById(R.id.createYourOwnEditText);
        own.setText(name);
        assertEquals(View.VISIBLE, next.getVisibility());
        own.setText("");
        assertEquals(View.GONE, next.getVisibility());
        own.setText(name);
        assertTrue(next.performClick());

        FourthActivity fourth = opened(FourthActivity.class);
        View schedule = fourth.findViewById(R.id.bottomNextButton);
        fourth.findViewById(R.id.radio1).performClick();
        assertEquals(View.GONE, schedule.getVisibility());
        click(fourth, R.id.ivNextMonth);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View days = fourth.findViewById(R.id.calendar);
        tap(days, days.getWidth() * 3.5f / 7, days.getHeight() * 4.5f / 7);
        assertEquals(View.VISIBLE, schedule.getVisibility());
        String picked = ((TextView) fourth.findViewById(R.id.pickedDateDisplay)).getText().toString();
        assertTrue(schedule.performClick());

        click(opened(FifthActivity.class), R.id.cancelButtonTextView);
        JsonObject task = lastTask();
        assertEquals(name, task.get("task_name").getAsString());
        assertEquals("other", task.get("task_id").getAsString());
        assertEquals("Sleep", task.get("category_name").getAsString());
        assertEquals("scheduled", task.get("task_status").getAsString());
        String[] day = picked.split("/");
        Calendar at = Calendar.getInstance();
        at.setTime(DataTransfer.getDateFormatWithUTC().parse(task.get("scheduled_date").getAsString()));
        assertEquals(Integer.parseInt(day[2]), at.get(Calendar.DAY_OF_MONTH));
        return dashboard;
    }

    /** Waits until the feed's task card has the given title, or has gone (null); returns the card. */
    private static View card(DashboardActivity dashboard, String title) throws Exception {
        waitFor(() -> title == null ? !feed(dashboard).contains(POSITIVE_PLAY_TASK) : feed(dashboard).contains(POSITIVE_PLAY_TASK)
                && title.equals(((TextView) row(dashboard, POSITIVE_PLAY_TASK).findViewById(R.id.positivePlayTitle)).getText().toString()));
        return title == null ? null : row(dashboard, POSITIVE_PLAY_TASK);
    }

    @Test
    public void scheduledTaskIsDoneRatedAndLeavesTheFeed() throws Exception {
        DashboardActivity dashboard = scheduleOwnTask("Read before bed").pause().resume().get();
        assertTrue(card(dashboard, "Read before bed").findViewById(R.id.leftButton).performClick());
        waitFor(() -> lastTask().get("task_status").getAsString().equals("completed"));

        View card = card(dashboard, "Well done, Bruno!");
        assertTrue(card.findViewById(R.id.leftButton).performClick());
        assertTrue(card.findViewById(R.id.rightButton).performClick());
        waitFor(() -> lastTask().get("task_status").getAsString().equals("evaluated"));
        assertTrue(lastTask().get("helpful").getAsBoolean());
        assertFalse(lastTask().get("want_more").getAsBoolean());
        card(dashboard, null);
    }

    @Test
    public void menuAbandonsTheScheduledTask() throws Exception {
        DashboardActivity dashboard = scheduleOwnTask("Stretch for five minutes").pause().resume().get();
        assertTrue(card(dashboard, "Stretch for five minutes").findViewById(R.id.dotdotdot).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        waitFor(() -> lastTask().get("task_status").getAsString().equals("abandoned"));
        card(dashboard, null);
    }
}
