/*
 * Holds one chat message together with its local media state. The server's type names map through
 * MessageType, whose value is also the list view type. The time stamp is stored as sent and parsed
 * only when asked for. hasFile and hasThumbnail check the file system on every call, so they
 * return false once a file is deleted.
 */
package com.belnerix.morneau.mymigo.services.model;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One row of the counsellor chat, as stored by DatabaseHelper. sending and downloading only track
 * the screen's work in progress and are not stored.
 */
public class ChatMessage {

    /**
     * getValue() is the chat list's view type.
     */
    public enum MessageType {
        /**
         * The values 0, 1 and 2 equal the ordinals; getValue returns them explicitly.
         */
        TEXT(0), AUDIO(1), VIDEO(2);

        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reads the server's "text"/"audio"/"video" and the stored names alike; anything else is
         * TEXT.
         */
        public static MessageType getMessageTypeFromString(String type) {
            // A null name, or an unknown one such as "image", matches no constant because
            // equalsIgnoreCase returns false for it, so the method falls back to TEXT.
            for (MessageType messageType : values()) {
                if (messageType.name().equalsIgnoreCase(type)) {
                    return messageType;
                }
            }
            return TEXT;
        }
    }

    private String messageId;
    /**
     * Null after the no-argument constructor until setMessageType is called.
     */
    private MessageType messageType;
    private String messageText;
    private String timeStamp;
    private String senderId;
    private String userType;
    private String UUID;
    private boolean messageSend;
    /**
     * 0 until set, which covers every message built by either constructor.
     */
    private int mediaLength;
    private String mediaPath;
    private String thumbnailPath;
    private boolean sending;
    private boolean downloading;

    public ChatMessage() {
    }

    /**
     * Sets every stored column. The media fields and the sending and downloading flags keep their
     * defaults of null, 0 and false.
     */
    public ChatMessage(String messageId, MessageType messageType, String messageText, String timeStamp, String senderId, String userType, String uuid, boolean messageSend) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.messageText = messageText;
        this.timeStamp = timeStamp;
        this.senderId = senderId;
        this.userType = userType;
        this.UUID = uuid;
        this.messageSend = messageSend;
    }

    /**
     * The UTC time stamp ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") as a Date; now if it is empty or does not
     * parse.
     */
    public Date getTimeStampInDate() {
        // A new SimpleDateFormat on each call, because instances keep parsing state and are not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A null time stamp makes parse throw, and the catch turns that into the current time
            // just as it does for a malformed value; "2018-03-01", which has no time part, also
            // gives now.
            return format.parse(timeStamp);
        } catch (Exception e) {
            return new Date();
        }
    }

    public boolean hasFile() {
        // isEmpty rules out a null or empty path before a File is built. exists then checks the
        // disk on every call.
        return !TextUtils.isEmpty(mediaPath) && new File(mediaPath).exists();
    }

    public boolean hasThumbnail() {
        return !TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public boolean isMessageSend() {
        return messageSend;
    }

    public void setMessageSend(boolean messageSend) {
        this.messageSend = messageSend;
    }

    public int getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(int mediaLength) {
        this.mediaLength = mediaLength;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
