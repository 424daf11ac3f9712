/*
 * Binds a list of work-show posts to recycled Android list rows, keeping each row's looked-up
 * views in a ViewHolder stored as the row's tag. getView fills in the avatar, author, text,
 * attachment grid, voice clip, linked customer, location, posting time, like state, liker names
 * and a collapsible comment list. Taps are not handled here: each one goes to the ClickListener,
 * usually with the row position. The datas list is shared with callers through getDatas, setDatas
 * and addDatas, and each setter calls notifyDataSetChanged so visible rows rebind. Attachment cell
 * size comes from itemWidth, which is fixed once at construction.
 */
package net.telvonix.yygk.ui.workshow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import net.telvonix.yygk.ui.workshow.ShowListResult.RowsBean;
import net.telvonix.yygk.ui.workshow.ShowListResult.RowsBean.LikesBean;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMLocalCacheUtils;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMPathUtils;

public class WorkShowAdapter extends BaseAdapter {

    Context context;
    ClickListener listener;
    /**
     * Pixel size of one square attachment cell, computed only in the constructor and reused by
     * every getView call to size the grid.
     */
    int itemWidth;

    /**
     * Receives every tap from a row; position is the index into datas at the time the row was
     * bound. reply and deleteComment are not called in this file, but the listener is also handed
     * to each row's SimpleCommentAdapter together with the row position.
     */
    interface ClickListener {
        void userClick(String userId);

        void locationClick(String location, String latlong);

        void crmClick(String crmno);

        void likeClick(int position);

        void comment(int position);

        void reply(int position, int commentPosition);

        void delete(int position);

        void deleteComment(int position, int commentPosition);

        /**
         * Only reachable from posts whose creator is the current user, since the range view is
         * hidden on all other rows.
         */
        void visibleRange(int position);
    }

    public WorkShowAdapter(Context context, ClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Integer division of the screen width minus 65dp, split into three cells; for example a
        // 1080 px screen where dp2px(65.0F) returns 195 gives (1080 - 195) / 3 = 295 px per cell.
        // It reads App.ctx resources, not the passed context, and is not recomputed if the display
        // width later changes.
        itemWidth = (App.ctx.getResources().getDisplayMetrics().widthPixels - PixelUtils.dp2px(65.0F)) / 3;
    }

    /**
     * Starts as an empty list; after setDatas it is the caller's list itself, not a copy, so later
     * addDatas calls append into that same list.
     */
    List<RowsBean> datas = new ArrayList<>();

    /**
     * Returns the live backing list; a caller that edits it must call notifyDataSetChanged for
     * rows to refresh.
     */
    public List<RowsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<RowsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<RowsBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // setDatas accepts null, so both getCount and getItem guard against a null list; a null
        // list shows as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // holder caches the row's views; when convertView is reused, its tag supplies them without
        // more findViewById calls.
        ViewHolder holder;
        View _convertView = convertView;
        if (_convertView == null) {
            holder = new ViewHolder();
            _convertView = LayoutInflater.from(context).inflate(R.layout.adapter_workshow, null);
            holder.creategroupimgfriend = (ImageView) _convertView.findViewById(R.id.workshow_item_creatorid);
            holder.workshowitemrange = (TextView) _convertView.findViewById(R.id.workshow_item_range);
            holder.workshowitemcreator = (TextView) _convertView.findViewById(R.id.workshow_item_creator);
            holder.workshowitemcontent = (TextView) _convertView.findViewById(R.id.workshow_item_content);
            holder.workshowitemattachments = (ExpandGridView) _convertView.findViewById(R.id.workshow_item_attachments);
            holder.workshowitemdurationtime = (TextView) _convertView.findViewById(R.id.workshow_item_durationtime);
            holder.workshowitemvoice = (LinearLayout) _convertView.findViewById(R.id.workshow_item_voice);
            holder.workshow_item_voice_btn = (VoicePlayButton) _convertView.findViewById(R.id.workshow_item_voice_btn);
            holder.workshowitemclientcompanyname = (TextView) _convertView.findViewById(R.id.workshow_item_clientcompanyname);
            holder.workshowitemlocation = (TextView) _convertView.findViewById(R.id.workshow_item_location);
            holder.workshowitemcreatetime = (TextView) _convertView.findViewById(R.id.workshow_item_createtime);
            holder.workshow_item_delete = (TextView) _convertView.findViewById(R.id.workshow_item_delete);
            holder.workshowitemlikes = (TextView) _convertView.findViewById(R.id.workshow_item_likes);
            holder.workshow_item_like_comments_lnr = (LinearLayout) _convertView.findViewById(R.id.workshow_item_like_comments_lnr);
            holder.workshow_item_like_comments_line = _convertView.findViewById(R.id.workshow_item_like_comments_line);
            holder.workshow_item_like_lnr = (LinearLayout) _convertView.findViewById(R.id.workshow_item_like_lnr);
            holder.workshow_item_comments_lnr = (LinearLayout) _convertView.findViewById(R.id.workshow_item_comments_lnr);
            holder.workshow_item_like = (TextView) _convertView.findViewById(R.id.workshow_item_like);
            holder.workshowitemcommentnum = (TextView) _convertView.findViewById(R.id.workshow_item_commentnum);
            holder.workshowitemcomments = (ExpandListView) _convertView.findViewById(R.id.workshow_item_comments);
            _convertView.setTag(holder);
        } else {
            holder = (ViewHolder) _convertView.getTag();
        }
        // Looked up on every bind instead of being cached in the holder; it is final so the click
        // listener below can change its text.
        final TextView workshow_item_comments_more = (TextView) _convertView.findViewById(R.id.workshow_item_comments_more);
        final RowsBean bean = datas.get(position);

        // Any exception from the user lookup or avatar load is only printed, and the row continues
        // binding with the avatar left as it was.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.creatorid);
            UserService.displayAvatar(tempUser, holder.creategroupimgfriend);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.creategroupimgfriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.userClick(bean.creatorid);
            }
        });
        holder.workshowitemcreator.setText(bean.creator);
        holder.workshowitemcreator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.userClick(bean.creatorid);
            }
        });
        // Range and delete controls appear only when the creator id equals the current user's id;
        // on other rows they are hidden, so their listeners from an earlier binding of a recycled
        // row cannot be tapped.
        if (bean.creatorid.equals(App.ctx.getUserId_2())) {
            holder.workshowitemrange.setVisibility(View.VISIBLE);
            holder.workshowitemrange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.visibleRange(position);
                }
            });
            holder.workshow_item_delete.setVisibility(View.VISIBLE);
            holder.workshow_item_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.delete(position);
                }
            });
        } else {
            holder.workshowitemrange.setVisibility(View.GONE);
            holder.workshow_item_delete.setVisibility(View.GONE);
        }
        holder.workshowitemcontent.setVisibility(TextUtils.isEmpty(bean.content) ? View.GONE : View.VISIBLE);
        holder.workshowitemcontent.setText(EmotionHelper.replace(context, bean.content.toString(), holder.workshowitemcontent));

        // A new AttachmentAdapter is built on each bind, so recycled grids never keep a previous
        // post's attachments.
        AttachmentAdapter attachmentAdapter = new AttachmentAdapter(context, holder.workshowitemattachments,
                false, itemWidth);
        attachmentAdapter.setList(bean.attachments);
        holder.workshowitemattachments.setVisibility(bean.attachments.size() == 0 ? View.GONE : View.VISIBLE);

        // More than four attachments use a 3-column grid. Its height is itemWidth times the
        // number of rows, rounded up, so 6 attachments give 2 rows and 7 give 3.
        if (bean.attachments.size() > 4) {
            holder.workshowitemattachments.setNumColumns(3);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.workshowitemattachments.getLayoutParams();
            params.width = itemWidth * 3;
            params.height = itemWidth * ((bean.attachments.size() + 2) / 3);
            holder.workshowitemattachments.setLayoutParams(params);
        } else if (bean.attachments.size() > 1) {
            holder.workshowitemattachments.setNumColumns(2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.workshowitemattachments.getLayoutParams();
            params.width = itemWidth * 2;
            params.height = itemWidth * ((bean.attachments.size() + 1) / 2);
            holder.workshowitemattachments.setLayoutParams(params);
        } else if (bean.attachments.size() == 1) {
            holder.workshowitemattachments.setNumColumns(1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.workshowitemattachments.getLayoutParams();
            params.width = itemWidth * 1;
            params.height = itemWidth;
            holder.workshowitemattachments.setLayoutParams(params);
        }

        holder.workshowitemattachments.setAdapter(attachmentAdapter);
        // The voice block is shown only when the voice has a file number; the local path is built
        // from filename, while the download URL is built from fileno.
        if (TextUtils.isEmpty(bean.voice.fileno)) {
            holder.workshowitemvoice.setVisibility(View.GONE);
        } else {
            holder.workshowitemvoice.setVisibility(View.VISIBLE);

            String path = LCIMPathUtils.getAudioCachePath(context, bean.voice.filename);
            // The play button gets the cache path on every bind, and a download to that path is
            // started on every bind of a row that has voice.
            holder.workshow_item_voice_btn.setPath(path);
            // 音频文件下载到本地
            LCIMLocalCacheUtils.downloadFileAsync(App.ctx.downloadFileUrl(bean.voice.fileno), path);

            // The duration is shown with a trailing double-quote mark appended directly after the
            // number.
            holder.workshowitemdurationtime.setText(bean.voice.durationtime + "\"");
        }
        // Visibility depends on crmno, but the shown text uses clientcompanyname, and a tap sends
        // crmno to the listener.
        holder.workshowitemclientcompanyname.setVisibility(TextUtils.isEmpty(bean.crmno) ? View.GONE : View.VISIBLE);
        holder.workshowitemclientcompanyname.setText("关联客户：" + bean.clientcompanyname);
        holder.workshowitemclientcompanyname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.crmClick(bean.crmno);
            }
        });
        // Visibility depends on latlong, not on the location text, so a post with coordinates but
        // empty location text still shows an empty, clickable view.
        holder.workshowitemlocation.setVisibility(TextUtils.isEmpty(bean.latlong) ? View.GONE : View.VISIBLE);
        holder.workshowitemlocation.setText(bean.location);
        holder.workshowitemlocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.locationClick(bean.location, bean.latlong);
            }
        });

        // Time label rule: if the post's date equals today's date string, only the time from
        // getMinute is shown; otherwise, if DateUtil.getDateSubstring(..., 4) gives the same value
        // for both dates, month-day and hour-minute are shown; in every other case the full date
        // string is shown.
        String date = DateUtil.getDate(bean.createtime);
        String currentDate = DateFormatUtil.getNowDateHString();
        if (date.equals(currentDate)) {
            holder.workshowitemcreatetime.setText(DateUtil.getMinute(bean.createtime));
        } else {
            if (DateUtil.getDateSubstring(date, 4).equals(
                    DateUtil.getDateSubstring(currentDate, 4))) {
                holder.workshowitemcreatetime.setText(DateUtil
                        .getMMDD_HHMM(bean.createtime));
            } else {
                holder.workshowitemcreatetime.setText(date);
            }
        }


        // The liked icon is chosen when getLikeIndex finds the current user in the like list;
        // otherwise the not-liked icon stays.
        Drawable likeDra = context.getResources().getDrawable(R.drawable.workshow_like_no);
        if (getLikeIndex(bean.likes) != -1)
            likeDra = context.getResources().getDrawable(R.drawable.workshow_like_yes);
        holder.workshowitemlikes.setCompoundDrawablesWithIntrinsicBounds(likeDra, null, null, null);

        holder.workshowitemlikes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.likeClick(position);
            }
        });
        holder.workshowitemcommentnum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.comment(position);
            }
        });

        // The outer block is hidden only when both lists are empty, and the divider shows only
        // when both are non-empty; for example 2 likes and 0 comments show the block and the like
        // row, but hide the divider and the comment row.
        holder.workshow_item_like_comments_lnr.setVisibility(bean.comments.size() == 0 && bean.likes.size() == 0 ?
                View.GONE : View.VISIBLE);
        holder.workshow_item_like_comments_line.setVisibility(bean.comments.size() == 0 || bean.likes.size() == 0 ?
                View.GONE : View.VISIBLE);
        holder.workshow_item_like_lnr.setVisibility(bean.likes.size() == 0 ? View.GONE : View.VISIBLE);
        holder.workshow_item_comments_lnr.setVisibility(bean.comments.size() == 0 ? View.GONE : View.VISIBLE);
        setLikes(holder.workshow_item_like, bean.likes);
        // Collapsed posts with more than three comments show three; otherwise all are shown. For
        // example, 5 comments show 3 until expanded, and 2 comments always show 2.
        final SimpleCommentAdapter commentAdapter = new SimpleCommentAdapter(context, bean.comments,
                (bean.comments.size() > 3 && !bean.commentVisiAll) ? 3 : bean.comments.size(), listener, position);
        holder.workshowitemcomments.setAdapter(commentAdapter);
        // The expanded flag lives on the bean, not the view, so the expanded or collapsed state
        // survives scrolling and row recycling.
        workshow_item_comments_more.setText(bean.commentVisiAll ? "隐藏更多评论" : "查看更多评论");
        workshow_item_comments_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter and label are updated first, and the flag is flipped last, so each
                // branch tests the state from before the tap.
                if (bean.commentVisiAll) {
                    commentAdapter.setVisibleSize(bean.comments.size() > 3 ? 3 : bean.comments.size());
                    workshow_item_comments_more.setText("查看更多评论");
                } else {
                    commentAdapter.setVisibleSize(bean.comments.size());
                    workshow_item_comments_more.setText("隐藏更多评论");
                }
                bean.commentVisiAll = !bean.commentVisiAll;
            }
        });
        return _convertView;
    }

    /**
     * Linear scan returning the index of the first like whose user id matches the current user, or
     * -1 when there is none or the list is empty.
     */
    public int getLikeIndex(List<LikesBean> likes) {
        String userid = App.ctx.getUserId_2();
        for (int i = 0; i < likes.size(); i++) {
            LikesBean likesBean = likes.get(i);
            if (likesBean.getUserid().equals(userid))
                return i;
        }
        return -1;
    }

    /**
     * Rebuilds the text from scratch so a recycled TextView keeps no names from another post.
     * Names are joined by a full-width comma, and each name is a separate clickable span that
     * opens that user.
     */
    public void setLikes(TextView tv, List<LikesBean> likes) {
        tv.setText("");
        for (int i = 0; i < likes.size(); i++) {
            final LikesBean bean = likes.get(i);
            if (i != 0)
                tv.append("，");

            String spanstr = bean.username;
            SpannableString spannableString = new SpannableString(spanstr);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The span draws in the workshowtitle color with no underline, so names look
                    // like titles instead of default links.
                    ds.setColor(context.getResources().getColor(R.color.workshowtitle));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    listener.userClick(bean.userid);
                }
            };
            // The span covers exactly the name. Exclusive bounds keep the separator appended next
            // from joining the clickable region.
            spannableString.setSpan(clickableSpan, 0, spanstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(spannableString);
        }

        // Without LinkMovementMethod, the ClickableSpans would draw but would never receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Holds the views found once per inflated row; it is created only in getView and reused
     * through the row's tag.
     */
    private class ViewHolder {
        private ImageView creategroupimgfriend;
        private TextView workshowitemrange;
        private TextView workshowitemcreator;
        private TextView workshowitemcontent;
        private ExpandGridView workshowitemattachments;
        private TextView workshowitemdurationtime;
        private LinearLayout workshowitemvoice;
        private VoicePlayButton workshow_item_voice_btn;
        private TextView workshowitemclientcompanyname;
        private TextView workshowitemlocation;
        private TextView workshowitemcreatetime;
        private TextView workshow_item_delete;
        private TextView workshowitemlikes;
        private LinearLayout workshow_item_like_comments_lnr;
        private View workshow_item_like_comments_line;
        private LinearLayout workshow_item_like_lnr;
        private LinearLayout workshow_item_comments_lnr;
        private TextView workshow_item_like;
        private TextView workshowitemcommentnum;
        private ExpandListView workshowitemcomments;
    }
}
