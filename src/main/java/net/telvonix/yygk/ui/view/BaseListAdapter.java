package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of T. Subclasses write getView and read ctx, datas and inflater.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context ctx;
    protected LayoutInflater inflater;
    protected List<T> datas = new ArrayList<T>();

    public BaseListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the given list itself (not a copy); null means an empty list.
     */
    public BaseListAdapter(Context ctx, List<T> datas) {
        this(ctx);
        if (datas != null) {
            this.datas = datas;
        }
    }

    /**
     * Replaces the rows with the given list (kept by reference) and redraws.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
