/*
 * Binds join records to rows showing the person, the receipt state, the reply time and a reason,
 * reusing rows through a holder. getEmptyView returns null. JoinListActivity attaches its own
 * empty text to the list through ListEmptyFiller.
 */
package net.telvonix.yygk.ui.reception.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.reception.bean.JoinListBean;

public class JoinListAdapter extends IBaseAdapter<JoinListBean.RowsBean> {


    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only newly inflated rows search for their views. The holder stored as the tag serves
        // every later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reception_join_list_item_adapter, parent, false);
            holder.joinpersonTxt = (TextView) convertView.findViewById(R.id.joinperson);
            holder.receiptTxt= (TextView) convertView.findViewById(R.id.receipt);
            holder.replytimeTxt = (TextView) convertView.findViewById(R.id.replytime);
            holder.reasonTxt = (TextView) convertView.findViewById(R.id.unjoin_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JoinListBean.RowsBean bean = getItem(position);
        holder.joinpersonTxt.setText(bean.getJoinperson());
        holder.receiptTxt.setText(bean.getReceipt());
        holder.replytimeTxt.setText(bean.getReplytime());
        // The reason is written on every bind, even when it is empty or null, so a recycled row
        // never shows an earlier row's reason.
        holder.reasonTxt.setText(bean.getReason());
        return convertView;

    }

    class ViewHolder {
        TextView joinpersonTxt;
        TextView receiptTxt;
        TextView replytimeTxt;
        TextView reasonTxt;
    }



}
