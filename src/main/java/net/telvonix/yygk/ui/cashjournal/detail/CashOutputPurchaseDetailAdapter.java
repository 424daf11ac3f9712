/*
 * Renders each payment record of an order as one list row. A row shows a numbered title, three
 * amounts formatted as comma-grouped yuan values, the payment date and a description. Rows reuse
 * their views through a ViewHolder stored as the view's tag.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashPurchaseDetailBean;
import net.telvonix.yygk.util.StringUtils;

public class CashOutputPurchaseDetailAdapter extends IBaseAdapter<CashPurchaseDetailBean.RowsBean> {

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated and its six text views are looked up once. Recycled views
        // skip this and take the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_output_deyail, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.shouldPay = (TextView) convertView.findViewById(R.id.should_pay);
            holder.apply = (TextView) convertView.findViewById(R.id.apply);
            holder.realPay = (TextView) convertView.findViewById(R.id.real_pay);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CashPurchaseDetailBean.RowsBean bean = getItem(position);
        // The title counts from one, so position 0 reads 付款明细记录(1).
        holder.title.setText("付款明细记录(" + (position + 1) + ")");
        // Same formatting as the detail screen's amount fields: the comma-grouped number is placed
        // inside the yuan string resource.
        holder.shouldPay.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getThisShouldPayNum())));
        holder.apply.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getThisApplyNum())));
        holder.realPay.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getThisTrueNum())));
        holder.date.setText(bean.getTrueDate());
        holder.desc.setText(bean.getDesc());
        return convertView;
    }

    @Override
    public View getEmptyView() {
        // No empty view is supplied, and the detail screen also turns off forced empty display.
        return null;
    }

    class ViewHolder {
        TextView title;
        TextView shouldPay;
        TextView apply;
        TextView realPay;
        TextView date;
        TextView desc;
    }

}
