package net.telvonix.yygk.ui.view.recycler.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 置顶头部的容器，放在RecyclerView上方并与其顶部对齐。显示/隐藏由使用者决定，
 * StickyItemDecoration只负责在下一个置顶条目顶上来时把它向上推。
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

    /**
     * 向上推移offset像素(offset<=0)，0为复位
     */
    public void scrollChild(int offset) {
        setTranslationY(offset);
    }

    public void reset() {
        scrollChild(0);
    }
}
