package net.telvonix.yygk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

/**
 * RecyclerView adapter over a list of T. Subclasses make holders in generateViewHolder and may
 * give several row types through getViewType. While isEmpty() holds, the list shows one empty
 * row (layout view_recycler_empty) that bindEmpty fills. A row tap goes to the
 * OnItemClickListener with the data index.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerVH<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the empty row; subclasses' own types must differ from it. */
    public static final int TYPE_EMPTY = -1000;

    protected Context context;
    private List<T> mDatas = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private boolean showEmpty = true;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract VH generateViewHolder(ViewGroup parent, int viewType);

    /** Row type of the item at position; 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    public boolean isEmpty() {
        return showEmpty && mDatas.isEmpty();
    }

    /** false: no empty row when there is no data. */
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    /** Fills the empty row; it says "暂无数据" unless a subclass writes other text. */
    protected void bindEmpty(View itemView, Context context) {
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<T> getData() {
        return mDatas;
    }

    /** Replaces the rows with a copy of data (null gives none). */
    public void setData(List<T> data) {
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void addData(int position, T item) {
        mDatas.add(position, item);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? TYPE_EMPTY : getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recycler_empty, parent, false);
            return new RecyclerView.ViewHolder(empty) {
            };
        }
        return generateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            bindEmpty(holder.itemView, context);
            return;
        }
        final int index = position;
        // the row listener first, so that listeners an adapter sets in bindVH stay
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
            }
        });
        ((VH) holder).bindVH(context, getItem(position), position);
    }
}
