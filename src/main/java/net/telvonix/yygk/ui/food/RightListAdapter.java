/*
 * Renders the flat dish list of the menu screen. Each row shows the dish, its price and booked
 * count, plus either quantity buttons or like/dislike counters, depending on setToolState. It
 * keeps the caller's list without copying, so the caller's changes appear after
 * notifyDataSetChanged. Clicks only report the row position to RightAdapterListener; the adapter
 * itself only reads bean data.
 */
package net.telvonix.yygk.ui.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;

public class RightListAdapter extends BaseAdapter {

    private Context context;
    private List<SubRowsBean> list;
    private RightAdapterListener listener;
    private DisplayImageOptions options;

    public RightListAdapter(Context context, List<SubRowsBean> list, RightAdapterListener listener) {
        this.context = context;
        // The caller's list reference is kept, so the caller must change it in place for the rows
        // to follow.
        this.list = list;
        this.listener = listener;
        // Shows a placeholder while an image loads and caches images in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Read during each getView call, so a change takes effect only after notifyDataSetChanged.
     */
    private boolean showTools;

    public void setToolState(boolean showTools) {
        this.showTools = showTools;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and reused through the view's tag when
        // the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_menu_right, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.ll_tool = convertView.findViewById(R.id.ll_tool);
            viewHolder.ll_remove = convertView.findViewById(R.id.ll_remove);
            viewHolder.image_remove = (ImageView) convertView.findViewById(R.id.image_remove);
            viewHolder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
            viewHolder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            viewHolder.ll_like = convertView.findViewById(R.id.ll_like);
            viewHolder.text_like = (TextView) convertView.findViewById(R.id.text_like);
            viewHolder.text_unlike = (TextView) convertView.findViewById(R.id.text_unlike);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SubRowsBean item = list.get(position);
        viewHolder.name.setText(item.name);
        viewHolder.state.setText("已预订 " + item.subscribe);
        viewHolder.price.setText("¥ " + item.price);
        viewHolder.text_count.setText(item.count + "");

        List<SubRowsBean> brotherList = item.parent.subrows;
        // Compared by identity with the first dish of its parent, so a title header appears once
        // per category inside the single flat list; this needs parent to be set.
        if (item == brotherList.get(0)) {
            viewHolder.title.setText(item.parent.title);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        // The decrement controls are hidden while the count is zero.
        if (item.count == 0) {
            viewHolder.ll_remove.setVisibility(View.GONE);
        } else {
            viewHolder.ll_remove.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind, because a recycled row would otherwise report the
        // position it was first bound to.
        viewHolder.image_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemNumberChange(position, -1);
            }
        });
        viewHolder.image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemNumberChange(position, 1);
            }
        });

        /**
         * 点赞踩 显示数字
         */
        viewHolder.text_like.setText(item.like);
        viewHolder.text_unlike.setText(item.unlike);
        /**
         * 点赞踩 根据状态设置图标和颜色
         */
        if ("1".equals(item.status)) {
            viewHolder.text_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
            viewHolder.text_unlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unlike_normal, 0, 0, 0);
            viewHolder.text_like.setTextColor(context.getResources().getColor(R.color.oranger2));
            viewHolder.text_unlike.setTextColor(context.getResources().getColor(R.color.black3));
        } else if ("-1".equals(item.status)) {
            viewHolder.text_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_normal, 0, 0, 0);
            viewHolder.text_unlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unlike, 0, 0, 0);
            viewHolder.text_like.setTextColor(context.getResources().getColor(R.color.black3));
            viewHolder.text_unlike.setTextColor(context.getResources().getColor(R.color.oranger2));
        } else {

            viewHolder.text_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_normal, 0, 0, 0);
            viewHolder.text_unlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unlike_normal, 0, 0, 0);
            viewHolder.text_like.setTextColor(context.getResources().getColor(R.color.black3));
            viewHolder.text_unlike.setTextColor(context.getResources().getColor(R.color.black3));
        }
        /**
         * 点赞
         */
        viewHolder.text_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.chageLikeStatus(position, "1");
            }
        });
        /**
         * 点踩
         */
        viewHolder.text_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.chageLikeStatus(position, "-1");
            }
        });


        // When ordering is open the quantity controls replace the like counters, and when it is
        // closed the like counters replace the quantity controls.
        if (showTools) {
            viewHolder.ll_tool.setVisibility(View.VISIBLE);
            viewHolder.ll_like.setVisibility(View.GONE);
        } else {
            viewHolder.ll_tool.setVisibility(View.GONE);
            viewHolder.ll_like.setVisibility(View.VISIBLE);
        }

        //存放图片的路径
        String url_picture_path = App.ctx.getUrlPath().replace("/Liems/", "");
        String imagePath = url_picture_path + item.img;

        ImageLoader.getInstance().displayImage(imagePath, viewHolder.image, options, null);
        return convertView;
    }

    /**
     * 订餐数量变化和点赞点踩的回调
     */
    public interface RightAdapterListener {
        /**
         * @param offset 增加1 or 删除 -1
         */
        void onItemNumberChange(int pos, int offset);

        /**
         * 点赞点踩
         * @param status 1:点赞, -1:点踩
         */
        void chageLikeStatus(int pos, String status);
    }

    /**
     * Child views of one row, stored as that row's tag.
     */
    private class ViewHolder {
        ImageView image;
        TextView title;
        TextView name;
        TextView state;
        TextView price;

        View ll_tool;
        View ll_remove;
        ImageView image_remove;
        ImageView image_add;
        TextView text_count;

        View ll_like;
        TextView text_like;
        TextView text_unlike;
    }

}
