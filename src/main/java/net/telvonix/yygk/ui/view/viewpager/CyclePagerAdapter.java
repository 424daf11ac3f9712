package net.telvonix.yygk.ui.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter with one page per item of mDatas. Subclasses make a page's view in
 * instantiateItem(container, item, position); a tap on a page calls onItemClick with its item.
 */
public abstract class CyclePagerAdapter<T> extends PagerAdapter {

    private final List<T> mDatas = new ArrayList<>();

    public abstract View instantiateItem(ViewGroup container, T item, int position);

    public abstract void onItemClick(T item);

    /** Replaces the items and redraws the pages. */
    public void setmDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final T item = mDatas.get(position);
        View view = instantiateItem(container, item, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt after setmDatas. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
