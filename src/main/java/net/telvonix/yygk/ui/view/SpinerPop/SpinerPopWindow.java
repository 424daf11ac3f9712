/*
 * Shows a list of strings in a focusable drop-down popup and reports the picked row. The
 * constructor inflates the window layout, wires its ListView to a NormalSpinerAdapter and makes
 * the popup its own item-click listener. refreshData feeds that adapter, and the four-argument
 * showAsDropDown remembers the anchor. A row tap dismisses the popup and then calls the listener
 * from setItemListener with that anchor and the row position.
 */
package net.telvonix.yygk.ui.view.SpinerPop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.telvonix.yygk.R;

/**
 * 下拉选择框：点击某项后关闭并回调 IOnItemSelectListener
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private NormalSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
    private View mAnchor;

    public SpinerPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background, so only the inflated layout's own drawing shows around
        // the list.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        ListView listView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new NormalSpinerAdapter(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void refreshData(List<String> list, int selIndex) {
        // A null list or a selection index of -1 leaves the adapter's current rows as they are.
        if (list != null && selIndex != -1) {
            mAdapter.refreshData(list, selIndex);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        mAnchor = anchor;
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /** 回调拿到的是弹出框所依附的控件（调用方按它的 id 区分），不是点中的行 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(mAnchor, pos);
        }
    }
}
