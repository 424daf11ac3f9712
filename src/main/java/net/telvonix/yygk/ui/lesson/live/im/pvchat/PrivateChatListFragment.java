/*
 * Lists private chat sessions in a RecyclerView. onChatListFetched first passes the sessions to
 * chatListener, then replaces chatList and redraws. Each row is bound with unread counts and
 * member nicknames read from ClassroomManager at bind time. A tap calls chatListener.startPvChat
 * with the shown name, roomid, courseno and the session's usrid, all inherited from
 * PrivateChatBaseFragment.
 */
package net.telvonix.yygk.ui.lesson.live.im.pvchat;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.yygk.R;

/**
 * 私聊会话列表：每个会话显示对方名字、最后一条消息和未读数，点击进入与其私聊
 */
public class PrivateChatListFragment extends PrivateChatBaseFragment {
    /**
     * The adapter's only data source, replaced as a whole on each fetch.
     */
    private final List<PvChatListBean> chatList = new ArrayList<>();
    private final RecyclerView.Adapter<ChatVH> adapter = new RecyclerView.Adapter<ChatVH>() {
        @Override
        public ChatVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.pv_chat_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ChatVH holder, int position) {
            final PvChatListBean bean = chatList.get(position);
            final String name = getName(bean);
            holder.nameText.setText(name);
            List<PvChatListBean.ChatRecord> records = bean.getFsDescList();
            // Shows the first record's text, or nothing when the session has no records.
            holder.msgText.setText(records.isEmpty() ? "" : records.get(0).getFsDesc());
            Integer unread = ClassroomManager.getInstance().getUnread(bean.getUsrid());
            // getUnread may return null; the badge is hidden for null or 0.
            holder.unreadText.setVisibility(unread != null && unread > 0 ? View.VISIBLE : View.GONE);
            // Text is set even when the badge is hidden, so a null count writes "null" into an
            // invisible view.
            holder.unreadText.setText(String.valueOf(unread));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatListener != null) {
                        chatListener.startPvChat(name, roomid, courseno, bean.getUsrid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return chatList.size();
        }
    };

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onChatListFetched(List<PvChatListBean> chatListBeen) {
        // 先让课堂更新各会话的未读数，再刷新列表
        if (chatListener != null) {
            chatListener.onChatListFetched(chatListBeen);
        }
        // Replaces rather than merges, so sessions missing from the new fetch disappear from the
        // list.
        chatList.clear();
        chatList.addAll(chatListBeen);
        adapter.notifyDataSetChanged();
    }

    /**
     * 对方名字：课堂成员昵称，否则取其聊天记录中的昵称，否则用帐号
     */
    private String getName(PvChatListBean bean) {
        // Lookup order example: with no member entry and records from both sides, the first record
        // whose sender equals the session's usrid and has a nickname supplies the name; records
        // sent by anyone else are skipped.
        GroupMemberInfo member = ClassroomManager.getInstance().getMember(bean.getUsrid());
        if (member != null && !TextUtils.isEmpty(member.getNcNam())) {
            return member.getNcNam();
        }
        for (PvChatListBean.ChatRecord record : bean.getFsDescList()) {
            if (TextUtils.equals(record.getFsUsrid(), bean.getUsrid()) && !TextUtils.isEmpty(record.getFsncNam())) {
                return record.getFsncNam();
            }
        }
        // Falls back to the account id, which is null if usrid was never set.
        return bean.getUsrid();
    }

    /**
     * Caches the three TextViews so binding does not search the row again.
     */
    static class ChatVH extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView msgText;
        TextView unreadText;

        ChatVH(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.pv_chat_item_name);
            msgText = (TextView) itemView.findViewById(R.id.pv_chat_item_msg);
            unreadText = (TextView) itemView.findViewById(R.id.pv_chat_item_unread);
        }
    }
}
