// Stand-in for LeanCloud IM's AVIMConversation (a chat or group: members, name, attributes,
// messages), part of the in-process LeanCloud stand-in. Each object is one client's view of a
// conversation the service holds; setName/setAttribute take effect with updateInfoInBackground.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    final ImStore.Conv data;
    private String pendingName;
    private final Map<String, Object> pendingAttributes = new HashMap<>();

    AVIMConversation(AVIMClient client, ImStore.Conv data) {
        this.client = client;
        this.data = data;
    }

    public String getConversationId() {
        return data.id;
    }

    public String getCreator() {
        return data.creator;
    }

    public List<String> getMembers() {
        synchronized (ImStore.LOCK) {
            return new ArrayList<>(data.members);
        }
    }

    public String getName() {
        synchronized (ImStore.LOCK) {
            return data.name;
        }
    }

    public Object getAttribute(String key) {
        synchronized (ImStore.LOCK) {
            return data.attributes.get(key);
        }
    }

    public void setName(String name) {
        pendingName = name;
    }

    public void setAttribute(String key, Object value) {
        pendingAttributes.put(key, value);
    }

    /** Stores the name and attributes set on this object. */
    public void updateInfoInBackground(AVIMConversationCallback callback) {
        // The change is written straight into the conversation held in this process under the
        // lock, with no server round trip; a pending name of null leaves the stored name as it is.
        synchronized (ImStore.LOCK) {
            if (pendingName != null) {
                data.name = pendingName;
            }
            data.attributes.putAll(pendingAttributes);
            data.updatedAt = ImStore.now();
        }
        pendingName = null;
        pendingAttributes.clear();
        done(callback);
    }

    public void addMembers(List<String> memberIds, AVIMConversationCallback callback) {
        synchronized (ImStore.LOCK) {
            for (String id : memberIds) {
                if (id != null && !data.members.contains(id)) {
                    data.members.add(id);
                }
            }
        }
        done(callback);
    }

    public void kickMembers(List<String> memberIds, AVIMConversationCallback callback) {
        synchronized (ImStore.LOCK) {
            data.members.removeAll(new ArrayList<>(memberIds));
        }
        done(callback);
    }

    /** Leaves the conversation. */
    public void quit(AVIMConversationCallback callback) {
        synchronized (ImStore.LOCK) {
            data.members.remove(client.getClientId());
        }
        done(callback);
    }

    /**
     * Stores the message and hands it to the message handler once for every other member whose
     * client is open.
     */
    public void sendMessage(final AVIMMessage message, AVIMConversationCallback callback) {
        final List<AVIMClient> receivers = new ArrayList<>();
        synchronized (ImStore.LOCK) {
            message.messageId = ImStore.nextId("msg");
            message.conversationId = data.id;
            message.from = client.getClientId();
            message.timestamp = ImStore.now() / 1000;
            data.messages.add(message);
            data.updatedAt = ImStore.now();
            // Delivery happens within this process, not through the LeanCloud service: only
            // clients opened here receive the message, each through a new AVIMConversation over
            // the same stored data, and id, sender and timestamp are set locally.
            for (String member : data.members) {
                AVIMClient c = ImStore.CLIENTS.get(member);
                if (c != null && c.open && !member.equals(message.from)) {
                    receivers.add(c);
                }
            }
        }
        done(callback);
        for (final AVIMClient receiver : receivers) {
            ImStore.post(new Runnable() {
                @Override
                public void run() {
                    AVIMMessageHandler handler = AVIMMessageManager.handler;
                    if (handler != null) {
                        handler.onMessage(message, new AVIMConversation(receiver, data), receiver);
                    }
                }
            });
        }
    }

    /** The last limit messages, oldest first. */
    public void queryMessages(int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> result;
        synchronized (ImStore.LOCK) {
            int from = Math.max(0, data.messages.size() - limit);
            result = new ArrayList<>(data.messages.subList(from, data.messages.size()));
        }
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, null);
            }
        });
    }

    private static void done(final AVIMConversationCallback callback) {
        if (callback == null) {
            return;
        }
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
