/*
 * Keeps a queue of received push messages in private SharedPreferences, stored as one JSON string
 * of the form {"messages":[...]} under a single key. saveMesage appends to that array, and
 * getMessages returns every entry and then resets the stored array to empty, so each message is
 * handed out once.
 */
package com.belnerix.morneau.mymigo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MessagesSharedPreferences
 * Stores received push messages; reading them clears the stored list.
 */

public class MessagesSharedPreferences {

    private static String PREFERANCE_NAME = "MyMigo_PUSH_Messages";
    private static String MESSAGES_KEY = "messages";
    private static String JSON_MESSAGES = "messages";

    /**
     * Example: stored {"messages":["a"]}; saving "b" writes {"messages":["a","b"]}. A missing or
     * unparsable stored string starts a fresh array, which drops the old content. Any other
     * exception is swallowed, so the message is silently lost. commit() writes synchronously.
     */
    public static void saveMesage(Context context, String msg) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFERANCE_NAME, Context.MODE_PRIVATE);
            String messagesStr = settings.getString(MESSAGES_KEY, "");
            JSONObject messages;
            if (messagesStr.equals("")) {
                messages = new JSONObject();
                messages.put(JSON_MESSAGES, new JSONArray());
            } else {
                try {
                    messages = new JSONObject(messagesStr);
                } catch (Exception e) {
                    messages = new JSONObject();
                    messages.put(JSON_MESSAGES, new JSONArray());
                }
            }
            JSONArray list = messages.getJSONArray(JSON_MESSAGES);
            list.put(msg);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(MESSAGES_KEY, messages.toString());
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static List<String> getMessages(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERANCE_NAME, Context.MODE_PRIVATE);
        String messagesStr = settings.getString(MESSAGES_KEY, "");
        List<String> result = new ArrayList<String>();
        boolean hasData = false;
        try {
            JSONObject messages;
            if (!messagesStr.equals("")) {
                // hasData is set before parsing, so the finally block resets the stored string
                // even when it fails to parse, which clears corrupt data.
                hasData = true;
                messages = new JSONObject(messagesStr);
                JSONArray list = messages.getJSONArray(JSON_MESSAGES);
                for (int i = 0; i < list.length(); i++) {
                    result.add(list.getString(i));
                }
            }
            return result;
        } catch (Exception e) {

        } finally {
            // The finally block runs after the return value has been built, so the list is read
            // before the stored queue is emptied.
            if (hasData) {
                try {
                    JSONObject messages = new JSONObject();
                    messages.put(JSON_MESSAGES, new JSONArray());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(MESSAGES_KEY, messages.toString());
                    editor.commit();
                } catch (Exception e) {

                }
            }
        }
        // This is reached only when parsing or reading throws; the caller then gets whatever
        // entries were collected before the failure, possibly none.
        return result;
    }


}
