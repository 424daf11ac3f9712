/*
 * Renders each other-payment row as a card with its record number, dates and three formatted
 * amounts, reusing row views through a ViewHolder kept in the view tag. A tap on a row's record
 * number is forwarded, with that row's position, to the listener given in the constructor, and the
 * owning activity turns the position into a row.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashPurchaseOtherBean;
import net.telvonix.yygk.util.StringUtils;

public class CashPurchaseOtherAdapter extends IBaseAdapter<CashPurchaseOtherBean.RowsBean> {
    /**
     * Called from every row's record-number view with that row's position.
     */
    private OnPurchaseClickListener mListener;

    /**
     * Caches the row's text views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView label, code, codeDate, shouldMoney, applyMoney, realMoney, realDate;
    }

    /**
     * The adapter supplies no empty view of its own.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    // 付款记录编号点击回调
    interface OnPurchaseClickListener {
        void onClick(int postion);
    }

    public CashPurchaseOtherAdapter(OnPurchaseClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated only for a new row; the parent is passed for layout parameters but not
            // attached, because the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_purchase_other, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.purchase_other_label);
            viewHolder.code = (TextView) convertView.findViewById(R.id.purchase_other_code);
            viewHolder.codeDate = (TextView) convertView.findViewById(R.id.purchase_other_code_date);
            viewHolder.shouldMoney = (TextView) convertView.findViewById(R.id.purchase_other_should_money);
            viewHolder.applyMoney = (TextView) convertView.findViewById(R.id.purchase_other_apply_money);
            viewHolder.realMoney = (TextView) convertView.findViewById(R.id.purchase_other_real_money);
            viewHolder.realDate = (TextView) convertView.findViewById(R.id.purchase_other_real_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CashPurchaseOtherBean.RowsBean bean = getItem(position);

        // The label counts from 1: position 0 shows "付款记录1".
        viewHolder.label.setText("付款记录" + (position + 1));
        viewHolder.code.setText(bean.getOrderId());
        viewHolder.codeDate.setText(bean.getOrderDate());

        // Each amount is comma-grouped by StringUtils, then placed into the R.string.yuan format.
        viewHolder.shouldMoney.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getShouldPayNum())));
        viewHolder.applyMoney.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getThisApplyNum())));
        viewHolder.realMoney.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getTruePayNum())));
        viewHolder.realDate.setText(bean.getTruePayDate());

        // The listener is set again on every bind, so a recycled view reports the position it now
        // shows, not the one it was first built for.
        viewHolder.code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(position);
            }
        });
        return convertView;
    }

}
