/*
 * Binds a list of work-show posts into selectable rows. Each row shows the creator's avatar and
 * name, the text, an attachment grid, an optional voice clip, customer and location lines, and
 * likes and comments. Rows are held in datas, and a notifyDataSetChanged after each replace or
 * append makes the list call getView again. getView reuses inflated rows through ViewHolder tags
 * but builds new attachment and comment adapters on every bind. Tick taps are passed by row
 * position to the CheckListener given at construction, and the adapter never changes the
 * contentCheck or voiceCheck flags it reads.
 */
package net.telvonix.yygk.ui.workshow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.emoji.EmotionHelper;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMLocalCacheUtils;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMPathUtils;

public class WorkShowSelectAdapter extends BaseAdapter {

    Context context;

    /**
     * Starts as an empty list so addDatas works before any setDatas. After setDatas it is the
     * caller's own list object.
     */
    List<ShowListResult.RowsBean> datas = new ArrayList<>();

    /**
     * Pixel size of one square attachment cell, worked out once in the constructor and also handed
     * to each row's AttachmentSelectAdapter.
     */
    int itemWidth;

    CheckListener listener;

    /**
     * Each callback carries the adapter position of the row whose tick was tapped. picCheck is not
     * called in this file; the listener is passed to the attachment adapter, which receives the
     * same row position.
     */
    interface CheckListener {
        void contentCheck(int position);

        void picCheck(int position, int picIndex);

        void voiceCheck(int position);
    }

    public WorkShowSelectAdapter(Context context, CheckListener listener) {
        this.context = context;
        this.listener = listener;
        DisplayMetrics metrics = App.ctx.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // A third of the screen width after 65 dp is reserved, rounded down by integer division.
        // For example, a 1080 px screen at density 3 gives (1080 - 195) / 3 = 295.
        itemWidth = (width - PixelUtils.dp2px(65.0F)) / 3;
    }

    public List<ShowListResult.RowsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ShowListResult.RowsBean> datas) {
        // Stores the reference rather than copying, so later addDatas calls append into the list
        // the caller passed.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<ShowListResult.RowsBean> datas) {
        // Appends in place; the list must not be null here.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated. Recycled rows take them from the
        // tag, so every field bound below must be reset on each bind to avoid showing an earlier
        // post's values.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_workshow_select, null);
            viewHolder.creategroupimgfriend = (ImageView) convertView.findViewById(R.id.workshow_select_item_creatorid);
            viewHolder.workshowitemrange = (TextView) convertView.findViewById(R.id.workshow_select_item_range);
            viewHolder.workshowitemcreator = (TextView) convertView.findViewById(R.id.workshow_select_item_creator);
            viewHolder.workshow_select_item_content_lnr = (LinearLayout) convertView.findViewById(R.id.workshow_select_item_content_lnr);
            viewHolder.workshowitemcontent = (TextView) convertView.findViewById(R.id.workshow_select_item_content);
            viewHolder.workshow_select_item_content_check = (ImageView) convertView.findViewById(R.id.workshow_select_item_content_check);
            viewHolder.workshowitemattachments = (ExpandGridView) convertView.findViewById(R.id.workshow_select_item_attachments);
            viewHolder.workshowitemdurationtime = (TextView) convertView.findViewById(R.id.workshow_select_item_durationtime);
            viewHolder.workshowitemvoice = (LinearLayout) convertView.findViewById(R.id.workshow_select_item_voice);
            viewHolder.workshow_select_item_voice_btn = (VoicePlayButton) convertView.findViewById(R.id.workshow_select_item_voice_btn);
            viewHolder.workshow_select_item_voice_check = (ImageView) convertView.findViewById(R.id.workshow_select_item_voice_check);
            viewHolder.workshowitemclientcompanyname = (TextView) convertView.findViewById(R.id.workshow_select_item_clientcompanyname);
            viewHolder.workshowitemlocation = (TextView) convertView.findViewById(R.id.workshow_select_item_location);
            viewHolder.workshowitemcreatetime = (TextView) convertView.findViewById(R.id.workshow_select_item_createtime);
            viewHolder.workshow_select_item_delete = (TextView) convertView.findViewById(R.id.workshow_select_item_delete);
            viewHolder.workshowitemlikes = (TextView) convertView.findViewById(R.id.workshow_select_item_likes);
            viewHolder.workshow_select_item_like_comments_lnr = (LinearLayout) convertView.findViewById(R.id.workshow_select_item_like_comments_lnr);
            viewHolder.workshow_select_item_like_comments_line = convertView.findViewById(R.id.workshow_select_item_like_comments_line);
            viewHolder.workshow_select_item_like_lnr = (LinearLayout) convertView.findViewById(R.id.workshow_select_item_like_lnr);
            viewHolder.workshow_select_item_comments_lnr = (LinearLayout) convertView.findViewById(R.id.workshow_select_item_comments_lnr);
            viewHolder.workshow_select_item_like = (TextView) convertView.findViewById(R.id.workshow_select_item_like);
            viewHolder.workshowitemcommentnum = (TextView) convertView.findViewById(R.id.workshow_select_item_commentnum);
            viewHolder.workshowitemcomments = (ExpandListView) convertView.findViewById(R.id.workshow_select_item_comments);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Not cached in the holder, so this lookup runs on every bind.
        final TextView workshow_select_item_comments_more = (TextView) convertView.findViewById(R.id.workshow_select_item_comments_more);
        final ShowListResult.RowsBean bean = datas.get(position);
        // A failing user lookup or avatar display is only logged, so one bad creator id does not
        // stop the row from binding.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.creatorid);
            UserService.displayAvatar(tempUser, viewHolder.creategroupimgfriend);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.workshowitemcreator.setText(bean.creator);
        // The content block is hidden when the text is empty. The next line still calls toString
        // on content, so content must not be null.
        viewHolder.workshow_select_item_content_lnr.setVisibility(TextUtils.isEmpty(bean.content) ? View.GONE : View.VISIBLE);
        viewHolder.workshowitemcontent.setText(EmotionHelper.replace(context, bean.content.toString(), viewHolder.workshowitemcontent));
        viewHolder.workshow_select_item_content_check.setImageResource(bean.contentCheck ? R.drawable.check_ok : R.drawable.check_ng);
        viewHolder.workshow_select_item_content_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured per bind, so a recycled row reports the post it
                // currently shows.
                listener.contentCheck(position);
            }
        });
        final AttachmentSelectAdapter adapter;
        // A new adapter is created on each bind with this row's position, the shared listener and
        // itemWidth, so picture taps can report which row they belong to.
        adapter = new AttachmentSelectAdapter(context, viewHolder.workshowitemattachments, false, position, listener, itemWidth);
        adapter.setList(bean.attachments);
        // attachments must be non-null; an empty list hides the grid.
        viewHolder.workshowitemattachments.setVisibility(bean.attachments.size() == 0 ? View.GONE : View.VISIBLE);
        // More than 4 attachments use a 3-column grid sized by row count. Two to four use 2
        // columns, one or two cells high. A single attachment uses one square cell.
        if (bean.attachments.size() > 4) {
            viewHolder.workshowitemattachments.setNumColumns(3);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.workshowitemattachments.getLayoutParams();
            layoutParams.width = itemWidth * 3;
            // Rounding up counts a partial last row. For example, 6 attachments give 2 rows
            // (590 px at 295 px each), and 7 attachments give (7 + 2) / 3 = 3.
            layoutParams.height = itemWidth * ((bean.attachments.size() + 2) / 3);
            viewHolder.workshowitemattachments.setLayoutParams(layoutParams);
        } else if (bean.attachments.size() > 1) {
            viewHolder.workshowitemattachments.setNumColumns(2);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.workshowitemattachments.getLayoutParams();
            layoutParams.width = itemWidth * 2;
            // Two columns; 2 attachments give (2 + 1) / 2 = 1 row, while 3 or 4 give 2 rows, so
            // the grid is 2 cells wide and one or two cells high.
            layoutParams.height = itemWidth * ((bean.attachments.size() + 1) / 2);
            viewHolder.workshowitemattachments.setLayoutParams(layoutParams);
        } else if (bean.attachments.size() == 1) {
            viewHolder.workshowitemattachments.setNumColumns(1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.workshowitemattachments.getLayoutParams();
            layoutParams.width = itemWidth * 1;
            layoutParams.height = itemWidth;
            viewHolder.workshowitemattachments.setLayoutParams(layoutParams);

        }
        viewHolder.workshowitemattachments.setAdapter(adapter);

        // voice must be non-null; the voice block shows only when it has a file number.
        if (TextUtils.isEmpty(bean.voice.fileno)) {
            viewHolder.workshowitemvoice.setVisibility(View.GONE);
        } else {
            viewHolder.workshowitemvoice.setVisibility(View.VISIBLE);
            // The local cache path is derived from the voice file name, and each bind of a voice
            // row asks for the file to be downloaded into that path.
            String path = LCIMPathUtils.getAudioCachePath(context, bean.voice.filename);
            viewHolder.workshow_select_item_voice_btn.setPath(path);
            LCIMLocalCacheUtils.downloadFileAsync(App.ctx.downloadFileUrl(bean.voice.fileno), path);
            // The duration gets an apostrophe suffix, so 12 is shown as 12'.
            viewHolder.workshowitemdurationtime.setText(bean.voice.durationtime + "'");
            // The voice tick is set only inside this branch, so a row without voice keeps its
            // earlier state, hidden inside the gone block.
            viewHolder.workshow_select_item_voice_check.setImageResource(bean.voiceCheck ? R.drawable.check_ok : R.drawable.check_ng);
            viewHolder.workshow_select_item_voice_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.voiceCheck(position);
                }
            });
        }

        // Visibility depends on crmno, while the shown text is the fixed label plus
        // clientcompanyname.
        viewHolder.workshowitemclientcompanyname.setVisibility(TextUtils.isEmpty(bean.crmno) ? View.GONE : View.VISIBLE);
        viewHolder.workshowitemclientcompanyname.setText("关联客户：" + bean.clientcompanyname);
        // Visibility depends on latlong, while the shown text is location.
        viewHolder.workshowitemlocation.setVisibility(TextUtils.isEmpty(bean.latlong) ? View.GONE : View.VISIBLE);
        viewHolder.workshowitemlocation.setText(bean.location);
        viewHolder.workshowitemcreatetime.setText(bean.createtime);

        Drawable drawable = context.getResources().getDrawable(R.drawable.workshow_like_no);
        // The filled like icon is used only when the current user's id appears among the likes.
        if (getLikeIndex(bean.likes) != -1) {
            drawable = context.getResources().getDrawable(R.drawable.workshow_like_yes);
        }
        viewHolder.workshowitemlikes.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // The container shows if either list has entries. The divider shows only when both do: 2
        // likes and 0 comments show the container without the divider.
        viewHolder.workshow_select_item_like_comments_lnr.setVisibility(bean.comments.size() == 0 && bean.likes.size() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.workshow_select_item_like_comments_line.setVisibility(bean.comments.size() == 0 || bean.likes.size() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.workshow_select_item_like_lnr.setVisibility(bean.likes.size() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.workshow_select_item_comments_lnr.setVisibility(bean.comments.size() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.workshow_select_item_like.setText(getLikes(bean.likes));
         // A collapsed post with more than 3 comments shows only 3. For example, 5 comments show 3
         // collapsed and all 5 once commentVisiAll is set.
         final SimpleCommentAdapter commentAdapter = new SimpleCommentAdapter(context, bean.comments, bean.comments.size() > 3 && !bean.commentVisiAll ? 3 : bean.comments.size(), null, position);
        viewHolder.workshowitemcomments.setAdapter(commentAdapter);
        workshow_select_item_comments_more.setText(bean.commentVisiAll ? "隐藏更多评论" : "查看更多评论");
        //点击查看更多评论
        workshow_select_item_comments_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible count and label change directly on this row's comment adapter. The
                // flag is then flipped on the bean, so a later rebind of the row builds the
                // adapter with the same expanded or collapsed state.
                if (bean.commentVisiAll) {
                    commentAdapter.setVisibleSize(bean.comments.size() > 3 ? 3 : bean.comments.size());
                    workshow_select_item_comments_more.setText("查看更多评论");
                } else {
                    commentAdapter.setVisibleSize(bean.comments.size());
                    workshow_select_item_comments_more.setText("隐藏更多评论");
                }
                bean.commentVisiAll = !bean.commentVisiAll;
            }
        });

        return convertView;
    }

    /**
     * Holds child views found at inflation, kept on the row with setTag so recycled rows skip the
     * findViewById calls.
     */
    private class ViewHolder {
        private ImageView creategroupimgfriend;
        private TextView workshowitemrange;
        private TextView workshowitemcreator;
        private TextView workshowitemcontent;
        private LinearLayout workshow_select_item_content_lnr;
        private ImageView workshow_select_item_content_check;
        private ExpandGridView workshowitemattachments;
        private LinearLayout workshowitemvoice;
        private VoicePlayButton workshow_select_item_voice_btn;
        private TextView workshowitemdurationtime;
        private ImageView workshow_select_item_voice_check;
        private TextView workshowitemclientcompanyname;
        private TextView workshowitemlocation;
        private TextView workshowitemcreatetime;
        private TextView workshow_select_item_delete;
        private TextView workshowitemlikes;
        private LinearLayout workshow_select_item_like_comments_lnr;
        private View workshow_select_item_like_comments_line;
        private LinearLayout workshow_select_item_like_lnr;
        private LinearLayout workshow_select_item_comments_lnr;
        private TextView workshowitemcommentnum;
        private TextView workshow_select_item_like;
        private ExpandListView workshowitemcomments;

    }

    /**
     * Scans the likes in order for the current user's id and returns the first matching index, or
     * -1 if none match, including when the list is empty.
     */
    public int getLikeIndex(List<ShowListResult.RowsBean.LikesBean> beans) {
        int likeIndex = -1;
        String currentUser = App.ctx.getUserId_2();
        for (int i = 0; i < beans.size(); i++) {
            ShowListResult.RowsBean.LikesBean bean = beans.get(i);
            if (bean.getUserid().equals(currentUser)) {
                likeIndex = i;
                break;
            }
        }
        return likeIndex;
    }

    /**
     * Joins the usernames with full-width commas. Each name is added with a leading separator, and
     * the first character is then removed. For example, names A and B give "，A，B", then "A，B"; an
     * empty list gives "".
     */
    public String getLikes(List<ShowListResult.RowsBean.LikesBean> beans) {
        String likeStr = "";
        for (int i = 0; i < beans.size(); i++) {
            ShowListResult.RowsBean.LikesBean bean = beans.get(i);
            likeStr += "，" + bean.username;
        }
        if (!TextUtils.isEmpty(likeStr)) {
            likeStr = likeStr.substring(1);
        }
        return likeStr;
    }

}
