/*
 * Renders each row of the other vouchers into a layout_cash_sale_history item showing the order
 * id, received date, and expected and received amounts. CashSaleHistoryActivity supplies the rows
 * through setObjects.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashSaleHistoryBean;
import net.telvonix.yygk.util.StringUtils;

public class CashSaleHistoryAdapter extends IBaseAdapter<CashSaleHistoryBean.RowsBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    /**
     * Reassigned on each call; the per-row holder lives in the view's tag.
     */
    ViewHolder viewHolder;

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no view is recycled, and caches the four TextViews in the view's tag
        // for reuse.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cash_sale_history, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.code = (TextView) view.findViewById(R.id.code);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.should = (TextView) view.findViewById(R.id.should);
            viewHolder.fact = (TextView) view.findViewById(R.id.fact);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CashSaleHistoryBean.RowsBean bean = getItem(i);
        viewHolder.code.setText(bean.getOrderId());
        viewHolder.date.setText(bean.getTrueReceiveDate());
        // Amounts are comma grouped with no unit, matching the totals shown above the list.
        viewHolder.fact.setText(StringUtils.splitNumberStringWithComma(bean.getTrueReceiveNum()));
        viewHolder.should.setText(StringUtils.splitNumberStringWithComma(bean.getShouldReceiveNum()));
        return view;
    }

    class ViewHolder {
        TextView code;
        TextView date;
        TextView should;
        TextView fact;
    }
}
