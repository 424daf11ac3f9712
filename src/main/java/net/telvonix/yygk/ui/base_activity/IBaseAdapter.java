/*
 * Base list adapter that keeps its rows in objects. When that list is null or empty, it reports
 * exactly one row and returns a placeholder view instead of item rows. Subclasses build real rows
 * in getItemView and may supply the placeholder through getEmptyView; if that returns null, the
 * iempty_view layout is inflated. The placeholder is built once and cached in emptyView.
 * isForceShowEmpty decides whether the placeholder fills the list or collapses to zero height.
 */
package net.telvonix.yygk.ui.base_activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

/**
 * 自定义适配器
 *
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {

    protected List<T> objects = new ArrayList<T>();
    private View emptyView;
    protected boolean isForceShowEmpty = true;

    public List<T> getObjects() {
        return objects;
    }

    /**
     * The caller's list is kept itself, not copied, so later changes to it by the caller appear on
     * the next redraw. A null argument is ignored.
     */
    public void setObjects(List<T> objects) {
        if (objects != null) {
            this.objects = objects;
            notifyDataSetChanged();
        }
    }

    public void setForceShowEmpty(boolean isForceShow) {
        isForceShowEmpty = isForceShow;
    }

    public void addObjects(List<T> objects) {
        if (objects != null && objects.size() != 0) {
            this.objects.addAll(objects);
            notifyDataSetChanged();
        }
    }

    public void removeObject(int position) {
        // An out-of-range position throws from List.remove before any notification is sent.
        objects.remove(position);
        notifyDataSetChanged();
    }

    public void clearObjects() {
        if (objects != null) {
            objects.clear();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        // An empty list reports one row, so the list view still calls getView once to show the
        // placeholder; getItem returns null for that row.
        return isObjectEmpty() ? 1 : objects.size();
    }

    @Override
    public T getItem(int position) {
        return isObjectEmpty() ? null : objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View emptyView ;
        if (isObjectEmpty()) {
            if (this.emptyView == null) {
                this.emptyView = getEmptyView();
                if (this.emptyView == null) {
                    this.emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iempty_view, null);
                }
            }

            AbsListView.LayoutParams lps = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int headerHeight = getHeaderHeight(parent);

            lps.width = parent.getWidth();

            if (isForceShowEmpty) {
                // fill the list height below the last child view
                lps.height = parent.getHeight() - headerHeight;
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                lps.height = 0;
                this.emptyView.setVisibility(View.GONE);
            }

            this.emptyView.setLayoutParams(lps);
            emptyView = this.emptyView;
        } else {
            // A recycled placeholder must never reach getItemView as a convertView, so it is
            // replaced with null, and the subclass builds a fresh row.
            convertView = (convertView != null && convertView == this.emptyView) ? null : convertView;
            emptyView = getItemView(position, convertView, parent);
        }
        return emptyView;
    }

    /**
     * height of the last child view of the list
     */
    private int getHeaderHeight(ViewGroup parent) {
        // This measures the last child currently attached to the list, or returns 0 when the list
        // has no children yet.
        int headerCount = parent.getChildCount();

        return headerCount > 0 ? parent.getChildAt(headerCount - 1).getHeight() : 0;
    }

    public boolean isObjectEmpty() {
        return objects == null || objects.size() == 0;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public abstract View getEmptyView();

}
