// Stand-in for LeanCloud IM's AVIMClient (one user's chat connection), part of the in-process
// LeanCloud stand-in. The client id is the user's AVUser objectId. A client receives messages
// (through AVIMMessageManager's handler) while it is open.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private final String clientId;
    boolean open;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (ImStore.LOCK) {
            AVIMClient client = ImStore.CLIENTS.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                ImStore.CLIENTS.put(clientId, client);
            }
            return client;
        }
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        synchronized (ImStore.LOCK) {
            open = true;
        }
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        synchronized (ImStore.LOCK) {
            open = false;
        }
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   AVIMConversationCreatedCallback callback) {
        createConversation(members, name, attributes, false, false, callback);
    }

    /**
     * Creates a conversation of the given members and this client. With isUnique, a conversation
     * of exactly the same members that was also created unique is returned instead, if there is one.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique,
                                   final AVIMConversationCreatedCallback callback) {
        final AVIMConversation result;
        synchronized (ImStore.LOCK) {
            List<String> all = new ArrayList<>();
            all.add(clientId);
            for (String m : members) {
                if (m != null && !all.contains(m)) {
                    all.add(m);
                }
            }
            ImStore.Conv found = null;
            if (isUnique) {
                for (ImStore.Conv c : ImStore.CONVS.values()) {
                    if (c.unique && new HashSet<>(c.members).equals(new HashSet<>(all))) {
                        found = c;
                        break;
                    }
                }
            }
            if (found == null) {
                found = new ImStore.Conv();
                found.id = ImStore.nextId("conv");
                found.creator = clientId;
                found.unique = isUnique;
                found.name = name;
                found.members.addAll(all);
                if (attributes != null) {
                    found.attributes.putAll(attributes);
                }
                found.createdAt = found.updatedAt = ImStore.now();
                ImStore.CONVS.put(found.id, found);
            }
            result = new AVIMConversation(this, found);
        }
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(result, null);
                }
            }
        });
    }

    /** The conversation with this id as this client sees it, or null if the service has none. */
    public AVIMConversation getConversation(String conversationId) {
        synchronized (ImStore.LOCK) {
            ImStore.Conv c = ImStore.CONVS.get(conversationId);
            return c == null ? null : new AVIMConversation(this, c);
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

}
