/*
 * Adapter for one grid page of gifts that tracks a single highlighted position. setSelectItem
 * records the position and rebinds only the old and new rows, and each bind paints a row by
 * comparing its position with selectItem. Rows are sized to a fifth of the grid width and show the
 * gift image by docId and the gift name.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;
import net.telvonix.yygk.util.ImageUtils;

/**
 * 礼物列表数据源
 */

public class GiftPanelAdapter extends BaseRecyclerAdapter<GiftBean, GiftPanelAdapter.GiftPanelVH> {
    /**
     * Position within this page, or -1 for none.
     */
    private int selectItem = -1;

    public GiftPanelAdapter(Context context) {
        super(context);
        setShowEmpty(false);
    }

    public void setSelectItem(int selectItem) {
        int lastItem = this.selectItem;
        this.selectItem = selectItem;
        changeSelect(lastItem);
        changeSelect(selectItem);
    }

    /**
     * Skips -1 and any index past the end, such as slot 7 on a page holding 3 gifts, so
     * notifyItemChanged gets only real rows.
     */
    private void changeSelect(int selectItem) {
        if (selectItem != -1&&selectItem<getItemCount()) {
            notifyItemChanged(selectItem);
        }
    }

    @Override
    public GiftPanelVH generateViewHolder(ViewGroup parent, int viewType) {
        return new GiftPanelVH(parent, R.layout.layout_gift_item);
    }

    class GiftPanelVH extends BaseRecyclerVH<GiftBean> {
        ImageView imageView;
        TextView giftName;
        TextView giftPrice;

        public GiftPanelVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            // One fifth of the parent's measured width, to match the five-column grid.
            itemView.getLayoutParams().width = parent.getMeasuredWidth() / 5;
            imageView = (ImageView) itemView.findViewById(R.id.gift_image);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftPrice = (TextView) itemView.findViewById(R.id.gift_price);
        }

        @Override
        public void bindVH(Context context, GiftBean item, int position) {
            ImageUtils.displayImageByNo(imageView, item.docId);
            giftName.setText(item.lwNam);
            giftPrice.setText(R.string.recommend_list_item_free);
            // The selected row gets the highlight color. Other rows are set back to white because
            // view holders are reused.
            if (position == selectItem) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.datechoose_interval));
            } else {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
    }

}
