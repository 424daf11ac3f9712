/*
 * Placeholder chat row for the sticky header: its view is gone from construction and binding does
 * nothing.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.view.View;

import net.telvonix.lkticsdk.model.ChatMsgInfo;

public class TicIMStickyHeaderViewHolder extends IMBaseViewHolder<ChatMsgInfo> {

    public TicIMStickyHeaderViewHolder(View itemView) {
        super(itemView);
        itemView.setVisibility(View.GONE);
    }

    @Override
    public void bindData(ChatMsgInfo chatMsgInfo, int position) {

    }
}
