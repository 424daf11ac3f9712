/*
 * Renders the flat dish list for the booking screen. Each row shows name, price, count and image,
 * and the category title appears above the first dish of each category. The add and remove buttons
 * report the position and ±1 to the listener, which changes the count and refreshes. showTools
 * picks between the ordering controls and the like panel.
 */
package net.telvonix.yygk.ui.foodorder.list;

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

/**
 * 预定点餐右侧列表  物品条目信息
 */
public class OrderRightListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListBean.RowsBean.SubrowsBean> list;
    private RightAdapterListener listener;
    private boolean showTools;
    private DisplayImageOptions options;

    public OrderRightListAdapter(Context context, List<OrderListBean.RowsBean.SubrowsBean> list, RightAdapterListener orderListAdapterListener) {
        this.context = context;
        // The list is kept as given, so the owner's in-place changes show after
        // notifyDataSetChanged.
        this.list = list;
        this.listener = orderListAdapterListener;
        // Shows a placeholder while loading and caches images both in memory and on disk.
        options =  new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();;
    }

    /**
     * Takes effect only when rows are next bound, so the caller has to refresh the list.
     */
    public void setToolState(boolean show) {
        showTools = show;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are read straight from the list by position, so no item or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled, and the holder saves the findViewById lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_menu_right, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.ll_tool = convertView.findViewById(R.id.ll_tool);
            viewHolder.ll_remove = convertView.findViewById(R.id.ll_remove);
            viewHolder.image_remove = (ImageView)convertView.findViewById(R.id.image_remove);
            viewHolder.image_add = (ImageView)convertView.findViewById(R.id.image_add);
            viewHolder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            viewHolder.ll_like = convertView.findViewById(R.id.ll_like);
            viewHolder.text_like = (TextView) convertView.findViewById(R.id.text_like);
            viewHolder.text_unlike = (TextView) convertView.findViewById(R.id.text_unlike);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderListBean.RowsBean.SubrowsBean item = list.get(position);
        viewHolder.name.setText(item.getName());
        viewHolder.price.setText("¥ " + item.getPrice());
        viewHolder.text_count.setText(item.getCount()+"");
        // getRowsBean is set in sortData. The title shows only when this item is the very same
        // object as the first dish of its category.
        List<OrderListBean.RowsBean.SubrowsBean> brothers = item.getRowsBean().getSubrows();
        if (item == brothers.get(0)) {
            viewHolder.title.setText((item.getRowsBean()).getTitle());
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        // At count zero the remove control is hidden, so a row cannot be lowered below zero from
        // here.
        if(item.getCount() == 0){
            viewHolder.ll_remove.setVisibility(View.GONE);
        }else{
            viewHolder.ll_remove.setVisibility(View.VISIBLE);
        }
        // The listeners are attached again on every bind because a recycled row must report its
        // current position.
        viewHolder.image_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemNumberChange(position,-1);
            }
        });
        viewHolder.image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemNumberChange(position,1);
            }
        });

        if (showTools) {
            viewHolder.ll_tool.setVisibility(View.VISIBLE);
            viewHolder.ll_like.setVisibility(View.GONE);
        } else {
            viewHolder.ll_tool.setVisibility(View.GONE);
            viewHolder.ll_like.setVisibility(View.VISIBLE);
        }
        // Removes every "/Liems/" from the base path and then appends the item's image path.
        String imageUrl = App.ctx.getUrlPath().replace("/Liems/", "") + item.getImg();
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.image,
                options ,null);

        return convertView;
    }


    private class ViewHolder {
        ImageView image;
        TextView state;
        TextView title;
        TextView price;
        TextView name;

        View ll_tool;
        View ll_remove;
        ImageView image_remove;
        ImageView image_add;
        TextView text_count;

        View ll_like;
        TextView text_like;
        TextView text_unlike;

    }

    /**
     * The activity implements this interface; onItemNumberChange receives the row position and an
     * offset of ±1.
     */
    public interface RightAdapterListener {
        void chageLikeStatus(int position, String status);

        void onItemNumberChange(int pos,int offset);
    }
}
