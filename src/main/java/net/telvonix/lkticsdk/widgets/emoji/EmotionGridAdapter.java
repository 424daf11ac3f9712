/*
 * Supplies one page of the emoji grid. Each emoji name is drawn through EmotionHelper, and one
 * extra cell at the end shows the delete icon.
 */
package net.telvonix.lkticsdk.widgets.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.R;

/**
 * 表情选项的内容视图
 */

public class EmotionGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> datas = new ArrayList<>();
    /**
     * Square cell size in pixels, computed once on first use.
     */
    private int itemW, itemH;

    public EmotionGridAdapter(Context ctx, List<String> datas) {
        this.context = ctx;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // One more than the number of names, for the trailing delete cell. For example, 20 names
        // give 21 cells.
        return datas.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_emotion_item, viewGroup, false);
            holder.imageView = (ImageView) view.findViewById(R.id.emotionImageView);
            // The holder is stored under an id key, so the view's plain tag stays free.
            view.setTag(R.id.emoji_image, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.emoji_image);
        }

        // The cell size is fixed when the first view is built, from the grid's measured size, for
        // 7 columns by 3 rows. A 720 by 270 grid gives min(102, 90) = 90. Later size changes do
        // not update it.
        if (itemH == 0 || itemW == 0) {
            int containerW = viewGroup.getMeasuredWidth();
            int containerH = viewGroup.getMeasuredHeight();
            itemH = itemW = Math.min(containerW / 7, containerH / 3);
        }
        holder.imageView.getLayoutParams().width = itemW;
        holder.imageView.getLayoutParams().height = itemH;

        // The last position has no name behind it and shows the delete icon.
        if (i == getCount() - 1) {//最后一项,退格
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_delete));
        } else {
            String emotion = datas.get(i);
            holder.imageView.setImageDrawable(EmotionHelper.getDrawableByName(context, emotion));
        }

        return view;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
