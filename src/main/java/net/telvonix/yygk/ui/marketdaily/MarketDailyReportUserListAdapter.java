/*
 * Fills a ListView with one name per row from a list set through setDatas, where type decides how
 * each item is read. With type "0", items are cast to department entries and rows get no click
 * handler here. With any other type, items are cast to user entries and a row click starts
 * PersonalReportListActivity for that user. The list must hold the kind of item the type expects,
 * or getView throws a ClassCastException.
 */
package net.telvonix.yygk.ui.marketdaily;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.reportmanager.reportsearch.PersonalReportListActivity;

/**
 * @desc 营销日报：部门列表 (type "0"，行为 MarketDailyReportDeptListBean.Dept，点击由列表处理)
 * 或人员列表 (type "1"，行为 MarketDailyReportUserListBean.Users，点击打开此人的营销日报)
 */
public class MarketDailyReportUserListAdapter extends BaseAdapter {

    private Context context;
    private String type;
    /**
     * Starts as an empty list, so getCount is 0 before the first setDatas call.
     */
    private List<?> datas = new ArrayList<>();

    public MarketDailyReportUserListAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setDatas(List<?> datas) {
        // A null list is replaced by an empty one so getCount and getView never dereference null;
        // a non-null list is kept by reference, not copied.
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the name and, in user mode, the click handler are set on every call
        // to match the current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_daily_user_list, parent, false);
        }
        TextView textName = (TextView) convertView.findViewById(R.id.text_market_daily_name);
        Object item = datas.get(position);
        if ("0".equals(type)) {
            textName.setText(((MarketDailyReportDeptListBean.Dept) item).getCstNam());
        } else {
            final MarketDailyReportUserListBean.Users user = (MarketDailyReportUserListBean.Users) item;
            textName.setText(user.getUsrNam());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalReportListActivity.class);
                    intent.putExtra("usrId", user.getUsrId());
                    intent.putExtra("usrNam", user.getUsrNam());
                    intent.putExtra("marketdialy", true);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
