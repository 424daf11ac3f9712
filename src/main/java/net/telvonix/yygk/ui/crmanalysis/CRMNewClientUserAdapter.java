/*
 * Feeds a ListView one row per ThreeInfo, showing its name and a count text built as prefix +
 * value + suffix. Rows are recycled through a ViewHolder kept as the row's tag. setList swaps the
 * backing list and asks the list view to redraw.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.ThreeInfo;

/**
 * 新增统计按人员列表适配器：每行一个人员，显示姓名和 前缀 + 数量 + 后缀
 */
public class CRMNewClientUserAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount and getView read this list directly, so it must be non-null whenever the list view
     * asks for rows.
     */
    private List<ThreeInfo> data;
    /**
     * 默认显示 "新增客户5个"
     */
    private String presuffix = "新增客户", postsuffix = "个";

    public CRMNewClientUserAdapter(Context context, List<ThreeInfo> data) {
        mContext = context;
        this.data = data;
    }

    /**
     * Replaces both affixes. An empty string drops that side: prefix "" and suffix " 人" with value
     * 3 shows "3 人".
     */
    public CRMNewClientUserAdapter(Context context, List<ThreeInfo> data, String presuffix, String postsuffix) {
        this(context, data);
        this.presuffix = presuffix;
        this.postsuffix = postsuffix;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up on the next
     * redraw.
     */
    public void setList(List<ThreeInfo> datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered. Otherwise the holder's TextViews are
        // reused, which skips findViewById on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_newclient_user_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.crm_newclient_user_name);
            holder.tvCount = (TextView) convertView.findViewById(R.id.crm_newclient_user_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThreeInfo info = data.get(position);
        holder.tvName.setText(info.name);
        holder.tvCount.setText(presuffix + info.value + postsuffix);
        return convertView;
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvCount;
    }
}
