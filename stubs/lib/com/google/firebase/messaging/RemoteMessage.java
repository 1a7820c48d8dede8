// Stand-in for Firebase Cloud Messaging's push message; the app reads nothing of it.
package com.google.firebase.messaging;

public class RemoteMessage {
}
