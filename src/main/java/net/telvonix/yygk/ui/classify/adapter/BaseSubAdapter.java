package net.telvonix.yygk.ui.classify.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 可拖拽分组中，打开一个分组后子列表（SubRecyclerView）的适配器基类。
 */
public abstract class BaseSubAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
