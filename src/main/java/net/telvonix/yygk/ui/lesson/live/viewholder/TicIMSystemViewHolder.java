/*
 * Binds a system chat row by setting the message text directly, skipping the emoji decoding that
 * setMsgText would apply.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.view.View;
import android.widget.TextView;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.yygk.R;

public class TicIMSystemViewHolder extends IMBaseViewHolder<ChatMsgInfo> {
    public TicIMSystemViewHolder(View itemView) {
        super(itemView);
        msgText = (TextView) itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bindData(ChatMsgInfo chatMsgInfo, int position) {
        msgText.setText(chatMsgInfo.getMessage());
    }
}
