/*
 * Binds a list of ReportListBean to a list widget, one row per report. Each row shows the date,
 * the filler's name with department, and a submitted or not-submitted label. Rows reuse recycled
 * views through a ViewHolder stored in the view's tag, so findViewById runs only when a row is
 * first inflated. The list is the caller's own, held by reference, and a null list shows no rows.
 */
package net.telvonix.yygk.ui.reportmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

/**
 * 日报列表:日期、填写人和部门、状态("99" 已提交,其他为未提交)
 */
public class ReportListAdapter extends BaseAdapter {

    private Context context;
    private List<ReportListBean> list;

    public ReportListAdapter(Context context, List<ReportListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index list directly, so they must
        // only be called for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_list, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.report_list_item_date);
            holder.person = (TextView) convertView.findViewById(R.id.report_list_item_person);
            holder.state = (TextView) convertView.findViewById(R.id.report_list_item_state);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above, so the three views
            // are reused without looking them up again.
            holder = (ViewHolder) convertView.getTag();
        }
        ReportListBean bean = list.get(position);
        holder.date.setText(bean.logDtm);
        // Name and department are joined with two spaces. A null name becomes empty and a null
        // department adds nothing. For example, usrNam "A" with cstNam null gives "A", and with
        // cstNam "B" gives "A  B".
        holder.person.setText((bean.usrNam == null ? "" : bean.usrNam) + (bean.cstNam == null ? "" : "  " + bean.cstNam));
        // Only the exact string "99" counts as submitted. Null or any other value shows 未提交.
        holder.state.setText("99".equals(bean.logSta) ? "已提交" : "未提交");
        return convertView;
    }

    static class ViewHolder {
        TextView date;
        TextView person;
        TextView state;
    }
}
