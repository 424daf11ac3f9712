package net.telvonix.yygk.ui.view.recycler;

/**
 * Row tap in a BaseRecyclerAdapter: position is the index in the adapter's data.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
