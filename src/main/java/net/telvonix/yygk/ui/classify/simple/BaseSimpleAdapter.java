/*
 * Gives drag code one object that reaches both the main and the sub adapters and reports whether
 * they share a view pool.
 */
package net.telvonix.yygk.ui.classify.simple;

import net.telvonix.yygk.ui.classify.adapter.BaseMainAdapter;
import net.telvonix.yygk.ui.classify.adapter.BaseSubAdapter;

/**
 * 使用于可拖拽adapter，方便拖拖拽拿到MainRecyclerViewAdapter和SubRecyclerViewAdapter中的数据
 */
public interface BaseSimpleAdapter {
    public BaseMainAdapter getMainAdapter();
    public BaseSubAdapter getSubAdapter();
    public boolean isShareViewPool();
}
