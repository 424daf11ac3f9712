/*
 * Creates group conversations, renames them and runs conversation queries for the logged-in chat
 * user, through a single shared instance. Each call first gets the client for the current user.
 * When no one is logged in, or a query has no ids, the callback is still called, but it is posted
 * to the main thread and never run inline. Created groups carry the group type attribute, and
 * business groups also carry a bstype value. Queries return at most QUERY_LIMIT conversations.
 */
package net.telvonix.yygk.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avoscloud.leanchatlib.model.ConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以当前登录用户的身份建群聊、改群名、查会话。
 * 业务群在会话属性 bstype 里记下用途：file 分享文件，task 任务，event 事件。
 */
public class ConversationManager {

    private static final String BSTYPE = "bstype";
    /**
     * Upper bound on the results of each query; conversations beyond 1000 are not returned.
     */
    private static final int QUERY_LIMIT = 1000;

    private static ConversationManager conversationManager;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ConversationManager getInstance() {
        if (conversationManager == null) {
            conversationManager = new ConversationManager();
        }
        return conversationManager;
    }

    /**
     * 当前登录用户的聊天连接，未登录时为 null
     */
    private AVIMClient client() {
        AVUser user = AVUser.getCurrentUser();
        // The client id is the current user's objectId, the same id used as a member id in the
        // queries below.
        return user == null ? null : AVIMClient.getInstance(user.getObjectId());
    }

    private static AVException notLogin() {
        return new AVException(AVException.NOT_INITIALIZED, "未登录聊天");
    }

    private static void postMain(Runnable runnable) {
        // Posting instead of calling directly means an early failure reaches the callback on the
        // main thread, after this method has already returned.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void createGroup(List<String> members, String name, String bstype, final AVIMConversationCreatedCallback callback) {
        AVIMClient client = client();
        if (client == null) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    callback.done(null, notLogin());
                }
            });
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        // Every group built here is tagged as a Group, which is what
        // findGroupConversationsIncludeMe filters on.
        attrs.put(ConversationType.TYPE_KEY, ConversationType.Group.getValue());
        // Plain groups have no bstype attribute at all, rather than an empty one.
        if (bstype != null) {
            attrs.put(BSTYPE, bstype);
        }
        client.createConversation(members, name, attrs, callback);
    }

    /**
     * 建群，群名为成员名字（最多列出 3 个）
     */
    public void createGroupConversation(List<String> members, AVIMConversationCreatedCallback callback) {
        // The current user is put first and duplicates are dropped, so the name starts with one's
        // own name.
        List<String> ids = new ArrayList<String>();
        AVUser self = AVUser.getCurrentUser();
        if (self != null) {
            ids.add(self.getObjectId());
        }
        for (String member : members) {
            if (!ids.contains(member)) {
                ids.add(member);
            }
        }
        StringBuilder name = new StringBuilder();
        // For example, self a with members [b, c, d] gives ids [a, b, c, d]; the name joins the
        // names of a, b and c with "、", uses the id when a name is unknown or empty, and ends with
        // "等" because there are four ids.
        for (int i = 0; i < ids.size() && i < 3; i++) {
            AVUser user = CacheService.lookupUserByUserId(ids.get(i));
            String userName = user == null ? null : user.getUsername();
            if (i > 0) {
                name.append("、");
            }
            name.append(TextUtils.isEmpty(userName) ? ids.get(i) : userName);
        }
        if (ids.size() > 3) {
            name.append("等");
        }
        // The name comes from ids, but the member list sent is the caller's members as given.
        createGroup(members, name.toString(), null, callback);
    }

    public void createGroupConversation(List<String> members, String name, AVIMConversationCreatedCallback callback) {
        createGroup(members, name, null, callback);
    }

    /**
     * 分享文件的群
     */
    public void createFileGroupConversation(List<String> members, String name, AVIMConversationCreatedCallback callback) {
        createGroup(members, name, "file", callback);
    }

    /**
     * 任务的群
     */
    public void createTaskGroupConversation(List<String> members, String name, AVIMConversationCreatedCallback callback) {
        createGroup(members, name, "task", callback);
    }

    /**
     * 事件的群
     */
    public void createEventGroupConversation(List<String> members, String name, AVIMConversationCreatedCallback callback) {
        createGroup(members, name, "event", callback);
    }

    /**
     * 改群名
     */
    public void updateName(AVIMConversation conversation, String name, AVIMConversationCallback callback) {
        // The name is set on the local object first; updateInfoInBackground then sends it and
        // reports the result to the callback.
        conversation.setName(name);
        conversation.updateInfoInBackground(callback);
    }

    /**
     * 按会话 id 查会话
     */
    public void findConversationsByConversationIds(List<String> ids, final AVIMConversationQueryCallback callback) {
        AVIMClient client = client();
        // When not logged in, the callback gets an empty list and the not-logged-in error. When
        // ids is null or empty, it gets an empty list and a null error.
        if (client == null || ids == null || ids.isEmpty()) {
            final AVException e = client == null ? notLogin() : null;
            postMain(new Runnable() {
                @Override
                public void run() {
                    callback.done(new ArrayList<AVIMConversation>(), e);
                }
            });
            return;
        }
        client.getQuery().whereContainsIn("objectId", ids).setLimit(QUERY_LIMIT).findInBackground(callback);
    }

    /**
     * 当前用户所在的群聊
     */
    public void findGroupConversationsIncludeMe(final AVIMConversationQueryCallback callback) {
        AVIMClient client = client();
        if (client == null) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    // Unlike the lookup by id, this path passes a null list together with the
                    // error.
                    callback.done(null, notLogin());
                }
            });
            return;
        }
        List<String> me = new ArrayList<String>();
        me.add(client.getClientId());
        // Finds conversations that include this client id and whose type attribute is Group.
        client.getQuery().containsMembers(me)
                .whereEqualTo(ConversationType.TYPE_KEY, ConversationType.Group.getValue())
                .setLimit(QUERY_LIMIT).findInBackground(callback);
    }
}
