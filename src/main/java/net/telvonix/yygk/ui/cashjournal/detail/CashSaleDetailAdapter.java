/*
 * Renders each row of a sale receipt voucher into a layout_sale_detail item. Rows are fetched
 * through IBaseAdapter's getItem, and CashSaleDetailActivity supplies them through setObjects.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashSaleDetailBean;
import net.telvonix.yygk.util.StringUtils;

public class CashSaleDetailAdapter extends IBaseAdapter<CashSaleDetailBean.RowsBean> {
    @Override
    public View getEmptyView() {
        return null;
    }
    /**
     * Shared holder field, reassigned on every getItemView call; each row view keeps its own
     * holder in its tag.
     */
    ViewHolder viewHolder;
    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        // A new row view is inflated only when none is recycled. A recycled view reuses the
        // TextViews cached in its tag, which avoids repeated findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_sale_detail, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.type = (TextView) view.findViewById(R.id.money_type);
            viewHolder.shouldReceiveDate = (TextView) view.findViewById(R.id.should_receive_date);
            viewHolder.realReceiveDate = (TextView) view.findViewById(R.id.real_receive_date);
            viewHolder.shouldReceiveMoney = (TextView) view.findViewById(R.id.should_receive_money);
            viewHolder.realReceiveMoney = (TextView) view.findViewById(R.id.real_receive_money);
            viewHolder.desc = (TextView) view.findViewById(R.id.desc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CashSaleDetailBean.RowsBean bean = getItem(i);

        // Titles are numbered from 1, so position 0 shows 收款描述(1).
        viewHolder.title.setText("收款描述(" +  (i + 1) + ")");
        viewHolder.type.setText(bean.getReceivedTyp());
        viewHolder.shouldReceiveDate.setText(bean.getPlanskamtdate());
        viewHolder.realReceiveDate.setText(bean.getTrueReceiveDate());
        // Amounts get comma grouping and a space before 元, unlike the summary fields in the
        // activity.
        viewHolder.shouldReceiveMoney.setText(StringUtils.splitNumberStringWithComma(bean.getShouldReceiveNum()) +" 元");
        viewHolder.realReceiveMoney.setText(StringUtils.splitNumberStringWithComma(bean.getTrueReceiveNum()) + " 元");
        viewHolder.desc.setText(bean.getDesc());
        return view;
    }
    class ViewHolder {
        TextView title;
        TextView type;
        TextView shouldReceiveDate;
        TextView realReceiveDate;
        TextView shouldReceiveMoney;
        TextView realReceiveMoney;
        TextView desc;
    }
}
