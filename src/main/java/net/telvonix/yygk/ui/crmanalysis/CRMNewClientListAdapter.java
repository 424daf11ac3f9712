/*
 * Binds CRMEntity rows to item views for the new-client list, reusing inflated views through a
 * ViewHolder kept as the view tag. setList keeps the caller's own list object, so changes the
 * activity makes to it appear once setList or a data change notice runs. A tap on a row's follow
 * area goes back through ItemClickListener with the row position and the entity type; the adapter
 * changes no data itself.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.SplitUtil;

public class CRMNewClientListAdapter extends BaseAdapter
{
    private Context context;
    private List<CRMEntity> data;
    private ItemClickListener itemClickListener = null;

    public CRMNewClientListAdapter(Context context, ItemClickListener itemClickListener)
    {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public void setList(List<CRMEntity> data)
    {
        // Keeps the reference rather than copying, so the list and this adapter share one list.
        this.data = data;
        notifyDataSetChanged();
    }

    public interface ItemClickListener
    {
        void click(int position, int type);
    }

    @Override
    public int getCount()
    {
        // Before the first setList the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder
    {
        public TextView crmhome_follow;
        public ImageView crmhome_follow_icon;
        public RelativeLayout crmhome_item_type1;
        public TextView item_clientname;
        public TextView item_clientaddress;
        public TextView item_lastvisitnum;
        public TextView item_lastvisittime;
        public TextView item_lastvisittime_label;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //不要每次都创建大量视图出来，不合理且耗时。
        //这个方法的核心思想是刚打开listview遇到item没有超过一屏时，是否需要创建这么多视图。
        //因为屏幕中一共只有能有这么多的item，没必要每个item都创建一个视图，所以就可以利用复用机制，
        //任何能够滚动的东西只需要创建一屏item视图即可。
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.crm_newclient_list_adapter, null);
            //点击区域，用于更改关注状态
            viewHolder.crmhome_item_type1 = convertView
                    .findViewById(R.id.crmhome_item_type1);
            //下面俩个是未关注，已关注样式要改变
            viewHolder.crmhome_follow_icon = convertView
                    .findViewById(R.id.crmhome_follow_icon);
            viewHolder.crmhome_follow = convertView
                    .findViewById(R.id.crmhome_follow);
            viewHolder.item_clientname = convertView
                    .findViewById(R.id.crmhome_item_clientname);
            viewHolder.item_clientaddress = convertView
                    .findViewById(R.id.crmhome_item_clientaddress);
            viewHolder.item_lastvisittime = convertView
                    .findViewById(R.id.crmhome_item_lastvisittime);
            viewHolder.item_lastvisittime_label = convertView
                    .findViewById(R.id.crmhome_item_lastvisittime_label);
            viewHolder.item_lastvisitnum = convertView
                    .findViewById(R.id.crmhome_item_lastvisitnum);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CRMEntity crmEntity = data.get(position);
        // Type 0, the intent-date mode, shows the last visit date or a not-visited text; any other
        // type shows total visit time with an "h" suffix.
        if (crmEntity.type == 0)
        {
            viewHolder.item_lastvisittime_label.setText("上次拜访：");
            if (TextUtils.isEmpty(crmEntity.lastvisittime))
            {
                viewHolder.item_lastvisittime.setText("未拜访");
            } else
            {
                viewHolder.item_lastvisittime.setText(DateUtil.getDate(crmEntity.lastvisittime));
            }
        } else
        {
            viewHolder.item_lastvisittime_label.setText("拜访总耗时：");
            viewHolder.item_lastvisittime.setText(crmEntity.timeconsuming + "h");
        }
        // A following value whose id is neither "1" nor "0" leaves the icon and text as the
        // recycled view last had them.
        if (SplitUtil.getIdBy1(crmEntity.following).equals("1"))
        {
            viewHolder.crmhome_follow_icon.setImageResource(R.drawable.following_icon1);
            viewHolder.crmhome_follow.setTextColor(this.context.getResources().getColor(R.color.year_off));
            viewHolder.crmhome_follow.setText("已关注");
        } else if (SplitUtil.getIdBy1(crmEntity.following).equals("0"))
        {
            viewHolder.crmhome_follow_icon.setImageResource(R.drawable.following_icon);
            viewHolder.crmhome_follow.setTextColor(this.context.getResources().getColor(R.color.base_color_text_gray));
            viewHolder.crmhome_follow.setText("未关注");
        }
        // The listener is set again on every bind, so a recycled view reports its current position
        // and not the one it was created for.
        viewHolder.crmhome_item_type1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (itemClickListener != null)
                {
                    itemClickListener.click(position, crmEntity.type);
                }
            }
        });
        viewHolder.item_clientname.setText(crmEntity.clientname);
        viewHolder.item_clientaddress.setText(crmEntity.clientaddress);
        viewHolder.item_lastvisitnum.setText(crmEntity.lastvisitnum);
        return convertView;
    }

}
