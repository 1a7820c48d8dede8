/*
 * Turns previous-message DTOs into ChatMessage objects for display, copying ids, text, sender and
 * timestamp and deriving the type and media length.
 */
package com.belnerix.morneau.mymigo.services.dtohelper;

import com.belnerix.morneau.mymigo.services.dtos.DtoPreviousMessagesResponse;
import com.belnerix.morneau.mymigo.services.model.ChatMessage;

import java.util.ArrayList;
import java.util.UUID;

public class ChatMessageHelper {

    // Returns ChatMessage list from previous messages.
    public static ArrayList<ChatMessage> getChatMessageList(DtoPreviousMessagesResponse[] dto) {

        ArrayList<ChatMessage> chatMessageList = new ArrayList<>();

        for (int i = 0; i < dto.length; i++) {

            ChatMessage chatMessage = new ChatMessage();

            chatMessage.setMessageId(dto[i].getId());
            chatMessage.setMessageText(dto[i].getText());
            // Each DTO must carry a non-null sender object, since its id and user type are read
            // without a check.
            chatMessage.setSenderId(dto[i].getFrom().getId());
            chatMessage.setUserType(dto[i].getFrom().getUserType());

            chatMessage.setMessageType(ChatMessage.MessageType.getMessageTypeFromString(dto[i].getType()));

            // Length defaults to 0 and is replaced only by a whole-number duration, e.g. "45"
            // gives 45, while "4.5" throws and leaves 0.
            chatMessage.setMediaLength(0);
            try {
                if (dto[i].getMedia_duration() != null) {
                    chatMessage.setMediaLength(Integer.parseInt(dto[i].getMedia_duration()));
                }
            } catch (Exception ex) {
                // keep the default length when the duration is not a number
            }

            chatMessage.setTimeStamp(dto[i].getTimeStamp());
            // A fresh random UUID on every call, so converting the same history twice gives
            // different UUIDs for the same message.
            chatMessage.setUUID(UUID.randomUUID().toString());
            // Messages loaded from history are marked as already sent.
            chatMessage.setMessageSend(true);

            chatMessageList.add(chatMessage);
        }
        return chatMessageList;
    }
}
