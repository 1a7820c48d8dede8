/*
 * Unit checks on ChatMessage parsing. Type names are matched without regard to case, with unknown
 * names falling back to TEXT, and the timestamp string is read in UTC.
 */
package com.belnerix.morneau.mymigo;

import com.belnerix.morneau.mymigo.services.model.ChatMessage;
import com.belnerix.morneau.mymigo.services.model.ChatMessage.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Test
    public void typeIsReadInAnyCase() {
        // the server sends "audio", DatabaseHelper stores "VIDEO"
        assertEquals(MessageType.AUDIO, MessageType.getMessageTypeFromString("audio"));
        assertEquals(MessageType.VIDEO, MessageType.getMessageTypeFromString("VIDEO"));
        assertEquals(MessageType.TEXT, MessageType.getMessageTypeFromString("Text"));
        // An unknown type name gives TEXT instead of failing.
        assertEquals(MessageType.TEXT, MessageType.getMessageTypeFromString("sticker"));
    }

    @Test
    public void timeStampIsReadAsUtc() {
        ChatMessage message = new ChatMessage("1", MessageType.TEXT, "hi", "2020-01-02T03:04:05.678Z", "u", "user", "uuid", true);
        // The expected milliseconds are the epoch value of the string's instant taken in UTC, so a
        // parse in the local zone would be off by the zone offset.
        assertEquals(1577934245678L, message.getTimeStampInDate().getTime());

        // An empty timestamp must still produce a Date rather than null.
        message.setTimeStamp("");
        assertNotNull(message.getTimeStampInDate());
    }
}
