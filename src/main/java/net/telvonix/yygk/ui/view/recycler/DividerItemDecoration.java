/*
 * Reserves space below each row of a vertical RecyclerView and paints the divider drawable into
 * that space; the last row gets a divider only when showLast is set.
 */
package net.telvonix.yygk.ui.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line between the rows of a vertical list. divider may be null (a 1 px light grey line);
 * showLast also draws it under the last row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;
    private final boolean showLast;

    public DividerItemDecoration(Context context, Drawable divider, boolean showLast) {
        this.mDivider = divider != null ? divider : new ColorDrawable(Color.parseColor("#E5E5E5"));
        // A ColorDrawable reports no intrinsic height (-1), so the default line falls back to a
        // height of 1 px.
        int h = mDivider.getIntrinsicHeight();
        this.mHeight = h > 0 ? h : 1;
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last row is judged against the current item count; with 10 items, for example,
        // position 9 gets no bottom offset unless showLast is set.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, !last || showLast ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == state.getItemCount() - 1 && !showLast) {
                continue;
            }
            // Each line starts at the row's bottom edge, inside the offset reserved by
            // getItemOffsets, and spans the width between the list's left and right padding.
            int top = child.getBottom();
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }
}
