/*
 * Stores chat messages in a single SQLite table and reads them back as ChatMessage objects. A
 * shared instance comes from getInstance; onCreate builds the table from DatabaseConstants, and
 * onUpgrade drops it and builds it again. addMessage writes whole rows; updateMessage and
 * messageExists match rows by message id, while updateEntry and deleteEntry match them by uid.
 * Reads load every matching row into a list and sort it by parsed timestamp. The oldest, latest
 * and latest-provider lookups each pick an end of that sorted list rather than relying on row
 * order.
 */
package com.belnerix.morneau.mymigo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belnerix.morneau.mymigo.services.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.belnerix.morneau.mymigo.database.DatabaseConstants.*;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static DatabaseHelper dbInstance = null;

    /**
     * Wraps the application context, so the shared helper does not keep the caller's activity or
     * service alive.
     */
    public static DatabaseHelper getInstance(Context ctx) {

        if (dbInstance == null)
            dbInstance = new DatabaseHelper(ctx.getApplicationContext());
        return dbInstance;
    }

    /**
     * The send column defaults to 0, so rows inserted without it count as unsent; media length is
     * the only other integer column.
     */
    private static final String CREATE_MESSAGE_TABLE =

            "CREATE TABLE " + DATABASE_TABLE_MESSAGE
                    + "( " + MESSAGE_KEY_ROW_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + MESSAGE_KEY_MESSAGE_ID
                    + " text"
                    + ", " + MESSAGE_KEY_MESSAGE_TYPE + " text"
                    + ", " + MESSAGE_KEY_MESSAGE_TEXT + " text"
                    + ", " + MESSAGE_KEY_MEDIA_PATH + " text"
                    + ", " + MESSAGE_KEY_MEDIA_LENGTH + " INTEGER"
                    + ", " + MESSAGE_KEY_THUMBNAIL_PATH + " text"
                    + ", " + MESSAGE_KEY_SENDER_ID + " text"
                    + ", " + MESSAGE_KEY_TIME_STAMP + " text"
                    + ", " + MESSAGE_KEY_USER_TYPE + " text"
                    + ", " + MESSAGE_KEY_UID + " text"
                    + ", " + MESSAGE_KEY_MESSAGE_SEND + " INTEGER DEFAULT 0"
                    + ") ";


    private static final String DROP_MESSAGE_TABLE =

            "DROP TABLE IF EXISTS " + DATABASE_TABLE_MESSAGE;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("sql:", CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
    }

    /**
     * Any version change discards every stored message, since no data is copied before the drop.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_MESSAGE_TABLE);
        onCreate(db);
    }

    /**
     * Matches rows by messageID and rewrites only type, text, media length, sender and user type;
     * media path, thumbnail, timestamp, uid and send flag keep their stored values. Returns true
     * when at least one row matched.
     */
    public boolean updateMessage(ChatMessage message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(MESSAGE_KEY_MESSAGE_TYPE, message.getMessageType().toString());
        args.put(MESSAGE_KEY_MESSAGE_TEXT, message.getMessageText());
        args.put(MESSAGE_KEY_MEDIA_LENGTH, message.getMediaLength());
        args.put(MESSAGE_KEY_SENDER_ID, message.getSenderId());
        args.put(MESSAGE_KEY_USER_TYPE, message.getUserType());
        String where = MESSAGE_KEY_MESSAGE_ID + "=?";
        String[] whereArgs = {message.getMessageId()};
        return db.update(DATABASE_TABLE_MESSAGE, args, where, whereArgs) > 0;
    }

    /**
     * Inserts a new row even when one with the same message id exists; messageExists can be called
     * first to test for one.
     */
    public boolean addMessage(ChatMessage message) {
        Log.d("add message", message.toString());
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MESSAGE_KEY_MESSAGE_ID, message.getMessageId());
        values.put(MESSAGE_KEY_MESSAGE_TYPE, message.getMessageType().toString());
        values.put(MESSAGE_KEY_MESSAGE_TEXT, message.getMessageText());
        values.put(MESSAGE_KEY_MEDIA_PATH, message.getMediaPath());
        values.put(MESSAGE_KEY_MEDIA_LENGTH, message.getMediaLength());
        values.put(MESSAGE_KEY_THUMBNAIL_PATH, message.getThumbnailPath());
        values.put(MESSAGE_KEY_SENDER_ID, message.getSenderId());
        values.put(MESSAGE_KEY_TIME_STAMP, message.getTimeStamp());
        values.put(MESSAGE_KEY_USER_TYPE, message.getUserType());
        values.put(MESSAGE_KEY_UID, message.getUUID());
        values.put(MESSAGE_KEY_MESSAGE_SEND, message.isMessageSend() ? 1 : 0);


        // insert returns -1 on failure, which becomes false. The connection is closed here, and
        // the next getWritableDatabase call opens a new one.
        long rowId = db.insert(DATABASE_TABLE_MESSAGE, null, values);
        db.close();
        if (rowId == -1) {
            return false;
        } else
            return true;
    }

    /**
     * Removes every row but keeps the table, so the AUTOINCREMENT counter kept in sqlite_sequence
     * is not reset.
     */
    public void deleteAllMessages() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATABASE_TABLE_MESSAGE, null, null);
    }

    /**
     * sort the list by timestamp
     */
    private void sortMessageListByDate(List<ChatMessage> messageList) {
        if (messageList != null) {
            Collections.sort(messageList, new Comparator<ChatMessage>() {
                @Override
                public int compare(final ChatMessage msg1, final ChatMessage msg2) {
                    Date date1 = msg1.getTimeStampInDate();
                    Date date2 = msg2.getTimeStampInDate();
                    return date1.compareTo(date2);
                }
            });
        }
    }

    // Getting all Messages, sorted by date
    public List<ChatMessage> getAllMessages() {
        List<ChatMessage> messageList = new ArrayList<ChatMessage>();
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE_MESSAGE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, which gives an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                ChatMessage message = new ChatMessage();
                message.setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_ID)));
                String messageTyoe = cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_TYPE));
                // The type is stored as the enum's toString text and turned back through
                // getMessageTypeFromString.
                message.setMessageType(ChatMessage.MessageType.getMessageTypeFromString(messageTyoe));
                message.setMessageText(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_TEXT)));
                message.setMediaPath(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MEDIA_PATH)));
                message.setMediaLength(cursor.getInt(cursor.getColumnIndex(MESSAGE_KEY_MEDIA_LENGTH)));
                message.setThumbnailPath(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_THUMBNAIL_PATH)));
                message.setSenderId(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_SENDER_ID)));
                message.setTimeStamp(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_TIME_STAMP)));
                message.setUserType(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_USER_TYPE)));
                message.setUUID(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_UID)));
                // Only a stored 1 reads as sent; 0 or any other value reads as not sent.
                message.setMessageSend(cursor.getInt(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_SEND)) == 1 ? true : false);

                messageList.add(message);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("getAllMessage()", messageList.toString());
        sortMessageListByDate(messageList);

        return messageList;
    }

    // checks whether a message with the same message id is already stored
    public boolean messageExists(ChatMessage message) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = MESSAGE_KEY_MESSAGE_ID + "=?";
        String[] whereArgs = {String.valueOf(message.getMessageId())};
        Cursor cursor = db.query(DATABASE_TABLE_MESSAGE, new String[]{"*"}, where, whereArgs, null, null, null);
        cursor.moveToLast();
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Reads and sorts the whole table to take the first entry; returns null when the table is
     * empty.
     */
    public ChatMessage getOldestMessage() {
        List<ChatMessage> messageList = getAllMessages();
        if (messageList != null && messageList.size() != 0) {
            return messageList.get(0);
        }
        return null;
    }

    /**
     * Does the same full read as getOldestMessage but takes the last entry, which is the newest.
     */
    public ChatMessage getLastMessage() {
        List<ChatMessage> messageList = getAllMessages();
        if (messageList != null && messageList.size() != 0) {
            return messageList.get(messageList.size() - 1);
        }
        return null;
    }

    /**
     * Returns the latest message from a provider, or null if there is none.
     */
    public ChatMessage getLastProviderMessage() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only rows whose user type equals provider are read; the query has no ORDER BY, so the
        // rows are collected and sorted by timestamp below.
        String where = MESSAGE_KEY_USER_TYPE + " = \"provider\"";
        Cursor cursor = db.query(DATABASE_TABLE_MESSAGE, new String[]{"*"}, where, null, null, null, null);
        cursor.moveToLast();
        ChatMessage message = null;
        List<ChatMessage> chatMessages = new ArrayList<>();

        // With no matching rows, message stays null, and that null is returned after the cursor
        // closes.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    message = new ChatMessage();
                    message.setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_ID)));
                    String messageTyoe = cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_TYPE));
                    message.setMessageType(ChatMessage.MessageType.getMessageTypeFromString(messageTyoe));
                    message.setMessageText(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_TEXT)));
                    message.setMediaPath(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_MEDIA_PATH)));
                    message.setMediaLength(cursor.getInt(cursor.getColumnIndex(MESSAGE_KEY_MEDIA_LENGTH)));
                    message.setThumbnailPath(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_THUMBNAIL_PATH)));
                    message.setSenderId(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_SENDER_ID)));
                    message.setTimeStamp(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_TIME_STAMP)));
                    message.setUserType(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_USER_TYPE)));
                    message.setUUID(cursor.getString(cursor.getColumnIndex(MESSAGE_KEY_UID)));
                    message.setMessageSend(cursor.getInt(cursor.getColumnIndex(MESSAGE_KEY_MESSAGE_SEND)) == 1 ? true : false);

                    chatMessages.add(message);
                } while (cursor.moveToNext());
            }
            sortMessageListByDate(chatMessages);
            if (chatMessages != null || chatMessages.size() > 0) {
                // After the ascending sort, the last element is the newest provider message.
                message = chatMessages.get(chatMessages.size() - 1);

            }
            Log.d("getLastMessage()", message.toString());
        }
        cursor.close();
        return message;
    }

    /**
     * Matches by uid rather than messageID and rewrites every column, including messageID itself,
     * so messageID can be changed through this call. Returns true when at least one row matched,
     * after closing the connection.
     */
    public boolean updateEntry(ChatMessage message) {
        String uuid = message.getUUID();
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MESSAGE_KEY_MESSAGE_ID, message.getMessageId());
        contentValues.put(MESSAGE_KEY_MESSAGE_TYPE, message.getMessageType().toString());
        contentValues.put(MESSAGE_KEY_MESSAGE_TEXT, message.getMessageText());
        contentValues.put(MESSAGE_KEY_MEDIA_PATH, message.getMediaPath());
        contentValues.put(MESSAGE_KEY_MEDIA_LENGTH, message.getMediaLength());
        contentValues.put(MESSAGE_KEY_THUMBNAIL_PATH, message.getThumbnailPath());
        contentValues.put(MESSAGE_KEY_SENDER_ID, message.getSenderId());
        contentValues.put(MESSAGE_KEY_TIME_STAMP, message.getTimeStamp());
        contentValues.put(MESSAGE_KEY_USER_TYPE, message.getUserType());
        contentValues.put(MESSAGE_KEY_UID, message.getUUID());
        contentValues.put(MESSAGE_KEY_MESSAGE_SEND, message.isMessageSend() ? 1 : 0);

        int updatedRows = database.update(DATABASE_TABLE_MESSAGE, contentValues, MESSAGE_KEY_UID + " = ?", new String[]{uuid});
        database.close(); // Closing database connection
        return updatedRows > 0 ? true : false;

    }

    /**
     * Deletes by uid and returns true only if at least one row was removed, then closes the
     * connection in the same way as addMessage and updateEntry.
     */
    public boolean deleteEntry(String uid) {
        SQLiteDatabase db = getWritableDatabase();
        int numberOFEntriesDeleted = db.delete(DATABASE_TABLE_MESSAGE, MESSAGE_KEY_UID + " = ?", new String[]{uid});
        db.close(); // Closing database connection
        return numberOFEntriesDeleted > 0 ? true : false;
    }

}
