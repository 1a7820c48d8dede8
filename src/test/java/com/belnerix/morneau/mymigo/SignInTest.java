/*
 * Walks the sign-in screens against the stub. It covers input checks that keep requests from being
 * sent, the server's alert for a wrong code, getting a new access code and signing in with it, the
 * welcome page shown once per version, and the dashboard summary loaded on a later sign-in. Each
 * test starts from MainActivity or LoginActivity and follows the screens the app opens, reading
 * access codes straight from the stub account.
 */
package com.belnerix.morneau.mymigo;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.GetAccessCodeActivity;
import com.belnerix.morneau.mymigo.activities.LoginActivity;
import com.belnerix.morneau.mymigo.activities.MainActivity;
import com.belnerix.morneau.mymigo.activities.RiskAssessmentActivity;
import com.belnerix.morneau.mymigo.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppHarness {

    @Test
    public void wrongCodeShowsTheServersAlertAndEmptyFieldsSendNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = opened(LoginActivity.class);
        type(login, R.id.loginName, "alice@example.org");
        // A passcode of only spaces counts as empty, so no alert appears and no login request is
        // sent.
        type(login, R.id.passcode, "  ");
        click(login, R.id.loginBtn);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(backend.requests().contains("POST /api/v1/login"));

        // A code that does not match the account is rejected by the stub. The alert shows the
        // server's title and message, the progress bar is hidden again, and the login screen stays
        // open.
        type(login, R.id.passcode, "000000");
        click(login, R.id.loginBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign in", shadowOf(alert).getTitle().toString());
        assertEquals("The email or the access code is not right.", shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void accessCodeChecksTheEmailAndTheNewCodeSignsIn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = opened(LoginActivity.class);
        click(login, R.id.get_access_code_tv);
        GetAccessCodeActivity getCode = opened(GetAccessCodeActivity.class);
        // An address with no top-level domain is rejected before any request, with the
        // invalid-email alert and no resetpin call.
        type(getCode, R.id.loginName, "alice@example");
        click(getCode, R.id.getAccessCodeBtn);
        assertEquals(getCode.getString(R.string.invalid_email_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(backend.requests().contains("POST /api/v1/resetpin"));

        // The old code is read before the request so that the test can show resetpin replaced it.
        String oldCode = backend.account("alice@example.org").get("code").getAsString();
        type(getCode, R.id.loginName, "alice@example.org");
        click(getCode, R.id.getAccessCodeBtn);
        String sent = getCode.getString(R.string.get_access_code_notification);
        waitFor(() -> sent.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Confirming the notification leads back to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // backToSignOn opens the login twice: from deRegister and after it
        opened(LoginActivity.class);
        login = opened(LoginActivity.class);

        type(login, R.id.loginName, "alice@example.org");
        String newCode = backend.account("alice@example.org").get("code").getAsString();
        assertNotEquals(oldCode, newCode);
        type(login, R.id.passcode, newCode);
        click(login, R.id.loginBtn);
        opened(WelcomeActivity.class);
    }

    @Test
    public void welcomePageShowsOncePerVersionAndCloseGoesOn() throws Exception {
        WelcomeActivity welcome = signIn("alice@example.org", WelcomeActivity.class);
        TextView title = welcome.findViewById(R.id.title);
        assertEquals("Welcome", title.getText().toString());
        assertEquals(welcome.getString(R.string.whats_new), text(welcome, R.id.main_title));
        assertEquals("Your counsellor is one message away.", text(welcome, R.id.sub_title));
        // The header behind the title must be a ColorDrawable with this ARGB value, whose top byte
        // FF means fully opaque.
        assertEquals(0xFF2E7D6B, ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
        // For this account, closing the welcome page opens the risk assessment and finishes the
        // welcome activity.
        click(welcome, R.id.close);
        opened(RiskAssessmentActivity.class);
        assertTrue(welcome.isFinishing());

        // After a relaunch, the same welcome version is not shown again, and the launch goes
        // straight to the risk assessment.
        restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        opened(RiskAssessmentActivity.class);
    }

    @Test
    public void signingInAgainFetchesTheSummaryForTheDashboard() throws Exception {
        click(signIn("bruno@example.org", WelcomeActivity.class), R.id.close);
        DashboardActivity first = opened(DashboardActivity.class);
        // The first dashboard must finish loading before the restart, so that its requests do not
        // overlap the second sign-in.
        waitFor(() -> !loading(first));
        restartProcess();
        // The second sign-in starts from LoginActivity itself and uses the account's current code
        // read from the stub.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginName, "bruno@example.org");
        type(login, R.id.passcode, backend.account("bruno@example.org").get("code").getAsString());
        click(login, R.id.loginBtn);
        DashboardActivity dashboard = opened(DashboardActivity.class);
        String card = dashboard.getString(R.string.followup_title);
        // The follow-up card's title appearing on the new dashboard shows the summary was fetched
        // again.
        waitFor(() -> findText(dashboard, card) != null);
    }

    /**
     * Returns the text of the TextView with the given id, looked up in the activity's own views.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
