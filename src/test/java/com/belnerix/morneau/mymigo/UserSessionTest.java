package com.belnerix.morneau.mymigo;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UserSessionTest {

    /**
     * Stores a sign-in under the keys BaseActivity.saveUserSession() writes, then starts a new
     * session as a restarted process would.
     */
    private UserSession sessionAfterRestart() throws Exception {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(MorneauProperties.SHARED_PREFERANCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("secretKey", "ABCDEF234567ABCDEF234567ABCDEF23")
                .putString("userID", "user-7")
                .putInt("activityID", 42)
                .putString("goal", "Sleep better")
                .putBoolean("HIDE_RISK_ASSESSMENT", true)
                .putString("FIRST_NAME", "Ann")
                .putString("LAST_NAME", "Lee")
                .commit();
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return UserSession.getInstance();
    }

    @Test
    public void sessionSurvivesRestart() throws Exception {
        UserSession session = sessionAfterRestart();

        assertEquals("ABCDEF234567ABCDEF234567ABCDEF23", session.getSecretKey());
        assertEquals("user-7", session.getUserid());
        assertEquals(42, session.getRoomId());
        assertEquals("Sleep better", session.getGoal());
        assertTrue(session.isHideRiskAssessment());
        assertEquals("Ann", session.getFirstName());
        assertEquals("Lee", session.getLastName());
    }

    @Test
    public void signOutClearsSessionButKeepsUserId() throws Exception {
        UserSession session = sessionAfterRestart();

        session.signOut();

        assertNull(session.getSecretKey());
        assertNull(session.getGoal());
        assertFalse(session.isHideRiskAssessment());
        assertEquals("user-7", session.getUserid());
    }
}
