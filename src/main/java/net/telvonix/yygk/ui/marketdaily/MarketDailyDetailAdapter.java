/*
 * Shows each sub-entry of an existing market daily report as a read-only row: project, contact,
 * work content, goal, location and photos. Rows are recycled through a ViewHolder, and the photo
 * area is hidden when an entry has no pictures.
 */
package net.telvonix.yygk.ui.marketdaily;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.ImageLayout;

/**
 * @desc 市场日报详情适配器
 */
public class MarketDailyDetailAdapter extends BaseListAdapter<MarketDailyReportDetailBean.SublogBean> {

    /**
     * Passed to the image layout's init on every bind.
     */
    private Activity activity;

    public MarketDailyDetailAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Every bind resets all fields from the bean, so a recycled row keeps no text from its
     * previous entry. The title uses the one-based position in the same string format as the add
     * screen.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_market_daily_detail, null);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_market_daily_detail_title);
            holder.tvProject = (TextView) convertView.findViewById(R.id.tv_item_market_daily_detail_projectname);
            holder.tvContact = (TextView) convertView.findViewById(R.id.tv_item_market_daily_detail_contact);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_market_daily_detail_content);
            holder.tvGoal = (TextView) convertView.findViewById(R.id.tv_item_market_daily_detail_goal);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_item_market_daily_detail_location);
            holder.imageLayout = (ImageLayout) convertView.findViewById(R.id.imageLayout_item_market_daily_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MarketDailyReportDetailBean.SublogBean sublogBean = datas.get(position);

        holder.tvTitle.setText(ctx.getString(R.string.market_daily_add_item_title, Integer.toString(position + 1)));
        holder.tvProject.setText(sublogBean.getPrjNam());
        holder.tvContact.setText(sublogBean.getContactNam());
        holder.tvContent.setText(sublogBean.getSublogNote());
        holder.tvGoal.setText(sublogBean.getGoal());
        holder.tvLocation.setText(sublogBean.getLocation());
        // Initialised and made non-editable on every bind, before any pictures of this entry are
        // added.
        holder.imageLayout.init(activity, true);
        holder.imageLayout.setEditable(false);
        // Null and empty path lists are treated alike. The layout is set to GONE so it takes no
        // space, and addPics is only called with at least one path.
        if (sublogBean.getPaths() != null && sublogBean.getPaths().size() > 0) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.addPics(sublogBean.getPaths());
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvProject;
        TextView tvContact;
        TextView tvContent;
        TextView tvGoal;
        TextView tvLocation;
        ImageLayout imageLayout;
    }

}
