/*
 * Event object that carries the changed conversation to listeners, which read it through getConv.
 */
package net.telvonix.yygk.service;

import com.avos.avoscloud.im.v2.AVIMConversation;

/**
 * 会话信息(名称、成员)改变后发出的事件
 */
public class ConversationChangeEvent {
    private AVIMConversation conv;

    public ConversationChangeEvent(AVIMConversation conv) {
        this.conv = conv;
    }

    public AVIMConversation getConv() {
        return conv;
    }
}
