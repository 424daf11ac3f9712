/*
 * Draws one payable-expense row per CashShouldPayBean.RowsBean in a layout_cash_should_pay item.
 * Each row shows the order id, expense amount and date, project name, the project's expense total,
 * the remaining balance and the ExpenseCstNam value. Each amount goes through
 * StringUtils.splitNumberStringWithComma and is then placed into the R.string.yuan format string.
 * Item views are recycled through a ViewHolder stored in the tag.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashShouldPayBean;
import net.telvonix.yygk.util.StringUtils;

public class CashShouldPayAdapter extends IBaseAdapter<CashShouldPayBean.RowsBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a new item is inflated; recycled views reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_should_pay, parent, false);
            holder = new ViewHolder();
            // The field named title is bound to the view with id code and shows the order id.
            holder.title = (TextView) convertView.findViewById(R.id.code);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.project = (TextView) convertView.findViewById(R.id.project);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.rest = (TextView) convertView.findViewById(R.id.rest);
            holder.department = (TextView) convertView.findViewById(R.id.department);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CashShouldPayBean.RowsBean rowsBean = getItem(position);
        holder.title.setText(rowsBean.getOrderId());
        // The yuan string resource is the format pattern and the comma-split amount is its only
        // argument, so the resource needs a matching placeholder.
        holder.money.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(rowsBean.getExpenseNum())));
        holder.date.setText(rowsBean.getExpenseDate());
        holder.project.setText(rowsBean.getPrjNam());
        holder.total.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(rowsBean.getPrjExpenseTotal())));
        holder.rest.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(rowsBean.getExpenseBalance())));
        holder.department.setText(rowsBean.getExpenseCstNam());
        return convertView;
    }

    /**
     * Holds the seven text views of one item, so rebinding a recycled row needs no lookups.
     */
    class ViewHolder {
        TextView title;
        TextView money;
        TextView date;
        TextView project;
        TextView total;
        TextView rest;
        TextView department;
    }
}
