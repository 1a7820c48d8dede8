/*
 * Checks the signed-in dashboard. It covers the feed's row types and their content from the
 * backend, the chat icon and chat row clearing the unread flag, the profile tab's name, goal and
 * links, and sign-out both online and offline. setOnline switches the shadow ConnectivityManager
 * between a connected Wi-Fi NetworkInfo and null, which is how these tests make the app see no
 * connection. The profile tests reach their tab through profileTab, which idles the main looper so
 * the tab's views exist.
 */
package com.belnerix.morneau.mymigo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.BaseActivity;
import com.belnerix.morneau.mymigo.activities.ChatMainActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.LegalHtmlViewActivity;
import com.belnerix.morneau.mymigo.activities.LoginActivity;
import com.belnerix.morneau.mymigo.activities.OfflineActivity;
import com.belnerix.morneau.mymigo.preferences.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives the device a 2000dp-tall screen, room for the feed's rows and their nested lists to be
 * laid out at once.
 */
@Config(qualifiers = "h2000dp")
public class DashboardTest extends AppHarness {

    /**
     * true installs a connected Wi-Fi network, and false sets the active network to null, which
     * the app reads as offline.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Tab index 1 is the profile, and idling the looper lets the selection take effect before
     * views are looked up.
     */
    private static DashboardActivity profileTab(DashboardActivity dashboard) {
        ((TabLayout) dashboard.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void feedShowsTheStandInsRowsAndOpensChat() throws Exception {
        // Seeded before the dashboard loads, so the message already exists when the feed is
        // fetched.
        backend.counsellorSays(5002, "How did you sleep?");
        DashboardActivity dashboard = dashboard().get();

        // The row types are compared as an ordered list, so a reordered feed fails here.
        assertEquals(Arrays.asList(QUESTIONAIRE_DASHBOARD, FOLLOWUP_ASSESSMENT, CHAT, ACTIVITIES, FIRST_CHAT, ARTICLES,
                VIDEO_ARTICLES, QUESTIONAIRE_CAROUSEL), feed(dashboard));
        assertEquals("How are you this week?", ((TextView) row(dashboard, QUESTIONAIRE_DASHBOARD).findViewById(R.id.title)).getText().toString());
        RecyclerView treatments = row(dashboard, ACTIVITIES).findViewById(R.id.treatment_list);
        // Two treatments come from the backend, each starting with zero completions.
        assertEquals(2, treatments.getAdapter().getItemCount());
        assertEquals("Completed: 0", ((TextView) treatments.getChildAt(0).findViewById(R.id.number_of_completion)).getText().toString());
        RecyclerView articles = row(dashboard, ARTICLES).findViewById(R.id.article_recycler_view);
        assertEquals("Why sleep matters", ((TextView) articles.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        RecyclerView videos = row(dashboard, VIDEO_ARTICLES).findViewById(R.id.article_recycler_view);
        assertEquals("A calm evening routine", ((TextView) videos.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        ImageView chatBtn = dashboard.findViewById(R.id.chatBtn);
        // The chat icon must be built from chat_icon, checked through the shadow drawable's
        // resource id.
        assertEquals(R.drawable.chat_icon, shadowOf(chatBtn.getDrawable()).getCreatedFromResId());
        click(dashboard, R.id.chatBtn);
        opened(ChatMainActivity.class);
        // Opening the chat from the icon clears the session's unread flag.
        assertFalse(UserSession.getInstance().isHasUnreadMessages());

        // The flag is set again by hand, so the chat row can be shown to clear it too.
        UserSession.getInstance().setHasUnreadMessages(true);
        assertTrue(row(dashboard, CHAT).performClick());
        opened(ChatMainActivity.class);
        assertFalse(UserSession.getInstance().isHasUnreadMessages());
    }

    @Test
    public void connectionLostDuringTheFeedReloadEndsTheWait() throws Exception {
        DashboardActivity dashboard = dashboard().get();
        // Pausing and resuming makes the dashboard reload its feed, which is loading straight
        // after.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        assertTrue(loading(dashboard));
        setOnline(false);   // before the treatments reply asks for the articles
        // Losing the network partway through must still end the loading state instead of leaving
        // it waiting.
        waitFor(() -> !loading(dashboard));
    }

    @Test
    public void profileShowsNameAndGoalAndOpensItsLinks() throws Exception {
        DashboardActivity dashboard = profileTab(dashboard().get());
        assertEquals("Bruno Lefebvre", ((TextView) dashboard.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Sleep seven hours a night", ((TextView) dashboard.findViewById(R.id.goal_content)).getText().toString());

        click(dashboard, R.id.legal);
        Intent legal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The legal link opens LegalHtmlViewActivity, with the page to show passed in the URL
        // extra.
        assertEquals(LegalHtmlViewActivity.class.getName(), legal.getComponent().getClassName());
        assertEquals("file:///android_asset/en/term_of_use.html", legal.getStringExtra("URL"));
        click(dashboard, R.id.support);
        assertEquals("https://support.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("URL"));

        // Offline, both links open OfflineActivity instead of their pages.
        setOnline(false);
        click(dashboard, R.id.legal);
        opened(OfflineActivity.class);
        click(dashboard, R.id.support);
        opened(OfflineActivity.class);
    }

    @Test
    public void signOutClearsTheSessionAndShowsLogin() throws Exception {
        DashboardActivity dashboard = profileTab(dashboard().get());
        click(dashboard, R.id.sign_out);
        opened(LoginActivity.class);
        // Signing out clears the session key and stores an empty string in preferences.
        assertNull(UserSession.getInstance().getSecretKey());
        assertEquals("", Preferences.getInstance(dashboard).getString(BaseActivity.SECRET_KEY));
    }

    @Test
    public void signOutOfflineOffersRetryAndKeepsTheSession() throws Exception {
        DashboardActivity dashboard = profileTab(dashboard().get());
        setOnline(false);
        click(dashboard, R.id.sign_out);
        // Offline, sign-out shows a no-connection dialog with a Close button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Offline, nothing is started, and the session and the stored key both stay in place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(UserSession.getInstance().getSecretKey());
        assertNotEquals("", Preferences.getInstance(dashboard).getString(BaseActivity.SECRET_KEY));

        // Once back online, the positive button retries and completes sign-out.
        setOnline(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        opened(LoginActivity.class);
        assertNull(UserSession.getInstance().getSecretKey());
    }
}
