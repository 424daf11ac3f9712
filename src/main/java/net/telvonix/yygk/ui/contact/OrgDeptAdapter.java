/*
 * Adapts a list of Company objects to a ListView, one row per company showing its name. The list
 * is held by reference; updateListView swaps it and notifies the view. getView reuses recycled
 * rows through a ViewHolder kept in the view tag.
 */
package net.telvonix.yygk.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.Company;

/**
 * 组织界面公司和部门适配
 */
public class OrgDeptAdapter extends BaseAdapter {

    private Context context;
    private List<Company> companies;

    public OrgDeptAdapter(Context context, List<Company> companies) {
        this.context = context;
        this.companies = companies;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<Company> datas) {
        this.companies = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null list, since the constructor and updateListView store whatever they
        // are given.
        return companies.size();
    }

    @Override
    public Object getItem(int i) {
        return companies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the row is built without the ListView's layout
            // params.
            view = LayoutInflater.from(context).inflate(R.layout.item_org_dept, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_org_dept_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rebound on every call, recycled or not, so a reused row never keeps the previous
        // company's name.
        holder.tvName.setText(companies.get(i).getCompanyName());
        return view;
    }

    static class ViewHolder {
        TextView tvName;
    }
}
