/*
 * Binds a list of RankBean rows to ranking list items, with a single "no data" placeholder row
 * when the list is null or empty. Row views are recycled through a ViewHolder stored in the view's
 * tag. Positions 0, 1 and 2 get a medal icon, a colored title and a visible divider, and every
 * other position hides them. The list is set through setList, which keeps the caller's list
 * instance and redraws.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

public class RankListAdapter extends BaseAdapter {

    private Context context;
    private List<RankBean> beanList;

    public RankListAdapter(Context context) {
        this.context = context;
    }
    public void setList(List<RankBean> beanList) {
        // The reference is kept rather than copied, so changes the caller makes to this list show
        // on the next redraw.
        this.beanList = beanList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // An empty or null list still counts as one item, so that getView can return the
        // placeholder row.
        if (beanList == null || beanList.size() == 0) {
            return 1;
        }
        return beanList.size();
    }

    @Override
    public RankBean getItem(int position) {
        // getView only reaches this after its empty check, so the null branch is not hit while
        // rows are drawn.
        return beanList == null ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }
        ViewHolder viewHolder = null;
        // The placeholder TextView has no tag, so when it is offered as convertView it is not
        // reused as a ranking row and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_rank_list_item, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.activity_rank_list_item_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.activity_rank_list_item_name);
            viewHolder.num = (TextView) convertView.findViewById(R.id.activity_rank_list_item_num_text);
            viewHolder.lnr = (LinearLayout) convertView.findViewById(R.id.activity_rank_list_item_lnr);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.activity_rank_list_item_image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.activity_rank_list_item_text);
            viewHolder.line = convertView.findViewById(R.id.activity_rank_list_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RankBean bean = getItem(position);
        // The avatar lookup is wrapped so that a failure there only leaves the avatar unset, while
        // the name and count below are still filled.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.getUserid());
            UserService.displayAvatar(tempUser, viewHolder.avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.name.setText(bean.getUsername());
        // getNumber's result is passed straight to setText.
        viewHolder.num.setText(bean.getNumber());
        // Because row views are recycled, every branch must set visibility explicitly; without the
        // default case a reused top-three row would keep its badge and divider.
        switch (position) {
            case 0:
                viewHolder.icon.setImageResource(R.drawable.rank_1);
                viewHolder.lnr.setVisibility(View.VISIBLE);
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.crm_ranking_1));
                viewHolder.text.setText("冠军");
                viewHolder.line.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.icon.setImageResource(R.drawable.rank_2);
                viewHolder.text.setText("亚军");
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.crm_ranking_2));
                viewHolder.lnr.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.icon.setImageResource(R.drawable.rank_3);
                viewHolder.text.setText("季军");
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.crm_ranking_3));
                viewHolder.lnr.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.VISIBLE);
                break;
            // Only the badge container and divider are hidden here, and the icon and title text of
            // a recycled view keep their old values.
            default:
                viewHolder.lnr.setVisibility(View.INVISIBLE);
                viewHolder.line.setVisibility(View.INVISIBLE);
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout lnr;
        private ImageView icon;
        private TextView name, num;
        private ImageView avatar;
        private TextView text;
        private View line;
    }

    /**
     * The placeholder fills the window height less 72dp, centered in gray, so the message sits in
     * the middle of the list area.
     */
    private View getEmptyView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getWindowHeight() - PixelUtils.dp2px(72)));
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
