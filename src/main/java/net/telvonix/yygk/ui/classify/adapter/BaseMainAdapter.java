package net.telvonix.yygk.ui.classify.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 可拖拽分组的主列表（MainRecyclerView）适配器基类。
 */
public abstract class BaseMainAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
