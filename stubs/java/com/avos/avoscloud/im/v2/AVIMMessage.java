// Stand-in for LeanCloud IM's AVIMMessage (a chat message), part of the in-process LeanCloud
// stand-in. Id, conversation, sender and time are set when the message is sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    String messageId;
    String conversationId;
    String from;
    long timestamp;

    public String getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
