/*
 * Adapts a list of SaleOppItem objects to rows showing a check box, the project name, the creation
 * date and the company. The stage and approval values are passed through SplitUtil.getNameBy1
 * before display. setDatas stores the list reference, getView reads from it on every call, and
 * recycled rows keep a ViewHolder in their tag.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SaleOppItem;
import net.telvonix.yygk.util.SplitUtil;

public class SaleOppSelectAdaper extends BaseAdapter {

    private Context context;
    private List<SaleOppItem> datas;

    public SaleOppSelectAdaper(Context context) {
        this.context = context;
    }

    public void setDatas(List<SaleOppItem> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for before setDatas supplies one.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // A row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the holder saved in the tag spares the lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.saleopp_select_item, null);
            holder.saleopp_name = (TextView) view.findViewById(R.id.saleopp_name);
            holder.item_ck = (CheckBox) view.findViewById(R.id.select_item_ck);
            holder.saleopp_date = (TextView) view.findViewById(R.id.saleopp_date);
            holder.saleopp_company = (TextView) view.findViewById(R.id.saleopp_company);
            holder.saleopp_status = (TextView) view.findViewById(R.id.saleopp_status);
            holder.saleopp_approvestatus = (TextView) view.findViewById(R.id.saleopp_approvestatus);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        SaleOppItem item = datas.get(position);
        // The check box is set from item.ck on every bind, because a recycled row still shows the
        // previous item's state.
        holder.item_ck.setChecked(item.ck);
        holder.saleopp_name.setText(item.projectname);
        holder.saleopp_date.setText(item.creatdate);
        holder.saleopp_company.setText(item.clientcompanyname);
        holder.saleopp_status.setText(SplitUtil.getNameBy1(item.periodpromotion));
        holder.saleopp_approvestatus.setText(SplitUtil.getNameBy1(item.approvestatus));
        return view;
    }

    class ViewHolder {
        CheckBox item_ck;
        TextView saleopp_name;
        TextView saleopp_date;
        TextView saleopp_status;
        TextView saleopp_company;
        TextView saleopp_approvestatus;
    }
}
