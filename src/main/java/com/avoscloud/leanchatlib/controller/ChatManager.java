package com.avoscloud.leanchatlib.controller;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.model.MessageEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天连接：当前用户的 AVIMClient、会话表和每个会话的最新消息。
 * 收到的消息记入会话表(不在聊天界面的会话加未读)，并以 MessageEvent 发出。
 */
public class ChatManager {
    private static ChatManager chatManager;

    private AVIMClient imClient;
    private String selfId;
    private boolean connect;
    private String chattingConvId;
    private final Map<String, AVIMTypedMessage> latestMessages = new HashMap<>();

    private ChatManager() {
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                if (!(message instanceof AVIMTypedMessage) || !client.getClientId().equals(selfId)) {
                    return;
                }
                AVIMTypedMessage typedMessage = (AVIMTypedMessage) message;
                Object bstype = conversation.getAttribute("bstype");
                getRoomsTable().insertRoomWithType(conversation.getConversationId(), bstype == null ? "" : bstype.toString());
                if (!conversation.getConversationId().equals(chattingConvId)) {
                    getRoomsTable().increaseUnreadCount(conversation.getConversationId());
                }
                putLatestMessage(typedMessage);
                EventBus.getDefault().post(new MessageEvent(typedMessage));
            }
        });
    }

    public static synchronized ChatManager getInstance() {
        if (chatManager == null) {
            chatManager = new ChatManager();
        }
        chatManager.openCurrentUser();
        return chatManager;
    }

    /**
     * 以当前登录用户打开连接(已打开则不重复)；未登录时关闭连接
     */
    private void openCurrentUser() {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            if (imClient != null) {
                imClient.close(null);
            }
            imClient = null;
            selfId = null;
            connect = false;
        } else if (!user.getObjectId().equals(selfId)) {
            openClient(user.getObjectId(), null);
        }
    }

    public void openClient(final String selfId, final AVIMClientCallback callback) {
        this.selfId = selfId;
        connect = false;
        imClient = AVIMClient.getInstance(selfId);
        imClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVException e) {
                connect = e == null && client.getClientId().equals(ChatManager.this.selfId);
                if (callback != null) {
                    callback.done(client, e);
                }
            }
        });
    }

    public AVIMClient getImClient() {
        return imClient;
    }

    public String getSelfId() {
        return selfId;
    }

    public boolean isConnect() {
        return connect;
    }

    public RoomsTable getRoomsTable() {
        return selfId == null ? null : RoomsTable.getInstanceByUserId(selfId);
    }

    /**
     * 正在聊天界面显示的会话，其新消息不计未读
     */
    public void setChattingConvId(String convId) {
        chattingConvId = convId;
        if (convId != null && getRoomsTable() != null) {
            getRoomsTable().clearUnread(convId);
        }
    }

    public void putLatestMessage(AVIMTypedMessage message) {
        latestMessages.put(message.getConversationId(), message);
    }

    public AVIMTypedMessage getLatestMessage(String convId) {
        return latestMessages.get(convId);
    }
}
