/*
 * Renders each ExpenseBillBean as one list row showing the id, project, date, type, amount and
 * summary, and reuses row views through a ViewHolder.
 */
package net.telvonix.yygk.ui.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class ExpenseBillAdapter extends IBaseAdapter<ExpenseBillBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; the holder stored as the tag
        // serves every later reuse of that row.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_bill_item, parent, false);
            holder.billIdTxt = (TextView)convertView.findViewById(R.id.expense_bill_id);
            holder.billProTxt = (TextView)convertView.findViewById(R.id.expense_bill_project);
            holder.billDateTxt = (TextView)convertView.findViewById(R.id.expense_bill_date);
            holder.billTypeTxt = (TextView)convertView.findViewById(R.id.expense_bill_type);
            holder.billMoneyTxt = (TextView)convertView.findViewById(R.id.expense_bill_money);
            holder.billReasonTxt = (TextView)convertView.findViewById(R.id.expense_bill_reason);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        ExpenseBillBean bean = getItem(position);
        // bxid is shown as the bill number, and bxno is not displayed.
        holder.billIdTxt.setText(bean.bxid);
        holder.billProTxt.setText(bean.prjnam);
        holder.billDateTxt.setText(bean.bxdate);
        holder.billTypeTxt.setText(bean.bxtype);
        // The amount is the raw count string with 元 appended, while the cash detail list shows "-"
        // for empty amounts.
        holder.billMoneyTxt.setText(bean.count + "元");
        holder.billReasonTxt.setText(bean.zydsc);
        return convertView;
    }

    class ViewHolder{
        TextView billIdTxt;
        TextView billProTxt;
        TextView billDateTxt;
        TextView billTypeTxt;
        TextView billMoneyTxt;
        TextView billReasonTxt;
    }
}
