/*
 * Wraps one pager page: it inflates a five-column grid backed by GiftPanelAdapter and passes this
 * page's gift slice, highlight and taps through. Taps arrive as a slot within this page and go to
 * the OnGiftSelectListener, which GiftPanel turns into a global index. setSelectItem takes a slot,
 * or -1 to clear the highlight.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.recycler.OnItemClickListener;

/**
 * 礼物列表的单页
 */

public class GiftPageView extends FrameLayout {

    private GiftPanelAdapter giftPanelAdapter;
    private OnGiftSelectListener onGiftSelectListener;

    /**
     * Receives the tapped slot, counted from 0 within this page.
     */
    public interface OnGiftSelectListener {
        void onGiftSelect(int position);
    }

    public GiftPageView(Context context) {
        this(context, null);
    }

    public GiftPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_page, this);
        RecyclerView giftGrid = (RecyclerView) findViewById(R.id.gift_grid);
        giftGrid.setLayoutManager(new GridLayoutManager(getContext(), 5));
        giftPanelAdapter = new GiftPanelAdapter(getContext());
        giftGrid.setAdapter(giftPanelAdapter);
        giftPanelAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps that arrive before a listener is set are ignored.
                if (onGiftSelectListener != null) {
                    onGiftSelectListener.onGiftSelect(position);
                }
            }
        });
    }

    public void setOnGiftSelectListener(OnGiftSelectListener onGiftSelectListener) {
        this.onGiftSelectListener = onGiftSelectListener;
    }

    public void setGiftList(List<GiftBean> giftList) {
        giftPanelAdapter.setData(giftList);
    }

    /**
     * Takes a slot within this page, or -1 to clear; the adapter ignores slots past the end.
     */
    public void setSelectItem(int item) {
        giftPanelAdapter.setSelectItem(item);
    }
}
