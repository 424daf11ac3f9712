/*
 * Turns each CashDetailBean into one row of the detail list: date, summary, two amounts, the
 * debit/credit mark and the closing balance. Amount strings are shown as received, not parsed, so
 * the text matches the server value.
 */
package net.telvonix.yygk.ui.cash;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class CashDetailAdapter extends IBaseAdapter<CashDetailBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates its views once and keeps them in a ViewHolder set as its tag, so a
        // recycled row reads the holder back instead of searching again.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_detail_item, parent, false);
            holder.dateText = (TextView)convertView.findViewById(R.id.cash_date);
            holder.majorText = (TextView)convertView.findViewById(R.id.cash_summary);
            holder.confirmText = (TextView)convertView.findViewById(R.id.cash_confirm_money);
            holder.paidText = (TextView)convertView.findViewById(R.id.cash_paid_money);
            holder.toText = (TextView)convertView.findViewById(R.id.cash_to);
            holder.leftText = (TextView)convertView.findViewById(R.id.cash_left_money);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        CashDetailBean bean = getItem(position);
        holder.dateText.setText(bean.jzdate);
        holder.majorText.setText(bean.zydsc);
        // An empty or null amount shows "-" instead of a bare unit, while "12.5" shows as "12.5元".
        holder.confirmText.setText(TextUtils.isEmpty(bean.cwsdamt) ? "-" : bean.cwsdamt + "元");
        holder.paidText.setText(TextUtils.isEmpty(bean.cwyzfamt) ? "-" : bean.cwyzfamt + "元");
        // getFx maps the raw fx code to 贷 or 借 instead of showing the code itself.
        holder.toText.setText(bean.getFx());
        holder.leftText.setText(TextUtils.isEmpty(bean.qmye) ? "-" : bean.qmye + "元");
        return convertView;
    }

    class ViewHolder{
        //凭证日期
        TextView dateText;
        //摘要
        TextView majorText;
        //本期确认收入
        TextView confirmText;
        //本期已支付
        TextView paidText;
        //借/贷
        TextView toText;
        //期末余额
        TextView leftText;
    }
}
