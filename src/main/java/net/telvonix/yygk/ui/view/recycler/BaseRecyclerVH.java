package net.telvonix.yygk.ui.view.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder of a BaseRecyclerAdapter: inflates its row layout into the parent and binds one
 * item in bindVH.
 */
public abstract class BaseRecyclerVH<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerVH(View itemView) {
        super(itemView);
    }

    public BaseRecyclerVH(ViewGroup parent, @LayoutRes int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public abstract void bindVH(Context context, T data, int position);
}
