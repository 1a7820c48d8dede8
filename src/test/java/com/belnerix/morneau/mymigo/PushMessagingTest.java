/*
 * Checks the dashboard's chat button after a push reaches the messaging service. It must switch to
 * its active icon once the dashboard pauses and resumes, and back to the inactive icon after the
 * chat is opened and closed. chatIcon tells the icons apart by the drawable resource each was
 * created from.
 */
package com.belnerix.morneau.mymigo;

import android.content.Intent;
import android.widget.ImageView;

import com.belnerix.morneau.mymigo.activities.ChatMainActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.services.PushMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushMessagingTest extends ChatHarness {

    @Test
    public void aPushLightsTheDashboardsChatIconUntilTheChatIsOpened() throws Exception {
        DashboardActivity dashboard = dashboard().get();
        assertEquals(R.drawable.inactive_chat_icon, chatIcon(dashboard));

        // This is the action Firebase messaging delivers on. Resolving it checks that the package
        // routes it to PushMessagingService before the service is built and given an empty
        // RemoteMessage.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(dashboard.getPackageName());
        assertEquals(PushMessagingService.class.getName(), dashboard.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(PushMessagingService.class, event).create().get().onMessageReceived(new RemoteMessage());
        // The icon is read only after this pause and resume pair, because the assertion below
        // expects it to have changed by then.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        assertEquals(R.drawable.chat_icon, chatIcon(dashboard));

        click(dashboard, R.id.chatBtn);
        click(opened(ChatMainActivity.class), R.id.done_toolbar_button);
        assertEquals(R.drawable.inactive_chat_icon, chatIcon(opened(DashboardActivity.class)));
    }

    /**
     * Reads, through the drawable's shadow, the resource id the chat button's drawable was created
     * from.
     */
    private static int chatIcon(DashboardActivity dashboard) {
        return shadowOf(((ImageView) dashboard.findViewById(R.id.chatBtn)).getDrawable()).getCreatedFromResId();
    }
}
