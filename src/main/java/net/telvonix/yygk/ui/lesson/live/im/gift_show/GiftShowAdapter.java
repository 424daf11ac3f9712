/*
 * Binds each gift notice to one row of the gift-show list: the sender's avatar and nickname, the
 * gift image, a label followed by the recipient text, and the gift count. GiftShowView owns the
 * entries and passes them to this adapter through setData; the adapter only builds and fills the
 * rows.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift_show;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;
import net.telvonix.yygk.util.ImageUtils;

public class GiftShowAdapter extends BaseRecyclerAdapter<GiftShowBean, GiftShowAdapter.ViewHolder> {

    public GiftShowAdapter(Context context) {
        super(context);
        setShowEmpty(false);
    }

    @Override
    public ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new ViewHolder(parent, R.layout.layout_gift_show_item);
    }

    class ViewHolder extends BaseRecyclerVH<GiftShowBean> {
        private ImageView imageHead;
        private ImageView imageGift;
        private TextView textGiftNum;
        private TextView textSendNick;
        private TextView textRecvSf;

        public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            imageHead = itemView.findViewById(R.id.image_head);
            imageGift = itemView.findViewById(R.id.image_gift);
            textGiftNum = itemView.findViewById(R.id.text_gift_num);
            textSendNick = itemView.findViewById(R.id.text_send_nick);
            textRecvSf = itemView.findViewById(R.id.text_recv_sf);
        }

        @Override
        public void bindVH(Context context, GiftShowBean data, int position) {
            // The avatar falls back to a default drawable, but the gift image is loaded with no
            // fallback.
            ImageUtils.displayImageByNo(imageHead, data.sendHeadId, R.drawable.default_pingjia);
            ImageUtils.displayImageByNo(imageGift, data.giftDocId);
            textSendNick.setText(data.sendUsrNiceName);
            textRecvSf.setText(context.getString(R.string.gift_panel_send_to));
            // The label is set first and the recipient is then appended as a span colored across
            // its whole length, so only the recipient takes the count color; setText must come
            // first, or text left from a recycled row would stay.
            SpannableString recipient = new SpannableString(data.recvSf);
            recipient.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gift_show_num_color)), 0, data.recvSf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRecvSf.append(recipient);
            // The count gets a multiplication sign in front, so a giftNum of "12" reads ×12.
            textGiftNum.setText("×" + data.giftNum);
        }
    }
}
