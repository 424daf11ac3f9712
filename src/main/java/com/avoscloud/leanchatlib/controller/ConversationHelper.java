package com.avoscloud.leanchatlib.controller;

import android.text.TextUtils;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.model.ConversationType;

import java.util.List;

import net.telvonix.yygk.service.CacheService;

/**
 * 会话的类型与标题。
 */
public class ConversationHelper {

    /**
     * 会话属性 type 为 ConversationType 的值；没有该属性时按成员数判断：两人为单聊。
     */
    public static ConversationType typeOfConversation(AVIMConversation conversation) {
        Object type = conversation.getAttribute(ConversationType.TYPE_KEY);
        if (type instanceof Number) {
            ConversationType t = ConversationType.fromInt(((Number) type).intValue());
            if (t != null) {
                return t;
            }
        }
        return conversation.getMembers().size() == 2 ? ConversationType.Single : ConversationType.Group;
    }

    /**
     * 单聊中对方的 id
     */
    public static String otherIdOfConversation(AVIMConversation conversation) {
        List<String> members = conversation.getMembers();
        String selfId = ChatManager.getInstance().getSelfId();
        for (String member : members) {
            if (!member.equals(selfId)) {
                return member;
            }
        }
        return members.isEmpty() ? null : members.get(0);
    }

    /**
     * 单聊显示对方名字，群聊显示群名称
     */
    public static String titleOfConversation(AVIMConversation conversation) {
        if (typeOfConversation(conversation) == ConversationType.Single) {
            AVUser user = CacheService.lookupUserByUserId(otherIdOfConversation(conversation));
            if (user != null && !TextUtils.isEmpty(user.getUsername())) {
                return user.getUsername();
            }
        }
        String name = conversation.getName();
        return TextUtils.isEmpty(name) ? "群聊(" + conversation.getMembers().size() + ")" : name;
    }
}
