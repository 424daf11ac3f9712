package com.avoscloud.leanchatlib.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表条目的子控件缓存：第一次查找后存入条目的 tag。
 */
public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
