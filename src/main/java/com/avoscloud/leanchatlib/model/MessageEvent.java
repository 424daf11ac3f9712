package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 收到新消息时通过 EventBus 发出的事件。
 */
public class MessageEvent {
    private final AVIMTypedMessage message;

    public MessageEvent(AVIMTypedMessage message) {
        this.message = message;
    }

    public AVIMTypedMessage getMessage() {
        return message;
    }
}
