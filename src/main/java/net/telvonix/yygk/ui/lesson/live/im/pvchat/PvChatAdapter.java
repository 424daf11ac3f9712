/*
 * Shows private chat messages using TicIMAdapter's rows: setData replaces the whole message list
 * and redraws, and addData appends one message through addMsg.
 */
package net.telvonix.yygk.ui.lesson.live.im.pvchat;

import android.content.Context;

import java.util.List;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.yygk.ui.lesson.live.im.TicIMAdapter;

/**
 * 私聊消息列表：与课堂讨论相同的消息行
 */
public class PvChatAdapter extends TicIMAdapter {
    private final Context context;

    public PvChatAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChatMsgInfo> list) {
        getMsgInfoList().clear();
        getMsgInfoList().addAll(list);
        notifyDataSetChanged();
    }

    public void addData(ChatMsgInfo msgInfo) {
        addMsg(msgInfo);
    }
}
