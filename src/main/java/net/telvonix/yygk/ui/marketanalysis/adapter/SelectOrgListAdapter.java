/*
 * Shows organisation rows, each with a checkbox, and checks only the row whose orgno equals the
 * selection passed at construction. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package net.telvonix.yygk.ui.marketanalysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.marketanalysis.bean.OrgInfoResp;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class SelectOrgListAdapter extends BaseListAdapter {
    private Context context;
    /**
     * Set only in the constructor, so the checked row stays the same for this adapter's life.
     */
    private String current_selectorg;

    public SelectOrgListAdapter(Context context, String current_selectorg) {
        super(context);
        this.context = context;
        this.current_selectorg = current_selectorg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_select_org_by_market_analysis,null);
            holder.cbItem=convertView.findViewById(R.id.cb_item_select_org);
            holder.tvItem=convertView.findViewById(R.id.tv_item_select_org);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        OrgInfoResp.RowsBean bean = (OrgInfoResp.RowsBean) datas.get(position);
        holder.tvItem.setText(bean.getOrgname());
        // Both branches set the checkbox because a recycled row keeps whatever checked state it
        // last had. The return below runs in either case, despite its indentation.
        if (bean.getOrgno().equals(current_selectorg)) {
            holder.cbItem.setChecked(true);
        } else
            holder.cbItem.setChecked(false);
            return convertView;
    }

    class ViewHolder{
        CheckBox cbItem;
        TextView tvItem;

    }
}
