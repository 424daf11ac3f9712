/*
 * Feeds a list of DynamicInfoBean entries into an AdapterView, one dynamic_item row per entry.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. It then binds the
 * entry's text, comment count and avatar, and wires three click targets that open the detail,
 * add-comment and per-user screens. The list is held by reference and swapped through setListData,
 * which triggers a redraw.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

public class DynamicAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the activities opened by row clicks.
     */
    private Context context;
    /**
     * May be null; getCount then reports 0 rows, so getView is never asked for an entry.
     */
    private List<DynamicInfoBean> infoBeanList;
    private LayoutInflater mInflater;

    public DynamicAdapter(Context context, List<DynamicInfoBean> list) {
        this.context = context;
        this.infoBeanList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference instead of copying it, then notifies observers so visible
     * rows are rebound; passing null empties the view.
     */
    public void setListData(List<DynamicInfoBean> mList) {
        this.infoBeanList = mList;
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
        // Row ids are positions, so an id does not stay with its entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so one is inflated, its child
        // views are looked up once and kept in the tag; later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.dynamic_item, null);

            holder.dynamic_content_lnr = (LinearLayout) convertView
                    .findViewById(R.id.dynamic_content_lnr);
            holder.dynamic_comment = (RelativeLayout) convertView
                    .findViewById(R.id.dynamic_comment);

            holder.headerView = convertView
                    .findViewById(R.id.head_diver);

            holder.ownerTextView = (TextView) convertView
                    .findViewById(R.id.dynamic_owner);
            holder.timeTextView = (TextView) convertView
                    .findViewById(R.id.dynamic_time);
            holder.locationTextView = (TextView) convertView
                    .findViewById(R.id.dynamic_location);
            holder.contentTextView = (TextView) convertView
                    .findViewById(R.id.dynamic_content);
            holder.headerImageView = (ImageView) convertView
                    .findViewById(R.id.dynamic_icon);

            holder.dynamic_comment_num = (TextView) convertView
                    .findViewById(R.id.dynamic_comment_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider block is hidden only above the first row. Both branches are needed because a
        // recycled row may still carry another position's visibility.
        if (position == 0) {
            holder.headerView.setVisibility(View.GONE);
        } else {
            holder.headerView.setVisibility(View.VISIBLE);
        }

        final DynamicInfoBean bean = infoBeanList.get(position);

        holder.ownerTextView.setText(bean.name);
        holder.timeTextView.setText(bean.title);
        holder.locationTextView.setText(bean.location);
        holder.contentTextView.setText(bean.content);

        // The label is reset to the placeholder first because the row may be recycled. A count
        // replaces it only when non-null, non-empty and not "0", so "3" shows as 3 while "0" keeps
        // the label.
        holder.dynamic_comment_num.setText("评论");
        if (bean.comment != null && !bean.comment.equals("") && !bean.comment.equals("0")) {
            holder.dynamic_comment_num.setText(bean.comment);
        }
        // Any exception from the cached user lookup or the avatar display is printed and
        // swallowed, so the rest of the row still renders.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.id);
            UserService.displayDynamicUser(tempUser, holder.headerImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are set on every bind, replacing those of the row's previous entry, and each
        // captures this position's final bean. The whole bean goes along as an extra, so its type
        // must be Serializable or Parcelable.
        holder.dynamic_content_lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, DynamicDetailActivity.class);
                it.putExtra("DynamicInfoBean", bean);
                Log.e("name", bean.name);
                Log.e("title", bean.title);
                context.startActivity(it);
            }
        });
        // The comment screen only needs the entry's no, passed as trendNo.
        holder.dynamic_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, DynamicCommentAddActivity.class);
                it.putExtra("trendNo", bean.no);
                context.startActivity(it);
            }
        });

        // The avatar opens the per-user screen, keyed by the entry's name and id.
        holder.headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, DynamicSelfActivity.class);
                it.putExtra("singleName", bean.name);
                it.putExtra("singleId", bean.id);
                context.startActivity(it);
            }
        });

        return convertView;
    }

    /**
     * Holds one inflated row's child views so that rebinding a recycled row avoids repeated
     * lookups.
     */
    class ViewHolder {
        // 单位和主题
        public TextView ownerTextView, timeTextView;
        // 地点 、评论数
        public TextView locationTextView,dynamic_comment_num;
        // 内容
        public TextView contentTextView;
        // 头像
        public ImageView headerImageView;
        // 区分色块
        public View headerView;
        // 评论
        public RelativeLayout  dynamic_comment;
        /**
         * Content area; tapping it opens the detail screen for the row's entry.
         */
        public LinearLayout   dynamic_content_lnr;
    }
}
