/*
 * Test base that reaches the counsellor chat by tapping the dashboard's chat icon, using the
 * sign-in and navigation helpers from AppHarness, and reads messages straight from the chat list's
 * adapter. Subclasses call openChat first, then pass the returned activity to list, row or last.
 */
package com.belnerix.morneau.mymigo;

import android.app.Activity;
import android.widget.ListView;

import com.belnerix.morneau.mymigo.activities.ChatMainActivity;
import com.belnerix.morneau.mymigo.services.model.ChatMessage;

/**
 * Opens the counsellor chat as Bruno does (sign-in, welcome closed, the dashboard's chat icon)
 * and reads its list.
 */
public abstract class ChatHarness extends AppHarness {

    /**
     * Room id that the chat tests use both to seed the backend and to read back what it stored.
     */
    protected static final int ROOM = 5002;

    protected ChatMainActivity openChat() throws Exception {
        click(dashboard().get(), R.id.chatBtn);
        return opened(ChatMainActivity.class);
    }

    protected static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.chat_messages_list);
    }

    protected static ChatMessage row(Activity chat, int position) {
        return (ChatMessage) list(chat).getAdapter().getItem(position);
    }

    protected static ChatMessage last(Activity chat) {
        // When the list is empty this asks for position -1.
        return row(chat, list(chat).getCount() - 1);
    }
}
