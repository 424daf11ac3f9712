/*
 * Adapter for the chat list that keeps every message in one in-memory list and uses each message's
 * type as its view type. onCreateViewHolder picks a layout per type: left and right text, sticky
 * header, left and right image, and a system row for all others. onBindViewHolder binds the data
 * and, when a private chat listener is set, adds an avatar click for other users and a copy option
 * on long press of text rows. Rows are added only at the end through addMsg, except where callers
 * change the list returned by getMsgInfoList themselves.
 */
package net.telvonix.yygk.ui.lesson.live.im;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.widgets.emoji.EmotionHelper;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.IPvChatListener;
import net.telvonix.yygk.ui.lesson.live.viewholder.IMBaseViewHolder;
import net.telvonix.yygk.ui.lesson.live.viewholder.TicIMImageVH;
import net.telvonix.yygk.ui.lesson.live.viewholder.TicIMLeftViewHolder;
import net.telvonix.yygk.ui.lesson.live.viewholder.TicIMRightViewHolder;
import net.telvonix.yygk.ui.lesson.live.viewholder.TicIMStickyHeaderViewHolder;
import net.telvonix.yygk.ui.lesson.live.viewholder.TicIMSystemViewHolder;

public class TicIMAdapter extends RecyclerView.Adapter<IMBaseViewHolder<ChatMsgInfo>>
        implements IMsgConstants {

    private List<ChatMsgInfo> msgInfoList = new ArrayList<>();
    private IPvChatListener pvChatListener;
    private TicIMImageVH.OnImageClickListener clickListener;

    public void setPvChatListener(IPvChatListener pvChatListener) {
        this.pvChatListener = pvChatListener;
    }

    public void setClickListener(TicIMImageVH.OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<ChatMsgInfo> getMsgInfoList() {
        // Returns the backing list itself, so callers that insert into it must send the matching
        // notify call, as addAnnounce does for index 0.
        return msgInfoList == null ? new ArrayList<ChatMsgInfo>() : msgInfoList;
    }

    @Override
    public IMBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        IMBaseViewHolder holder;
        switch (viewType) {
            case LEFT:
                holder = new TicIMLeftViewHolder(inflater.inflate(R.layout.tic_im_common_item,
                        parent,
                        false));
                break;
            case RIGHT:
                holder = new TicIMRightViewHolder(inflater.inflate(R.layout.tic_im_owner_item,
                        parent,
                        false));
                break;
            case STICKY_HEADER:
                holder = new TicIMStickyHeaderViewHolder(inflater.inflate(R.layout.layout_im_sticky_header,
                        parent,
                        false));
                break;
            case IMAGE_LEFT:
                // Image holders are built by TicIMImageVH itself. The boolean selects the
                // own-message side, and the shared click listener opens the image preview.
                holder = TicIMImageVH.getTicIMImageVH(parent, false, clickListener);
                break;
            case IMAGE_RIGHT:
                holder = TicIMImageVH.getTicIMImageVH(parent, true, clickListener);
                break;
            default:
                holder = new TicIMSystemViewHolder(inflater.inflate(R.layout.tic_im_system_item,
                        parent,
                        false));
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw message type, so the IMsgConstants values must match the cases
        // in onCreateViewHolder.
        return msgInfoList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final IMBaseViewHolder<ChatMsgInfo> holder, int position) {
        final ChatMsgInfo msgInfo = getItem(position);
        holder.bindData(msgInfo, position);
        // Avatar clicks open member info only for messages from other users. Holders without an
        // avatar view skip this step.
        if (holder.headerImage != null && !msgInfo.isSelf() && pvChatListener != null) {
            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pvChatListener.showMemberInfo(msgInfo.getIdentifier());
                }
            });
        }

        final int type = getItemViewType(position);
        if (holder.msgText != null && pvChatListener != null) {
            holder.msgText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener is attached to any holder that has a text view, but only plain
                    // left or right text offers copying, with emoji replaced by their
                    // descriptions.
                    if (type == LEFT || type == RIGHT) {
                        pvChatListener.showCopyView(holder.msgText, EmotionHelper.replaceEmojiWithDesc(msgInfo.getMessage()));
                    }
                    // Returning false leaves the long press unconsumed, so other handling of the
                    // event can still run.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return msgInfoList.size();
    }

    public ChatMsgInfo getItem(int position) {
        return msgInfoList.get(position);
    }

    /**
     * Messages are only appended, and the insert notice for the last index lets the list animate
     * just the new row.
     */
    public void addMsg(ChatMsgInfo msgInfo) {
        msgInfoList.add(msgInfo);
        notifyItemInserted(msgInfoList.size() - 1);
    }
}
