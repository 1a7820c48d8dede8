/*
 * Checks where MainActivity sends a launch. With no one signed in it goes to the login. With a
 * session that survives restartProcess it goes to the dashboard, both when a welcome page came
 * first and when the welcome payload has no version.
 */
package com.belnerix.morneau.mymigo;

import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.LoginActivity;
import com.belnerix.morneau.mymigo.activities.MainActivity;
import com.belnerix.morneau.mymigo.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppHarness {

    @Test
    public void signedOutLaunchOpensLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        opened(LoginActivity.class);
    }

    @Test
    public void signedInLaunchRoutesToDashboard() throws Exception {
        WelcomeActivity welcome = signIn("bruno@example.org", WelcomeActivity.class);
        // Closing the welcome page is the step that leads to the dashboard after a first sign-in.
        click(welcome, R.id.close);
        opened(DashboardActivity.class);

        // The second launch comes after restartProcess, yet it must still reach the dashboard and
        // find the first name in UserSession.
        restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        opened(DashboardActivity.class);
        assertEquals("Bruno", UserSession.getInstance().getFirstName());
    }

    @Test
    public void welcomeScreenWithoutVersionIsSkipped() throws Exception {
        // With the version field removed from the welcome payload, sign-in is expected to skip the
        // welcome page and open the dashboard directly.
        backend.welcome("en").remove("version");
        signIn("bruno@example.org", DashboardActivity.class);
        restartProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        opened(DashboardActivity.class);
    }
}
