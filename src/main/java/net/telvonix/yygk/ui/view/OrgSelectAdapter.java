/*
 * ListView adapter that shows one row per Company, with a checkbox that mirrors the company's
 * check flag and its name. When arrows are on, a row whose leafage is "0" shows an arrow area, and
 * tapping it sends the row position to a ChildListener. Rows are recycled through a ViewHolder, so
 * every visible field is reset on each bind.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.Company;

public class OrgSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<Company> companyList;
    private ChildListener childListener = null;
    private boolean isShowArrow = true;

    /**
     * Arrows stay on with this constructor, and the listener receives arrow taps.
     */
    public OrgSelectAdapter(Context context, List<Company> list, ChildListener childListener) {
        this.mContext = context;
        this.companyList = list;
        this.childListener = childListener;
    }

    /**
     * Sets no ChildListener. If isShowArrow is true here, arrow taps have no listener to call.
     */
    public OrgSelectAdapter(Context context, List<Company> list, boolean isShowArrow) {
        this.mContext = context;
        this.companyList = list;
        this.isShowArrow = isShowArrow;
    }

    public void setList(List<Company> datas) {
        this.companyList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return companyList == null ? 0 : companyList.size();
    }

    @Override
    public Object getItem(int i) {
        return companyList == null ? null : companyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.org_list_item, null);
            holder = new ViewHolder();
            holder.org_checkbox = (CheckBox) convertView.findViewById(R.id.org_checkbox);
            holder.tvDept = (TextView) convertView.findViewById(R.id.tv_org_list_dept);
            holder.arrow = (ImageView) convertView.findViewById(R.id.org_arrow);
            holder.llayout = (LinearLayout) convertView.findViewById(R.id.ll_org_contains_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sets the checkbox from the model only; nothing here writes a tap on the checkbox back to
        // the Company.
        holder.org_checkbox.setChecked(companyList.get(position).isCheck());
        holder.tvDept.setText(companyList.get(position).getCompanyName());
        if (isShowArrow) {
            // Visibility is set on every bind, so a recycled row that showed an arrow hides it
            // again for a company whose leafage is not "0".
            holder.llayout.setVisibility(companyList.get(position).getLeafage().equals("0") ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind so that it captures this row's current
            // position and not one from a recycled row.
            holder.llayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childListener.jumpToChild(position);
                }
            });
        } else {
            // This branch hides only the arrow image; the surrounding layout keeps its visibility
            // and any click listener it already had.
            holder.arrow.setVisibility(View.GONE);
        }
        return convertView;
    }


    static class ViewHolder {

        CheckBox org_checkbox;
        TextView tvDept;
        ImageView arrow;
        LinearLayout llayout;
    }

    public interface ChildListener {
        void jumpToChild(int position);
    }
}
