/*
 * Lists the comments under one item, showing only the first visibleSize entries of the given list.
 * Each row builds one TextView line: the commenter's name as a clickable span, then for comment
 * types "1" and "2" the reply word and the replied-to name, then a colon and the content with
 * emoticons substituted by EmotionHelper. Tapping a name calls listener.userClick with that user's
 * id. Tapping elsewhere on the line calls deleteComment when the commenter is the current user and
 * reply otherwise, passing the item position and the row index.
 */
package net.telvonix.yygk.ui.workshow;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.DynamicCommentInfoBean;
import net.telvonix.yygk.ui.view.emoji.EmotionHelper;

public class SimpleCommentAdapter extends BaseAdapter {
    private Context context;
    private List<DynamicCommentInfoBean> infoBeanList;
    /**
     * Number of rows shown; it must not exceed the size of infoBeanList, because getView indexes
     * the list directly.
     */
    private int visibleSize = 0;
    WorkShowAdapter.ClickListener listener;
    /**
     * Index of the enclosing item, passed back with every delete or reply call.
     */
    int position;

    public SimpleCommentAdapter(Context context, List<DynamicCommentInfoBean> dataList, int visibleSize, WorkShowAdapter.ClickListener clickListener, int position) {
        this.context = context;
        this.infoBeanList = dataList;
        this.visibleSize = visibleSize;
        this.listener = clickListener;
        this.position = position;
    }

    /**
     * e.g. 3 shows the first three comments; notifyDataSetChanged redraws the list with the new
     * count.
     */
    public void setVisibleSize(int visibleSize) {
        this.visibleSize = visibleSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from visibleSize, not from the list size, which lets the caller show
        // fewer comments than it holds.
        return visibleSize;
    }

    @Override
    public Object getItem(int i) {
        return infoBeanList == null ? null : infoBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Reuses convertView and its holder, so findViewById runs once per inflated row.
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.simple_comment_item, null);
            viewHolder.contentTextView = (TextView) view.findViewById(R.id.simple_comment_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final DynamicCommentInfoBean bean = infoBeanList.get(i);
        String nametext = bean.commenter;
        // The span covers the whole name; EXCLUSIVE_EXCLUSIVE keeps text appended after it outside
        // the clickable range.
        SpannableString commenterSpan = new SpannableString(nametext);
        commenterSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the name and removes the default link underline.
                ds.setColor(context.getResources().getColor(R.color.workshowtitle)); // 设置文本颜色
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                listener.userClick(bean.commenterid);
            }
        }, 0, nametext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the text first, because a reused view still holds the previous row's spans.
        viewHolder.contentTextView.setText("");
        viewHolder.contentTextView.append(commenterSpan);
        // commenttype must be non-null. "1" or "2" adds the reply word and a second clickable
        // name; any other value shows only the commenter.
        if (bean.commenttype.equals("1") || bean.commenttype.equals("2")) {
            String bename = bean.be_commenter;
            SpannableString beinfo = new SpannableString(bename);
            beinfo.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.workshowtitle)); // 设置文本颜色
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    listener.userClick(bean.be_commenterid);
                }
            }, 0, bename.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.contentTextView.append("回复");
            viewHolder.contentTextView.append(beinfo);
        }
        viewHolder.contentTextView.append(": ");
        // content must be non-null; EmotionHelper gets the TextView as well as the text.
        viewHolder.contentTextView.append(EmotionHelper.replace(context, bean.content.toString(), viewHolder.contentTextView));
        // LinkMovementMethod makes the ClickableSpans respond to taps.
        viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares commenterid with the current user's id from App.ctx: a match offers
                // delete, and any other id offers reply.
                if (bean.commenterid.equals(App.ctx.getUserId_2())) {
                    listener.deleteComment(position, i);
                } else {
                    listener.reply(position, i);
                }
            }
        });
        return view;
    }

    /**
     * Holds the row's single TextView so a recycled row needs no lookup.
     */
    class ViewHolder {
        public TextView contentTextView;
    }
}
