/*
 * Turns a list of payment rows into list items showing amount, project, supplier and payment date.
 * Recycled item views are reused through a ViewHolder stored in each view's tag, so the four
 * findViewById lookups run once per inflated view.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashPayBean;
import net.telvonix.yygk.util.StringUtils;

public class CashPayAdapter extends IBaseAdapter<CashPayBean.RowsBean> {
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null){
            // Inflating against parent without attaching lets the row layout's parameters apply
            // while leaving attachment to the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_pay,parent,false);
            holder = new ViewHolder();
            holder.project = (TextView) convertView.findViewById(R.id.cash_pay_project);
            holder.supplier = (TextView) convertView.findViewById(R.id.cash_pay_supplier);
            holder.date = (TextView) convertView.findViewById(R.id.cash_pay_date);
            holder.amount = (TextView) convertView.findViewById(R.id.cash_pay_amount);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind overwrites all four labels, so a recycled view never shows a previous row's
        // values.
        CashPayBean.RowsBean bean = getItem(position);
        // Only the amount passes through splitNumberStringWithComma; project, supplier and date
        // display as received.
        holder.amount.setText(StringUtils.splitNumberStringWithComma(bean.getPaymentNum()));
        holder.project.setText(bean.getPrjNam());
        holder.supplier.setText(bean.getSupplyNam());
        holder.date.setText(bean.getPaymentDate());

        return convertView;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    class ViewHolder{
        TextView amount;
        TextView project;
        TextView supplier;
        TextView date;
    }
}
