/*
 * Shows department groups and their users as one flat ListView, listing a department's users under
 * it only while it is expanded. The constructor keeps the response object, and every
 * notifyDataSetChanged call, from the owning activity or from a click here, first rebuilds the
 * flat list from resp.users and then notifies the ListView. Rows come in two view types, and the
 * adapter itself is the click listener for both: it tells them apart by the holder stored as the
 * view's tag, toggling a department or opening a user's reports.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

public class LogUserListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference; the owner updates resp.users and then calls notifyDataSetChanged to see
     * the change.
     */
    private LogUserListResp resp;
    /**
     * Flattened rows mixing CstBean and LogUserBean; it stays empty until the first
     * notifyDataSetChanged, so getCount is 0 before that.
     */
    private final List<Object> list = new ArrayList<>();

    public LogUserListAdapter(Context context, LogUserListResp datas) {
        this.context = context;
        this.resp = datas;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before super.notifyDataSetChanged makes the ListView ask for counts and views
        // of the new flat list.
        reListData();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Covers both values getItemViewType returns, so the ListView recycles department rows
        // only into department rows and user rows only into user rows; the getTag casts in
        // getCstView and getUserView depend on that.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = list.get(position);
        // Department rows are type 0, user rows type 1.
        return item instanceof CstBean ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 0 ?
                getCstView(position, convertView, parent) : getUserView(position, convertView, parent);
    }

    public View getCstView(int position, View convertView, ViewGroup parent) {
        CstViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_cst_list_item, null);
            holder = new CstViewHolder();
            holder.textCst = (TextView) convertView.findViewById(R.id.textCst);
            holder.icon_arrow = (ImageView) convertView.findViewById(R.id.icon_arrow);
            holder.num_people = (TextView) convertView.findViewById(R.id.num_people);
            convertView.setTag(holder);
            // The listener is set once at inflation; the holder, not the listener, changes with
            // each bind.
            convertView.setOnClickListener(this);
        } else {
            holder = (CstViewHolder) convertView.getTag();
        }
        CstBean item = (CstBean) list.get(position);
        // Rebinding the bean into the holder on every call keeps onClick pointed at the row now
        // shown, not the one the view was first inflated for.
        holder.cstBean = item;

        holder.textCst.setText(item.cstNam);
        // The arrow reflects isExpand, which onClick flips.
        if (item.isExpand) {
            holder.icon_arrow.setBackgroundResource(R.drawable.arrowup);
        } else {
            holder.icon_arrow.setBackgroundResource(R.drawable.arrowdown);
        }

        // numChild 0 shows a fixed message; otherwise the count is shown, e.g. numChild 3 gives a
        // text containing 3.
        if (item.numChild == 0) {
            holder.num_people.setText("在权限范围内无人员");
        } else {
            holder.num_people.setText("共有" + item.numChild + "人");
        }
        return convertView;
    }

    public View getUserView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_user_list_item, null);
            holder = new UserViewHolder();
            holder.textUser = (TextView) convertView.findViewById(R.id.textUser);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        LogUserBean item = (LogUserBean) list.get(position);
        // As with departments, the user bean is refreshed on each bind for onClick to read.
        holder.logUserBean = item;

        holder.textUser.setText(item.usrNam);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CstViewHolder) {
            CstBean cstBean = ((CstViewHolder) tag).cstBean;
            // Flipping isExpand and calling the overridden notifyDataSetChanged rebuilds the flat
            // list, inserting or removing this department's users.
            cstBean.isExpand = !cstBean.isExpand;
            notifyDataSetChanged();
        } else if (tag instanceof UserViewHolder) {
            LogUserBean logUserBean = ((UserViewHolder) tag).logUserBean;
            // A tap on a user whose usrId is "0" does nothing; any other user opens
            // PersonalReportListActivity with id and name.
            if (!"0".equals(logUserBean.usrId)) {
                Intent intent = new Intent(context, PersonalReportListActivity.class);
                intent.putExtra("usrId", logUserBean.usrId);
                intent.putExtra("usrNam", logUserBean.usrNam);
                context.startActivity(intent);
            }
        }
    }

    // Flattens departments and the users of expanded departments into one list
    private void reListData() {
        list.clear();
        // Example: groups A (expanded, users u1 and u2) and B (collapsed) become A, u1, u2, B, so
        // positions 1 and 2 are user rows.
        for (CstBean cstBean : resp.users) {
            list.add(cstBean);
            if (cstBean.isExpand) {
                for (LogUserBean logUserBean : cstBean.users) {
                    list.add(logUserBean);
                }
            }
        }
    }

    /**
     * Keeps the row's views and the CstBean currently bound, which onClick reads from the tag.
     */
    class CstViewHolder {
        TextView textCst;
        ImageView icon_arrow;
        TextView num_people;
        CstBean cstBean;
    }

    class UserViewHolder {
        TextView textUser;
        LogUserBean logUserBean;
    }

}
