/*
 * Callback contract for a drag-enabled sub list: the implementer loads data for a main position,
 * decides whether an item may leave its list, and is told about moves, dialog visibility and
 * explode removal.
 */
package net.telvonix.yygk.ui.classify.callback;

import android.app.Dialog;

import java.util.List;

public interface SubRecyclerViewCallBack extends BaseCallBack {
    /**
     * datas is a raw List, so the element type is left to the implementer.
     */
    void initData(int mainAdapterPosition, List datas);

    /**
     * 是否可以被拖出去
     * @param mainAdapterPosition
     * @return
     */
    boolean canDragOut(int mainAdapterPosition);

    /**
     * 当子布局在长按拖动的时候会回调
     * @param fromPosition
     * @param toPosition
     * @return
     */
    boolean onMove(int fromPosition, int toPosition);

    void moved(int fromPosition, int toPosition);

    void onDialogShow(Dialog dialog, int mainAdapterPosition);

    void onDialogUnVisible(Dialog dialog, int simpleAdapterPosition);

    /**
     * 当拖拽爆炸消失的时候
     * @param mainAdapterPosition
     */
    void prepareExplodeItem(int mainAdapterPosition);
}
