/*
 * Binds a right-side chat text row with the emoji-decoded message and the avatar, without a name
 * or role label. The message color still depends on whether the message carries a role.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.CircleImageView;

public class TicIMRightViewHolder extends IMBaseViewHolder<ChatMsgInfo> {

    public TicIMRightViewHolder(View itemView) {
        super(itemView);
        headerImage = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        msgText = (TextView) itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bindData(ChatMsgInfo chatMsgInfo, int position) {
        //设置消息
        setMsgText(chatMsgInfo.getMessage());
        //设置头像
        setHeader(chatMsgInfo.getIdentifier());
        // mutate gives this view its own background state, so the alpha of 255 * 3 / 10 = 76 does
        // not change other views sharing that drawable.
        msgText.getBackground().mutate().setAlpha(255 * 3 / 10);
        if(TextUtils.isEmpty(chatMsgInfo.getRole())){
            msgText.setTextColor(msgText.getContext().getResources().getColor(R.color.textcolor_black1));
        }else {
            msgText.setTextColor(msgText.getContext().getResources().getColor(R.color.textcolor_blue1));
        }
    }
}
