/*
 * Feeds a photo grid with up to MAX (9) picture paths, plus one trailing add-photo cell while
 * there is room. Paths come in through addPathList, which drops any beyond the cap. Each cell
 * decodes its file at a quarter of the width and height. Clicks go to the OnItemClick callback: a
 * photo cell reports the list and its index, and the add cell reports how many photos exist.
 */
package net.telvonix.yygk.ui.sign;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

/**
 * 外勤签到的照片格子：已拍的照片，最后一格是拍照按钮（最多MAX张）
 */
public class OuterPhotoAdapter extends BaseAdapter {

    public static final int MAX = 9;
    /**
     * getPathList returns this live list. Changes made through it bypass addPathList's cap and
     * show only after notifyDataSetChanged.
     */
    private List<String> pathList = new ArrayList<String>();
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void addPathList(List<String> list) {
        if (list != null) {
            for (String path : list) {
                // Paths past the cap are skipped without notice. For example, 7 held plus 4 given
                // keeps only the first 2 of the new ones.
                if (pathList.size() < MAX) {
                    pathList.add(path);
                }
            }
            // Called once after the loop, even when every path was dropped. A null list returns
            // before this, with no refresh.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With fewer than MAX photos, one extra cell is the add button. For example, 3 photos give
        // 4 cells, and 9 photos give 9 cells with no add cell.
        return pathList.size() < MAX ? pathList.size() + 1 : MAX;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no backing item, so it returns null.
        return position < pathList.size() ? pathList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_scan_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_item);
        if (position < pathList.size()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of the
            // pixels. A file that cannot be decoded yields a null bitmap and an empty cell.
            options.inSampleSize = 4;
            imageView.setImageBitmap(BitmapFactory.decodeFile(pathList.get(position), options));
        } else {
            imageView.setImageResource(R.drawable.add_unchecked);
        }
        // A new listener is set on every bind, so a recycled view reports the position it now
        // shows. With no callback set, clicks do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick == null) {
                    return;
                }
                if (position < pathList.size()) {
                    onItemClick.onClick(pathList, position);
                } else {
                    onItemClick.onAddPhoto(pathList.size());
                }
            }
        });
        return convertView;
    }

    public interface OnItemClick {
        /**
         * 点击已有照片
         */
        void onClick(List<String> pathList, int position);

        /**
         * 点击拍照格，count是已有照片数
         */
        void onAddPhoto(int count);
    }
}
