// Stand-in for the Tencent IM SDK (TIM) manager: an in-process message bus. Messages sent by the
// logged-in user are kept in the sent list; a message from another user (a group message, or a
// one-to-one message to the logged-in user) is handed to the registered listeners on the main
// thread. Own group messages are not echoed back, as with the real service.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final List<TIMMessage> sent = Collections.synchronizedList(new ArrayList<TIMMessage>());
    private TIMUserStatusListener userStatusListener;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser == null ? "" : loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * 已发出的消息（按发送顺序）
     */
    public List<TIMMessage> getSentMessages() {
        return new ArrayList<>(sent);
    }

    /**
     * 投递一条消息：自己发的记入已发送；别人发来的群消息、或发给自己的单聊消息交给监听者
     */
    public void deliver(final TIMMessage message) {
        if (message.isSelf()) {
            sent.add(message);
            return;
        }
        if (!message.isGroup() && !message.getPeer().equals(loginUser)) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    listener.onNewMessages(Collections.singletonList(message));
                }
            }
        });
    }
}
