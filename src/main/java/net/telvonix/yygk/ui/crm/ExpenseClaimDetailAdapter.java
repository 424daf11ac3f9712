/*
 * Shows expense-claim detail rows read-only. setList swaps in the list and refreshes the view, and
 * getView inflates a new row on every call and fills it from the TravelfeeDetail at that position.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.TravelfeeDetail;

public class ExpenseClaimDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setList is called; getCount and getItem treat null as an empty list.
     */
    private List<TravelfeeDetail> rows;

    public ExpenseClaimDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show only after
     * notifyDataSetChanged is called again.
     */
    public void setList(List<TravelfeeDetail> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows == null ? null : rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids name slots, not specific rows, across setList
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a fresh view from the layout.
        View v = LayoutInflater.from(context).inflate(R.layout.expenseclaimdetail_adapter1, null);

        TextView expenseclaimdetail_item_title_text = (TextView) v.findViewById(R.id.expenseclaimdetail_item_title_text);        // 费用报销明细（i）
        TextView expenseclaimdetail_item_starttime = (TextView) v.findViewById(R.id.expenseclaimdetail_item_starttime);          // 费用发生时间starttime
        EditText expenseclaimdetail_item_description = (EditText) v.findViewById(R.id.expenseclaimdetail_item_description);      // 费用说明description
        TextView expenseclaimdetail_item_feetype = (TextView) v.findViewById(R.id.expenseclaimdetail_item_feetype);              // 费用类别feetype
        TextView expenseclaimdetail_item_approvalfee = (TextView) v.findViewById(R.id.expenseclaimdetail_item_approvalfee);      // 费用额度approvalfee
        EditText expenseclaimdetail_item_trd_amt1 = (EditText) v.findViewById(R.id.expenseclaimdetail_item_trd_amt1);            // 报销金额trd_amt1

        // The two EditTexts are made non-focusable, so the description and amount are shown but
        // cannot be typed into.
        expenseclaimdetail_item_description.setFocusable(false);
        expenseclaimdetail_item_trd_amt1.setFocusable(false);

        TravelfeeDetail feeinfo = rows.get(position);
        // Titles are 1-based: position 0 is shown as 费用报销明细（1）.
        expenseclaimdetail_item_title_text.setText("费用报销明细（" + (position + 1) + "）");
        expenseclaimdetail_item_starttime.setText(feeinfo.starttime);
        expenseclaimdetail_item_description.setText(feeinfo.description);
        expenseclaimdetail_item_feetype.setText(feeinfo.feetype);
        expenseclaimdetail_item_approvalfee.setText(feeinfo.approvalfee);
        expenseclaimdetail_item_trd_amt1.setText(feeinfo.trd_amt1);

        return v;
    }

}
