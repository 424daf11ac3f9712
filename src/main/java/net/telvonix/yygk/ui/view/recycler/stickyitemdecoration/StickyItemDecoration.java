/*
 * On every draw pass onDrawOver scans the attached rows and shifts the container down by the top
 * of the first placeholder row still below the top edge; with no such row the shift is zero.
 */
package net.telvonix.yygk.ui.view.recycler.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 悬停头：列表中 viewType 为 stickyType 的行是头的占位行（与头同高）。占位行在顶部以下时头跟着它，
 * 滚出顶部后头停在顶部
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
        float translation = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // A top of exactly 0 already counts as scrolled out; a placeholder with top 120 moves
            // the header 120 px down.
            if (holder != null && holder.getItemViewType() == stickyType && child.getTop() > 0) {
                translation = child.getTop();
                break;
            }
        }
        if (container.getTranslationY() != translation) {
            container.setTranslationY(translation);
        }
    }
}
