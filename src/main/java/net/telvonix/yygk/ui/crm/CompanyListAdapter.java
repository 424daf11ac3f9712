/*
 * Binds CompanyInfo entries to company_list_item rows and keeps the list it was given as a
 * reference. Recycled rows carry a holder in their tag, so the four text views are looked up once
 * per row view.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

/**
 * Company rows of CompanyListActivity: name, address, creator and creation date of each
 * registered customer. The list is the activity's own, so it only needs notifyDataSetChanged.
 */
public class CompanyListAdapter extends BaseAdapter {
    private Context context;
    private List<CompanyInfo> companyInfos;

    public CompanyListAdapter(Context context, List<CompanyInfo> companyInfos) {
        this.context = context;
        this.companyInfos = companyInfos;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return companyInfos == null ? 0 : companyInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return companyInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching lets the row's layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.company_list_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.company_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.company_address);
            holder.creatorText = (TextView) convertView.findViewById(R.id.company_creator);
            holder.dateText = (TextView) convertView.findViewById(R.id.company_date);
            // Storing the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompanyInfo info = companyInfos.get(position);
        holder.nameText.setText(info.clientcompanyname);
        holder.addressText.setText(info.clientaddress);
        holder.creatorText.setText(info.creator);
        holder.dateText.setText(info.creatordate);
        return convertView;
    }

    /**
     * Caches a row's four text views: name, address, creator and date.
     */
    static class ViewHolder {
        TextView nameText;
        TextView addressText;
        TextView creatorText;
        TextView dateText;
    }
}
