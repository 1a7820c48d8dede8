/*
 * Walks the first-chat flow that starts from the dashboard's first-chat row: the risk survey, the
 * wait screen whose heartbeat polls the backend, the live chat with an agent, leaving or being
 * ended, and the offline form. The heartbeat lives in the FirstChatHeartBeatManager singleton and
 * is driven by advancing the main looper 5 s per beat, so it is stopped after every test to keep
 * one test's beats out of the next. Dialogs are answered on the latest AlertDialog and followed by
 * an idle, so their handlers run before the next check.
 */
package com.belnerix.morneau.mymigo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnerix.morneau.mymigo.kotlin.activities.firstchat.FirstChatMessageActivity;
import com.belnerix.morneau.mymigo.kotlin.adapters.FirstChatMessageAdapter;
import com.belnerix.morneau.mymigo.kotlin.activities.firstchat.FirstChatOfflineSurveyActivity;
import com.belnerix.morneau.mymigo.kotlin.activities.firstchat.FirstChatRiskAssessmentActivity;
import com.belnerix.morneau.mymigo.kotlin.activities.firstchat.FirstChatWaitScreenActivity;
import com.belnerix.morneau.mymigo.kotlin.managers.FirstChatHeartBeatManager;
import com.belnerix.morneau.mymigo.kotlin.managers.HeartBeatRunnable;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.FIRST_CHAT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstChatTest extends AppHarness {

    /**
     * The key the backend stores this user's first-chat state under, and the userid that posted
     * forms must carry.
     */
    private static final String BRUNO = "u1002";

    @After
    public void stopHeartbeat() {
        // The manager is a singleton that outlives the activity, so its heartbeat has to be
        // stopped by hand.
        FirstChatHeartBeatManager.INSTANCE.stop();
    }

    @Test
    public void liveChatWithTheAgent() throws Exception {
        FirstChatMessageActivity chat = chatting();
        // The agent's message waits on the backend until the next beat fetches it.
        backend.agentSays(BRUNO, "Hello Bruno, I am Sam.");
        beat();
        waitFor(() -> rows(chat) == 1);
        FirstChatMessageAdapter.FirstChatViewHolder row = (FirstChatMessageAdapter.FirstChatViewHolder)
                ((RecyclerView) chat.findViewById(R.id.messageListRecyclerView)).findViewHolderForAdapterPosition(0);
        assertEquals("Sam", row.getSender().getText().toString());
        assertEquals("Hello Bruno, I am Sam.", row.getMessage().getText().toString());

        // A real 5.5 s sleep comes before this beat, and afterwards the backend must show
        // clientTyping as false.
        Thread.sleep(5500);
        beat();
        waitFor(() -> !backend.firstChat(BRUNO).get("clientTyping").getAsBoolean());
        View send = chat.findViewById(R.id.send_message_button);
        type(chat, R.id.message_edit_text, "Hi Sam");
        // Typing enables send, and the next beat must report clientTyping as true.
        assertTrue(send.isEnabled());
        beat();
        waitFor(() -> backend.firstChat(BRUNO).get("clientTyping").getAsBoolean());
        click(chat, R.id.send_message_button);
        // The transcript holds the agent's message at index 0 and this one at index 1.
        waitFor(() -> backend.firstChat(BRUNO).getAsJsonArray("transcript").size() == 2);
        assertEquals("Hi Sam", backend.firstChat(BRUNO).getAsJsonArray("transcript").get(1).getAsJsonObject().get("text").getAsString());
        assertEquals(2, rows(chat));
        // Send is disabled again once the message has gone.
        assertFalse(send.isEnabled());

        click(chat, R.id.rightText);
        // Declining the leave dialog keeps the chat open. Confirming it ends the chat on the
        // backend, which then returns null, and finishes the screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(chat.isFinishing());
        click(chat, R.id.rightText);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> backend.firstChat(BRUNO) == null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void agentEndsTheChat() throws Exception {
        FirstChatMessageActivity chat = chatting();
        // The end is only seen on the next beat, which shows a dialog that is then confirmed.
        backend.agentEnds(BRUNO);
        beat();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> backend.firstChat(BRUNO) == null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void leavingTheWaitScreenStopsTheHeartbeat() throws Exception {
        FirstChatWaitScreenActivity wait = Robolectric.buildActivity(FirstChatWaitScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstChatWaitScreenActivity.class)).setup().get();
        // The runnable is taken before leaving, so its pending callbacks can be checked after the
        // screen closes.
        HeartBeatRunnable heartbeat = FirstChatHeartBeatManager.INSTANCE.getHearbeatRunnable();
        // The wait screen offers no back button, so rightText is the only way out.
        assertEquals(View.GONE, wait.findViewById(R.id.backbtn).getVisibility());
        click(wait, R.id.rightText);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(wait.isFinishing());
        // Cancelling leaves the heartbeat scheduled, and confirming removes its pending callbacks.
        assertTrue(heartbeat.getHandler().hasCallbacks(heartbeat));
        click(wait, R.id.rightText);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(wait.isFinishing());
        assertFalse(heartbeat.getHandler().hasCallbacks(heartbeat));
    }

    @Test
    public void offlineForm() throws Exception {
        // With first chat offline, the dashboard row routes to the offline survey instead of the
        // risk assessment.
        backend.setFirstChatOffline(true);
        FirstChatOfflineSurveyActivity form = firstChatRow(FirstChatOfflineSurveyActivity.class);
        View send = form.findViewById(R.id.rightText);
        // Send is off until a name or an email is present. Clearing the name turns it off again,
        // and an email alone is enough.
        assertFalse(send.isEnabled());
        type(form, R.id.your_name, "Bruno");
        assertTrue(send.isEnabled());
        type(form, R.id.your_name, "");
        assertFalse(send.isEnabled());
        type(form, R.id.email, "bruno@example.org");
        assertTrue(send.isEnabled());

        type(form, R.id.your_name, "Bruno Lefebvre");
        type(form, R.id.email, "bruno@example.org");
        type(form, R.id.subject, "Sleep");
        type(form, R.id.message, "Can someone call me?");
        click(form, R.id.rightText);
        // Finishing is taken as the sign that the form was posted.
        waitFor(form::isFinishing);
        JsonObject posted = backend.offlineForms().get(0);
        assertEquals("Bruno Lefebvre", posted.get("user_name").getAsString());
        assertEquals("Can someone call me?", posted.get("message").getAsString());
        assertEquals(BRUNO, posted.get("userid").getAsString());
    }

    /** Signs in, taps the dashboard's first-chat row and returns the screen the survey routes to. */
    private <T extends Activity> T firstChatRow(Class<T> survey) throws Exception {
        assertTrue(row(dashboard().get(), FIRST_CHAT).performClick());
        return opened(survey);
    }

    /** Row → survey → both answers → pre-survey → wait screen with the heartbeat → the agent accepts. */
    private FirstChatMessageActivity chatting() throws Exception {
        FirstChatRiskAssessmentActivity risk = firstChatRow(FirstChatRiskAssessmentActivity.class);
        View submit = risk.findViewById(R.id.submit_btn);
        assertFalse(submit.isEnabled());
        // With only one of the two questions answered, submit stays disabled.
        risk.findViewById(R.id.riskAnswer).findViewById(R.id.no_label).performClick();
        assertFalse(submit.isEnabled());
        risk.findViewById(R.id.drugAlchoholAnswer).findViewById(R.id.yes_label).performClick();
        assertTrue(submit.isEnabled());
        click(risk, R.id.submit_btn);

        FirstChatWaitScreenActivity wait = opened(FirstChatWaitScreenActivity.class);
        // The posted survey holds has_risk false from the No answer, use_drugs true from the Yes
        // answer, and activity_id 5002, the same id the chat tests use as their room.
        JsonObject survey = backend.firstChat(BRUNO).getAsJsonObject("survey");
        assertFalse(survey.get("has_risk").getAsBoolean());
        assertTrue(survey.get("use_drugs").getAsBoolean());
        assertEquals(5002, survey.get("activity_id").getAsInt());
        // Once the agent accepts, one beat moves from the wait screen to the chat, and the wait
        // screen finishes.
        backend.agentAccepts(BRUNO);
        beat();
        FirstChatMessageActivity chat = opened(FirstChatMessageActivity.class);
        assertTrue(wait.isFinishing());
        return chat;
    }

    /** Moves the clock to the heartbeat's next 5-second tick; its reply comes back through waitFor. */
    private static void beat() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static int rows(FirstChatMessageActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.messageListRecyclerView)).getAdapter().getItemCount();
    }

    private static void answer(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // performClick returns true only when the button has a click listener, so a dialog without
        // that button fails here.
        assertTrue(dialog.getButton(which).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
