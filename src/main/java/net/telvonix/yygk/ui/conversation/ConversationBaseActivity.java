/*
 * Ties one screen to one chat conversation. conv() looks the conversation up lazily from the
 * CONVID intent extra through the chat manager's IM client and caches it. setConv swaps in another
 * conversation and writes its id back into the intent. Change events from the event bus base class
 * replace the cached object only when the ids match, and then call the subclass's onConvChanged.
 */
package net.telvonix.yygk.ui.conversation;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.controller.ChatManager;

import net.telvonix.yygk.service.ConversationChangeEvent;

/**
 * 针对一个会话的界面：会话 id 在 intent 的 CONVID 中，conv() 取该会话；
 * 该会话改变时调用 onConvChanged。
 */
public abstract class ConversationBaseActivity extends ConversationEventBaseActivity {
    public static final String CONVID = "convid";

    private AVIMConversation conv;

    protected AVIMConversation conv() {
        // The cache is filled only once a lookup succeeds: while the IM client or the extra is
        // null, this returns null and the next call tries again.
        if (conv == null) {
            AVIMClient client = ChatManager.getInstance().getImClient();
            String convid = getIntent().getStringExtra(CONVID);
            if (client != null && convid != null) {
                conv = client.getConversation(convid);
            }
        }
        return conv;
    }

    /**
     * 换成另一个会话
     */
    protected void setConv(AVIMConversation conversation) {
        conv = conversation;
        Intent intent = getIntent();
        // The id is written back so that the intent and the cached field name the same
        // conversation; conversation must not be null here.
        intent.putExtra(CONVID, conversation.getConversationId());
        setIntent(intent);
    }

    @Override
    public void onEvent(ConversationChangeEvent event) {
        // Events are matched by conversation id, not by object, so an event carrying a fresh
        // object for this conversation replaces the cached one.
        if (conv() != null && event.getConv() != null
                && conv().getConversationId().equals(event.getConv().getConversationId())) {
            conv = event.getConv();
            onConvChanged(conv);
        }
    }

    protected abstract void onConvChanged(AVIMConversation conv);
}
