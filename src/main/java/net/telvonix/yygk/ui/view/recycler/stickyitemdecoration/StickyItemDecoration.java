package net.telvonix.yygk.ui.view.recycler.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 悬停头：viewType 为 stickyType 的行在列表中完整可见时，把头容器移出视野（避免重复显示）；
 * 该行滚出顶部后头容器回到顶部
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeadContainer container;
    private final int stickyType;

    public StickyItemDecoration(StickyHeadContainer container, int stickyType) {
        this.container = container;
        this.stickyType = stickyType;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        boolean stickyRowShown = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder != null && holder.getItemViewType() == stickyType && child.getTop() >= 0) {
                stickyRowShown = true;
                break;
            }
        }
        float translation = stickyRowShown ? -container.getHeight() : 0;
        if (container.getTranslationY() != translation) {
            container.setTranslationY(translation);
        }
    }
}
