/*
 * Holds the database name, the schema version and the table and column names shared by
 * DatabaseHelper's create statement, its queries and its content values.
 */
package com.belnerix.morneau.mymigo.database;

public class DatabaseConstants {

    // general
    public static final String DATABASE_NAME = "MyMigoData";
    /**
     * Raising this makes DatabaseHelper.onUpgrade drop and recreate the message table, discarding
     * every stored message.
     */
    public static final int DATABASE_VERSION = 1;

    //Table message
    public static final String DATABASE_TABLE_MESSAGE = "message";
    /**
     * SQLite row id, separate from both the messageID and uid columns that the helper uses to
     * match rows.
     */
    public static final String MESSAGE_KEY_ROW_ID = "_id";
    public static final String MESSAGE_KEY_MESSAGE_ID = "messageID";
    public static final String MESSAGE_KEY_MESSAGE_TYPE = "messageType";
    public static final String MESSAGE_KEY_MESSAGE_TEXT = "messageText";
    public static final String MESSAGE_KEY_MEDIA_PATH = "mediaPath";
    public static final String MESSAGE_KEY_MEDIA_LENGTH = "mediaLength";
    public static final String MESSAGE_KEY_THUMBNAIL_PATH = "thumbnailPath";
    public static final String MESSAGE_KEY_SENDER_ID = "senderID";
    public static final String MESSAGE_KEY_TIME_STAMP = "timeStamp";
    public static final String MESSAGE_KEY_USER_TYPE = "userType";
    public static final String MESSAGE_KEY_MESSAGE_SEND = "send"; //1 successful send and 0 -> if message not sent
    public static final String MESSAGE_KEY_UID = "uid";


}
