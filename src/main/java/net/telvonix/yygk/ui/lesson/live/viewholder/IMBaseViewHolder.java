/*
 * Base for chat row holders: subclasses find and assign msgText, headerImage and nameText in their
 * constructors, then call the shared helpers while binding. setMsgText passes the message through
 * EmotionHelper's emoji decoding and needs msgText assigned. setHeader loads the sender's avatar
 * into headerImage.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.telvonix.lkticsdk.widgets.emoji.EmotionHelper;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.ui.view.CircleImageView;

public abstract class IMBaseViewHolder<T> extends RecyclerView.ViewHolder {
    public TextView msgText;
    public CircleImageView headerImage;
    TextView nameText;

    public IMBaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void setMsgText(String msg) {
        msgText.setText(EmotionHelper.decodeTextWithEmoji(msgText, msg));
    }

    public void setHeader(String userid) {
        LKLiveHelper.displayUserAvatar(userid, headerImage);
    }

    public abstract void bindData(T data, int position);
}
