/*
 * Checks rules that hold across launches: an offline launch, a service outage, a session the
 * server no longer knows, the seven-day upgrade notice and a closed case. Most cases sign in
 * through dashboard(email), then relaunch MainActivity after restartProcess, so the outcome
 * depends on what the app kept. starts collects every activity the app starts, because the wanted
 * screen may start alongside others.
 */
package com.belnerix.morneau.mymigo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.belnerix.morneau.mymigo.activities.BaseActivity;
import com.belnerix.morneau.mymigo.activities.ChatMainActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.LoginActivity;
import com.belnerix.morneau.mymigo.activities.MainActivity;
import com.belnerix.morneau.mymigo.activities.ServiceUnavailableActivity;
import com.belnerix.morneau.mymigo.activities.WelcomeActivity;
import com.belnerix.morneau.mymigo.preferences.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionRulesTest extends AppHarness {

    /** Signs in with the account and closes the welcome page, as every case below starts. */
    private DashboardActivity dashboard(String email) throws Exception {
        click(signIn(email, WelcomeActivity.class), R.id.close);
        return opened(DashboardActivity.class);
    }

    /** Waits until the app starts the given screen, among others it may start at the same time. */
    private static void starts(Class<?> type) throws Exception {
        // started keeps names across polls, so the wanted class counts even when it was started in
        // an earlier poll than the final one.
        List<String> started = new ArrayList<>();
        waitFor(() -> {
            // Drains the queue of started intents on each poll. getNextStartedActivity returns
            // null once the queue is empty, which ends the loop.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            return started.contains(type.getName());
        });
    }

    @Test
    public void offlineNothingIsSentAndTheNoConnectionViewShows() throws Exception {
        dashboard("bruno@example.org");
        restartProcess();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the relaunched app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_connection).getVisibility());
        // The only welcome-screen request is the one from the first sign-in. That shows the
        // offline launch sent nothing, and no screen was started either.
        assertEquals(1, Collections.frequency(backend.requests(), "GET /api/v1/user/welcomescreen/en"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestChecksTheServiceAndAFailingCheckOpensServiceUnavailable() throws Exception {
        dashboard("bruno@example.org");
        restartProcess();
        // With the service marked down, the launch request fails and the app then checks GET
        // /prod. Because that check fails too, ServiceUnavailableActivity is started.
        backend.setServiceAvailable(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        starts(ServiceUnavailableActivity.class);
        assertTrue(backend.requests().contains("GET /prod"));
    }

    @Test
    public void anEndedSessionSignsOutToTheLogin() throws Exception {
        dashboard("bruno@example.org");
        // the server forgets its sessions, as after a restart
        backend.stop();
        // The new stub's URL goes into mymigo.api so the relaunched app reaches a server that
        // holds no session for the account.
        backend = BackendStub.start(0);
        System.setProperty("mymigo.api", backend.url());
        restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        starts(LoginActivity.class);
        // Signing out leaves the stored secret key as an empty string.
        assertEquals("", Preferences.getInstance(RuntimeEnvironment.getApplication()).getString(BaseActivity.SECRET_KEY));
    }

    @Test
    public void upgradeNoticeShowsOncePerSevenDays() throws Exception {
        backend.setUpgradable(true);
        DashboardActivity dashboard = dashboard("bruno@example.org");
        String notice = dashboard.getString(R.string.minor_upgrade_message);
        // With the stub reporting an upgrade, the notice appears on the first dashboard after
        // sign-in.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(notice, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // reset clears the latest dialog so that the null check below can only see a dialog shown
        // after the relaunch.
        ShadowAlertDialog.reset();
        restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        opened(DashboardActivity.class);
        // Waiting for the dashboard questionnaire lets the launch requests finish, so a missing
        // dialog means the notice was held back, not just late.
        waitFor(() -> UserSession.getInstance().getDashboardQuestionaire() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // seven days later
        Preferences.getInstance(dashboard).setString(BaseActivity.SEVEN_DAY_MESSAGE_CHECK, String.valueOf(System.currentTimeMillis() - 1));
        // The check value was just set to one millisecond before now. After this relaunch the
        // notice must show again.
        restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        opened(DashboardActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(notice, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aClosedCaseShowsItsDialogWhoseButtonSignsOut() throws Exception {
        // For this account, sending a chat message brings up the closed-case dialog. Its positive
        // button signs out to the login and clears the stored secret key.
        DashboardActivity dashboard = dashboard("chloe@example.org");
        click(dashboard, R.id.chatBtn);
        ChatMainActivity chat = opened(ChatMainActivity.class);
        type(chat, R.id.message_edit_text, "Hello?");
        click(chat, R.id.send_message_button);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your case has been closed.", shadowOf(closed).getMessage().toString());
        closed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        starts(LoginActivity.class);
        assertEquals("", Preferences.getInstance(chat).getString(BaseActivity.SECRET_KEY));
    }
}
