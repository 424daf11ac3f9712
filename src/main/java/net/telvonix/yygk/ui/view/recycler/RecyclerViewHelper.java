package net.telvonix.yygk.ui.view.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Watches a RecyclerView and tells whether it is scrolled to the bottom.
 */
public class RecyclerViewHelper {

    private RecyclerView recyclerView;

    public void bind(RecyclerView recyclerView, final ScrollListener listener) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
                    listener.onScrollStateChanged(isScrollBottom());
                }
            }
        });
    }

    /**
     * True when the list cannot scroll further down (also when it is not bound or fits on screen).
     */
    public boolean isScrollBottom() {
        return recyclerView == null || !recyclerView.canScrollVertically(1);
    }

    public interface ScrollListener {
        void onScrollStateChanged(boolean scrollBottom);
    }
}
