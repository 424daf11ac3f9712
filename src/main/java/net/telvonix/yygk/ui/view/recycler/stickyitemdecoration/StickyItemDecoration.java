package net.telvonix.yygk.ui.view.recycler.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 让视图类型为stickyViewType的条目置顶显示在StickyHeadContainer中：
 * 可见条目里第一个之后的置顶条目顶到容器底部时，把容器向上推开。
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private StickyHeadContainer container;
    private int stickyViewType;

    public StickyItemDecoration(StickyHeadContainer container, int stickyViewType) {
        this.container = container;
        this.stickyViewType = stickyViewType;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (container == null || adapter == null) {
            return;
        }
        int height = container.getHeight();
        int offset = 0;
        // 从第二个可见条目起找下一个置顶条目
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getItemViewType(position) != stickyViewType) {
                continue;
            }
            if (child.getTop() > 0 && child.getTop() < height) {
                offset = child.getTop() - height;
            }
            break;
        }
        container.scrollChild(offset);
    }
}
