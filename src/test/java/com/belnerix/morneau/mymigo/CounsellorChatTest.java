/*
 * Exercises the counsellor chat end to end against the test backend. It covers the first page of
 * history, polling for new messages, pull-to-refresh for older pages, read receipts, sending text,
 * retrying or deleting failed sends, and behaviour offline or with the server stopped. Polling is
 * driven by advancing the main looper's clock. Refresh is fired by calling the
 * SwipeRefreshLayout's private listener through reflection, and row views are built straight from
 * the adapter.
 */
package com.belnerix.morneau.mymigo;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.ChatMainActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CounsellorChatTest extends ChatHarness {

    @Test
    public void opensWithHistoryPollsPagesBackAndMarksRead() throws Exception {
        // 32 messages are seeded, so the first screen of 30 leaves the two oldest for the refresh
        // to page in.
        for (int i = 1; i <= 32; i++) backend.counsellorSays(ROOM, "Message " + i);
        ChatMainActivity chat = openChat();
        // Index 31 is the newest seeded message, and opening the chat is expected to mark it read
        // on the server.
        waitFor(() -> list(chat).getCount() == 30 && isRead(backend.messages(ROOM).get(31)));
        assertEquals("Message 32", last(chat).getMessageText());

        backend.counsellorSays(ROOM, "Are you there?");
        // Advancing 15 s of main-looper time lets the chat's poll run and pick up the new message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> list(chat).getCount() == 31 && isRead(backend.messages(ROOM).get(32)));
        assertEquals("Are you there?", last(chat).getMessageText());

        // The refresh must prepend the two oldest messages: 31 + 2 = 33 rows, with Message 1 at
        // the top.
        refresh(chat);
        waitFor(() -> list(chat).getCount() == 33);
        assertEquals("Message 1", row(chat, 0).getMessageText());
        assertEquals("Message 2", row(chat, 1).getMessageText());

        // Leaving and reopening checks that all 33 rows, including the ones paged in, come back in
        // a new activity.
        click(chat, R.id.done_toolbar_button);
        click(opened(DashboardActivity.class), R.id.chatBtn);
        ChatMainActivity again = opened(ChatMainActivity.class);
        assertEquals(33, list(again).getCount());
        assertEquals("Message 1", row(again, 0).getMessageText());
    }

    @Test
    public void refreshWithNoHistoryStopsTheSpinner() throws Exception {
        ChatMainActivity chat = openChat();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) chat.findViewById(R.id.swiperefresh);
        // The spinner is turned on by hand, so the test can see the refresh turn it off when there
        // is nothing older.
        swipe.setRefreshing(true);
        refresh(chat);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void withTheServerGoneTheSpinnerStopsAndTheSendShowsUnsent() throws Exception {
        backend.counsellorSays(ROOM, "Hello");
        ChatMainActivity chat = openChat();
        waitFor(() -> list(chat).getCount() == 1);
        // The server is stopped only after history has loaded, so both the refresh and the send
        // fail.
        backend.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) chat.findViewById(R.id.swiperefresh);
        swipe.setRefreshing(true);
        refresh(chat);
        type(chat, R.id.message_edit_text, "Still there?");
        click(chat, R.id.send_message_button);
        waitFor(() -> !swipe.isRefreshing() && !last(chat).isMessageSend());
        // Row 1 is the failed send, because the counsellor's Hello sits at row 0.
        assertEquals(View.VISIBLE, rowView(chat, 1).findViewById(R.id.unsend_button).getVisibility());
    }

    @Test
    public void showsAfternoonTimesOnATwentyFourHourClock() throws Exception {
        // Builds today at 15:30:00 in the local zone and stores it on the message as a UTC string.
        // The row must convert it back to local time and show 15:30:00, not a 12-hour form.
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        afternoon.set(Calendar.SECOND, 0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        backend.counsellorSays(ROOM, "Talk at half past three?").addProperty("ts_client_utc", utc.format(afternoon.getTime()));
        ChatMainActivity chat = openChat();
        waitFor(() -> list(chat).getCount() == 1);
        String shown = ((TextView) rowView(chat, 0).findViewById(R.id.chat_date_time)).getText().toString();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(afternoon.getTime()) + " 15:30:00", shown);
    }

    @Test
    public void sendsTextAndShowsItDelivered() throws Exception {
        ChatMainActivity chat = openChat();
        // Sending with an empty field must add no row.
        click(chat, R.id.send_message_button);
        assertEquals(0, list(chat).getCount());

        type(chat, R.id.message_edit_text, "I slept better");
        click(chat, R.id.send_message_button);
        waitFor(() -> !last(chat).getMessageId().isEmpty());
        JsonObject posted = backend.messages(ROOM).get(0);
        assertEquals("I slept better", posted.get("text").getAsString());
        // The row's id is replaced by the id the server gave the message.
        assertEquals(posted.get("id").getAsString(), last(chat).getMessageId());
        View row = rowView(chat, 0);
        assertEquals(chat.getString(R.string.delivered), ((TextView) row.findViewById(R.id.bottom_label)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.unsend_button).getVisibility());
    }

    @Test
    public void failedSendCanBeResentOrDeleted() throws Exception {
        // A closed activity makes the backend refuse both sends, so they stay unsent and the
        // server stays empty.
        backend.account("bruno@example.org").addProperty("is_activity_closed", true);
        ChatMainActivity chat = openChat();
        for (String text : new String[]{"First", "Second"}) {
            type(chat, R.id.message_edit_text, text);
            click(chat, R.id.send_message_button);
        }
        waitFor(() -> !row(chat, 0).isMessageSend() && !row(chat, 1).isMessageSend());
        assertTrue(backend.messages(ROOM).isEmpty());

        backend.account("bruno@example.org").addProperty("is_activity_closed", false);
        // The positive answer resends row 0, which now succeeds because the flag was cleared.
        answerFailedRow(chat, 0, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !row(chat, 0).getMessageId().isEmpty());
        assertEquals("First", backend.messages(ROOM).get(0).get("text").getAsString());

        // The negative answer deletes row 1. The list drops to 1 row and the server still has only
        // the resent message.
        answerFailedRow(chat, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list(chat).getCount());
        assertEquals(1, backend.messages(ROOM).size());
        // After a restart the database holds one message, so the delete also removed the row from
        // storage.
        restartProcess();
        assertEquals(1, com.belnerix.morneau.mymigo.database.DatabaseHelper.getInstance(chat).getAllMessages().size());
    }

    @Test
    public void offlineNothingIsSentAndTheInputsTurnOff() throws Exception {
        ChatMainActivity chat = openChat();
        // A null active network makes the app see no connection.
        shadowOf(chat.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(chat, R.id.message_edit_text, "Hello?");
        click(chat, R.id.send_message_button);
        // 15 s of looper time gives any poll or retry the chance to run, yet nothing may be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(0, list(chat).getCount());
        assertTrue(backend.messages(ROOM).isEmpty());
        assertFalse(chat.findViewById(R.id.send_message_button).isEnabled());
        assertFalse(chat.findViewById(R.id.audio_input_radio_button).isEnabled());
    }

    private static void answerFailedRow(ChatMainActivity chat, int position, int button) {
        View row = rowView(chat, position);
        assertEquals(View.VISIBLE, row.findViewById(R.id.unsend_button).getVisibility());
        assertTrue(row.findViewById(R.id.unsend_button).performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.dialog_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Idling runs the work the dialog button posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View rowView(ChatMainActivity chat, int position) {
        return list(chat).getAdapter().getView(position, null, list(chat));
    }

    private static void refresh(ChatMainActivity chat) throws Exception {
        // SwipeRefreshLayout has no public way to fire onRefresh, so its private mListener field
        // is read. If the field is renamed, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(chat.findViewById(R.id.swiperefresh))).onRefresh();
    }

    private static boolean isRead(JsonObject message) {
        // A message counts as read once its reads array on the server has at least one entry.
        return message.getAsJsonArray("reads").size() > 0;
    }
}
