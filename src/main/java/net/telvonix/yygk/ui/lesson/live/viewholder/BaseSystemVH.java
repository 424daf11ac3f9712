/*
 * Recycler holder for system chat rows that inflates the system item layout. It shows the message
 * text as it is, without the emoji decoding used by IMBaseViewHolder rows.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;

public class BaseSystemVH extends BaseRecyclerVH<ChatMsgInfo> {
    TextView msgText;

    public BaseSystemVH(ViewGroup parent) {
        super(parent, R.layout.tic_im_system_item);
        msgText = (TextView) itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bindVH(Context context, ChatMsgInfo data, int position) {
        msgText.setText(data.getMessage());
    }
}
