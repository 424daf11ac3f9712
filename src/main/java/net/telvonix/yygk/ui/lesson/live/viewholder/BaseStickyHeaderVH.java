/*
 * Recycler holder for a sticky header row that binds nothing. The enabled flag decides at
 * construction whether its view is visible or gone, and it keeps that state for the holder's life.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;

public class BaseStickyHeaderVH<T> extends BaseRecyclerVH<T> {

    public BaseStickyHeaderVH(ViewGroup parent, @LayoutRes int layoutRes, boolean enabled) {
        super(parent, layoutRes);
        itemView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindVH(Context context, T data, int position) {

    }
}
