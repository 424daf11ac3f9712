/*
 * Renders each payment detail row of the response as one entry in the detail screen's list,
 * reusing rows through a ViewHolder kept in the view's tag.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashOutputOtherPayBean;
import net.telvonix.yygk.util.StringUtils;

public class CashOutputOtherPayAdapter extends IBaseAdapter<CashOutputOtherPayBean.RowsBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated and its six text views are looked up only once. Recycled rows get
        // the holder back from the tag, so the tag must be set in this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_output_pay, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.apply = (TextView) convertView.findViewById(R.id.apply);
            holder.project = (TextView) convertView.findViewById(R.id.project);
            holder.real = (TextView) convertView.findViewById(R.id.real);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CashOutputOtherPayBean.RowsBean bean = getItem(position);
        // Titles are numbered from 1, so position 0 reads "付款明细记录(1)" and position 4 reads
        // "付款明细记录(5)".
        holder.title.setText("付款明细记录(" + (position + 1) + ")");
        holder.project.setText(bean.getPrjNam());
        // Amounts are formatted the same way as the header totals in CashOutputOtherPayActvityt:
        // split with commas by StringUtils, then placed in the R.string.yuan format.
        holder.apply.setText(String.format(parent.getContext().getString(R.string.yuan),
                StringUtils.splitNumberStringWithComma(bean.getThisApplyNum())));
        holder.real.setText(String.format(parent.getContext().getString(R.string.yuan),
                StringUtils.splitNumberStringWithComma(bean.getThisTrueNum())));
        holder.date.setText(bean.getTrueDate());
        holder.desc.setText(bean.getDesc());

        return convertView;
    }

    class ViewHolder {
        /**
         * Holds the six text views of one row so getItemView skips findViewById when a row is
         * recycled.
         */
        TextView title, project, apply, real, date, desc;
    }
}
