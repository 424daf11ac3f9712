/*
 * A bare FrameLayout with no logic of its own; StickyItemDecoration positions it only through its
 * vertical translation, and whatever child views are placed inside form the visible header.
 */
package net.telvonix.yygk.ui.view.recycler.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表顶部的悬停头容器，由 StickyItemDecoration 在对应行滚出顶部时显示出来
 */
public class StickyHeadContainer extends FrameLayout {

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
