/*
 * List adapter for the chef's view of dishes. Each SubRowsBean row shows name, price, booked count
 * and an image loaded by ImageLoader, with order and like controls hidden. Category headings come
 * from the data itself: a row shows its category title only if it is the first of that category's
 * dishes found in this adapter's list. Dishes not in the list are skipped, so the heading moves to
 * the next dish that is present.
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

/**
 * 厨师看到的菜品列表：每道菜的预订份数，不能点菜也不能赞踩
 */
public class ChefRightListAdapter extends BaseAdapter {

    private Context context;
    private List<SubRowsBean> list;
    private RightAdapterListener listener;
    private DisplayImageOptions options;

    public ChefRightListAdapter(Context context, List<SubRowsBean> list, RightAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        // One set of options for all rows: a placeholder while loading, with memory and disk
        // caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_menu_right, null);
        }
        SubRowsBean item = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // 每个分类的第一道菜上显示分类名
        if (item.parent != null && item.parent.subrows != null && item.parent.subrows.size() > 0
                && item == firstShown(item.parent)) {
            title.setText(item.parent.title);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.price)).setText("¥ " + item.price);
        ((TextView) convertView.findViewById(R.id.state)).setText("已预订 " + item.subscribe + " 份");
        // Hides the controls for ordering and liking dishes.
        convertView.findViewById(R.id.ll_tool).setVisibility(View.GONE);
        convertView.findViewById(R.id.ll_like).setVisibility(View.GONE);
        // The image URL is the app's base path with "/Liems/" removed, followed by img. Example: a
        // base of "X/Liems/" becomes "X", then img is added.
        String imageUrl = App.ctx.getUrlPath().replace("/Liems/", "") + item.img;
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) convertView.findViewById(R.id.image), options, null);
        return convertView;
    }

    /**
     * 分类中第一道在列表里显示的菜（没有预订的不显示）
     */
    private SubRowsBean firstShown(MenuBean menuBean) {
        // Walks the category in its own order and returns the first dish that list.contains finds.
        // If none is found it returns null, which never equals a row, so no heading shows.
        for (SubRowsBean bean : menuBean.subrows) {
            if (list.contains(bean)) {
                return bean;
            }
        }
        return null;
    }

    public interface RightAdapterListener {
        /**
         * @param offset 增加1 or 删除 -1
         */
        void onItemNumberChange(int pos, int offset);
    }
}
