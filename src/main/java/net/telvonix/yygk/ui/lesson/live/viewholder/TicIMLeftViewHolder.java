/*
 * Binds a left-side chat text row with the nickname, the emoji-decoded message, the avatar and the
 * role label. The message color follows the role: textcolor_blue1 when a role is present,
 * textcolor_black1 otherwise. The role label is hidden when the role is empty.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.CircleImageView;

public class TicIMLeftViewHolder extends IMBaseViewHolder<ChatMsgInfo> {


    TextView roleText;

    public TicIMLeftViewHolder(View itemView) {
        super(itemView);
        headerImage = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        msgText = (TextView) itemView.findViewById(R.id.tv_message);
        nameText = (TextView) itemView.findViewById(R.id.tv_nickname);
        roleText = (TextView) itemView.findViewById(R.id.tv_user_role);
    }

    @Override
    public void bindData(ChatMsgInfo chatMsgInfo, int position) {
        Context context = nameText.getContext();
        //设置名字
        nameText.setText(chatMsgInfo.getNickName());
        //设置消息
        setMsgText(chatMsgInfo.getMessage());
        //设置头像
        setHeader(chatMsgInfo.getIdentifier());
        //设置role
        roleText.setText(chatMsgInfo.getRole());
        roleText.setVisibility(TextUtils.isEmpty(chatMsgInfo.getRole()) ? View.GONE : View.VISIBLE);
        // The role sets both the label's visibility and the message color, so a reused row always
        // gets both reset.
        if(TextUtils.isEmpty(chatMsgInfo.getRole())){
            roleText.setVisibility(View.GONE);
            msgText.setTextColor(context.getResources().getColor(R.color.textcolor_black1));
        }else {
            roleText.setVisibility(View.VISIBLE);
            msgText.setTextColor(context.getResources().getColor(R.color.textcolor_blue1));
        }
    }


}
