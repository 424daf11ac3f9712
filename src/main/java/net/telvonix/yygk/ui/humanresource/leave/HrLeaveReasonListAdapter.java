/*
 * Shows a list of strings, each row prefixed with its 1-based number and "、".
 */
package net.telvonix.yygk.ui.humanresource.leave;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;

/**
 * 离职原因列表：每行一条原因，前面带序号
 */
public class HrLeaveReasonListAdapter extends BaseListAdapter<String> {

    public HrLeaveReasonListAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Position is 0-based, so the label adds 1: position 0 with the reason "A" shows "1、A".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hr_leave_reason, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_leave_reason)).setText((position + 1) + "、" + datas.get(position));
        return convertView;
    }
}
