/*
 * Binds LoanBillBean rows to the loan bill list item. Each row shows the id, project, date, amount
 * with a unit suffix, and summary, using a holder cached in the row's tag.
 */
package net.telvonix.yygk.ui.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

/**
 * 借款单adapter
 */
public class LoanBillAdapter extends IBaseAdapter<LoanBillBean>{
    @Override
    public View getEmptyView() {
        // Supplies no empty-state view.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder stored in its tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_bill_item, parent, false);
            viewHolder.billIdTxt = (TextView) convertView.findViewById(R.id.loan_bill_id);
            viewHolder.billProTxt = (TextView) convertView.findViewById(R.id.loan_bill_project);
            viewHolder.billDateTxt = (TextView) convertView.findViewById(R.id.loan_bill_date);
            viewHolder.billMoneyTxt = (TextView) convertView.findViewById(R.id.loan_bill_money);
            viewHolder.billReasonTxt = (TextView) convertView.findViewById(R.id.loan_bill_reason);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LoanBillBean bean = getItem(position);
        viewHolder.billIdTxt.setText(bean.jkid);
        viewHolder.billProTxt.setText(bean.prjnam);
        viewHolder.billDateTxt.setText(bean.jkdate);
        // The amount arrives as a String and is shown as received with the unit appended; no
        // number formatting is applied.
        viewHolder.billMoneyTxt.setText(bean.count + "元");
        viewHolder.billReasonTxt.setText(bean.zydsc);
        return convertView;
    }


    /**
     * Caches the five text views of one row so that binding can skip findViewById.
     */
    class ViewHolder{
        TextView billIdTxt;
        TextView billProTxt;
        TextView billDateTxt;
        TextView billMoneyTxt;
        TextView billReasonTxt;
    }

}
