/*
 * Binds TechSupportDetailBean.EnvironmentBean rows to inflated item views through IBaseAdapter,
 * reusing recycled views by keeping a ViewHolder in each view's tag. Every bind sets all five
 * texts (envname, ip, os, db and note) and the visibility of the title block, so nothing from a
 * row's previous position survives reuse. The base adapter's empty-state support is switched off:
 * the force-empty flag passed upward is always false and no empty view is supplied.
 */
package net.telvonix.yygk.ui.techsupport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

/**
 * Adapter for the site environment rows of the detail screen; only the first row carries the
 * section title.
 */
public class EnvironmentListAdapter extends IBaseAdapter<TechSupportDetailBean.EnvironmentBean> {

    /**
     * Ignores its argument and forwards false, so a caller cannot turn the forced empty state on
     * for this adapter.
     */
    @Override
    public void setForceShowEmpty(boolean forceShowEmpty) {
        super.setForceShowEmpty(false);
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated with attachToRoot false because the list view adds the returned row to itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tech_support_detail_environment_item_adapter, parent, false);
            holder.environment_title_layout = (LinearLayout) convertView.findViewById(R.id.environment_title_layout);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.envname);
            holder.ipTxt = (TextView) convertView.findViewById(R.id.ip);
            holder.osTxt = (TextView) convertView.findViewById(R.id.os);
            holder.dbTxt = (TextView) convertView.findViewById(R.id.db);
            holder.noteTxt = (TextView) convertView.findViewById(R.id.envnote);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TechSupportDetailBean.EnvironmentBean bean = getItem(position);
        // Set in both directions on every bind, because a view first used at position 0 and later
        // recycled elsewhere would otherwise keep showing the title.
        holder.environment_title_layout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.nameTxt.setText(bean.getEnvname());
        holder.ipTxt.setText(bean.getIp());
        holder.osTxt.setText(bean.getOs());
        holder.dbTxt.setText(bean.getDb());
        holder.noteTxt.setText(bean.getNote());
        return convertView;
    }

    class ViewHolder {
        LinearLayout environment_title_layout;
        TextView nameTxt;
        TextView ipTxt;
        TextView osTxt;
        TextView dbTxt;
        TextView noteTxt;
    }
}
