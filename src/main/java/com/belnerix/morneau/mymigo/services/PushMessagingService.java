/*
 * Reacts to every incoming Firebase message, without reading its payload, by marking the session
 * as having unread messages and posting a fixed String on the default EventBus.
 */
package com.belnerix.morneau.mymigo.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnerix.morneau.mymigo.UserSession;

import org.greenrobot.eventbus.EventBus;

public class PushMessagingService extends FirebaseMessagingService {

    private static String TAG = PushMessagingService.class.getSimpleName();

    public PushMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The flag is set before the event is posted, so a subscriber that reads the session on
        // receipt already sees it as true.
        UserSession.getInstance().setHasUnreadMessages(true);
        EventBus.getDefault().post("push message received");
    }
}
