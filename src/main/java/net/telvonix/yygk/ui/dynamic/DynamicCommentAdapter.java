/*
 * Fills a list of comment rows from DynamicCommentInfoBean objects, showing the commenter, time,
 * text and avatar. Reply comments, marked by commenttype "1", render as "回复@name: text" with the
 * name as a link. That link and the avatar both open DynamicSelfActivity for the matching user.
 * setListData swaps the backing list and redraws, and a null list shows no rows.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicCommentInfoBean;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

public class DynamicCommentAdapter extends BaseAdapter {

    private Context context;
    private List<DynamicCommentInfoBean> infoBeanList;
    private LayoutInflater mInflater;

    public DynamicCommentAdapter(Context context, List<DynamicCommentInfoBean> infoList) {
        this.context = context;
        // The list is kept by reference, so changes made to it show after notifyDataSetChanged.
        this.infoBeanList = infoList;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setListData(List<DynamicCommentInfoBean> listData) {
        this.infoBeanList = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoBeanList == null ? 0 : infoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoBeanList == null ? null : infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dynamic_comment_item, null);
            holder.ownerTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_owner);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_time);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_content);
            holder.headerImageView = (ImageView) convertView.findViewById(R.id.dynamic_comment_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicCommentInfoBean bean = infoBeanList.get(position);
        holder.ownerTextView.setText(bean.commenter);
        holder.timeTextView.setText(bean.time);
        holder.contentTextView.setText(bean.content);
        // 显示用户头像:
        try {
            // The commenter is looked up in the cache by commenterid. Any exception is printed and
            // the row is still shown, without an avatar update.
            AVUser tempUser = CacheService.lookupUserByUserId(bean.commenterid);
            UserService.displayAvatar(tempUser, holder.headerImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Plain comments keep the text set above; replies overwrite it.
        if (bean.commenttype.equals("1")) {
            String spanstr = "@" + bean.be_commenter;
            SpannableString spannableString = new SpannableString(spanstr);
            // The span draws the name blue without an underline, and a click opens the profile of
            // the user being replied to.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);    //设置文字颜色
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, DynamicSelfActivity.class);
                    intent.putExtra("singleName", bean.be_commenter);
                    intent.putExtra("singleId", bean.be_commenterid);
                    context.startActivity(intent);
                }
            };
            // The span covers the whole "@name" text, and EXCLUSIVE_EXCLUSIVE keeps it from
            // growing over text added at either edge.
            spannableString.setSpan(clickableSpan, 0, spanstr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clearing first drops the plain content set above, so the row reads "回复", the linked
            // name, ": " and then the content.
            holder.contentTextView.setText("");
            holder.contentTextView.append("回复");
            holder.contentTextView.append(spannableString);
            holder.contentTextView.append(": ");
            holder.contentTextView.append(bean.content);
            // LinkMovementMethod lets the TextView pass touches to the ClickableSpan; without it
            // the name would not respond to clicks.
            holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A new listener is set on each bind, so a recycled row opens the commenter of the row it
        // now shows.
        holder.headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DynamicSelfActivity.class);
                intent.putExtra("singleName", bean.commenter);
                intent.putExtra("singleId", bean.commenterid);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView ownerTextView;
        public TextView timeTextView;
        public TextView contentTextView;
        public ImageView headerImageView;
    }

}
