/*
 * A list adapter for comments. Each row shows the commenter's avatar, name, minute-level time and
 * text. Comments whose commenttype is not "0" are rendered as "回复@name: content", with the name in
 * blue and not underlined. The list can be replaced through setListData or grown through addData,
 * and both refresh the view.
 */
package net.telvonix.yygk.ui.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.schedule.beans.DailyCommentBean;
import net.telvonix.yygk.util.DateUtil;

public class ScheduleCommentAdapter extends BaseAdapter{
    private Context context;
    /**
     * Stays null until set, and getCount reports 0 while it is null.
     */
    public List<DailyCommentBean> beanList;

    public ScheduleCommentAdapter(Context context) {
        this.context = context;
    }

    public void setListData(List<DailyCommentBean> beanList){
        // The given list is kept by reference rather than copied into a new one.
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    public void addData(DailyCommentBean bean) {
        // Created on first add, so adding works before setListData is ever called.
        if (beanList == null) beanList = new ArrayList<>();
        beanList.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList == null ? null : beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when items shift.
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, which is why the
        // ViewHolder lint warning is suppressed.
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_schedule_comment_item, null);
        ImageView avatarImage = (ImageView)contentView.findViewById(R.id.activity_schedule_comment_item_avatarImage);
        TextView nameText = (TextView)contentView.findViewById(R.id.activity_schedule_comment_item_nameText);
        TextView timeText = (TextView)contentView.findViewById(R.id.activity_schedule_comment_item_timeText);
        TextView contentText = (TextView)contentView.findViewById(R.id.activity_schedule_comment_item_contentText);
        View line = contentView.findViewById(R.id.activity_schedule_comment_item_line);
        DailyCommentBean bean = beanList.get(position);
        // If the avatar lookup or display throws, the error is printed and the row is still built
        // without the avatar.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.getCommenterid());
            UserService.displayAvatar(tempUser, avatarImage);
        }catch (Exception e) {
            e.printStackTrace();
        }
        nameText.setText(bean.getCommenter());
        timeText.setText(DateUtil.getDateForMinute(bean.getTime()));
        contentText.setText(bean.getContent());
        // "0" marks a plain comment. Any other value builds the reply form, which replaces the
        // plain text set just above.
        if (!bean.getCommenttype().equals("0")) {
            String spanstr = "@"+bean.getBe_commenter();
            SpannableString spannableString = new SpannableString(spanstr);
            // onClick does nothing; the span only changes how the name is drawn.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.BLUE);
                }

            }, 0, spanstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText("");
            contentText.append("回复");
            contentText.append(spannableString);
            contentText.append(": ");
            contentText.append(bean.getContent());
            // Without LinkMovementMethod the clickable span would not receive touches.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        }
        // The last row hides its separator line.
        if (position == beanList.size()-1){
            line.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

}
