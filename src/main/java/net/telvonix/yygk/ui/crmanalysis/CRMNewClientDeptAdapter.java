/*
 * Binds a list of ThreeInfo rows to list items that show the name and the value wrapped between a
 * leading and a trailing text, with an optional status icon. The chained constructors let callers
 * override, in turn, whether the icon shows and the two wrap texts, which default to 新增客户 and 个.
 * setList swaps the backing list and redraws.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.ThreeInfo;

/**
 * 新增客户统计按部门列表适配器
 */

public class CRMNewClientDeptAdapter extends BaseAdapter {
    private Context mContext;
    private List<ThreeInfo> data;
    /**
     * Applies to every row at once; there is no per-row status.
     */
    private boolean showstatus = true;
    private String presuffix = "新增客户", postsuffix = "个";

    public CRMNewClientDeptAdapter(Context context, List<ThreeInfo> data) {
        mContext = context;
        this.data = data;
    }

    public CRMNewClientDeptAdapter(Context context, List<ThreeInfo> data, boolean showstatus) {
        this(context, data);
        this.showstatus = showstatus;
    }

    public CRMNewClientDeptAdapter(Context context, List<ThreeInfo> data, boolean showstatus, String presuffix, String postsuffix) {
        this(context, data, showstatus);
        this.presuffix = presuffix;
        this.postsuffix = postsuffix;
    }

    /**
     * Stores the given reference rather than a copy, so later changes to that list show on the
     * next redraw.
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder myViewHolder;
        // A recycled view already carries its ViewHolder in its tag, so view lookups run only when
        // a row view is first inflated.
        if (convertView == null) {
            myViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_newclient_dept_item, null);
            myViewHolder.tvDept = (TextView) convertView.findViewById(R.id.crm_newclient_dept_dept);
            myViewHolder.undopersonDept = (TextView) convertView.findViewById(R.id.crm_newclient_dept_done);
            myViewHolder.userstatusDept = (ImageView) convertView.findViewById(R.id.crm_newclient_dept_status);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) convertView.getTag();
        }

        // With the defaults and a value of 5 this reads 新增客户5个.
        myViewHolder.undopersonDept.setText(presuffix + data.get(position).value + postsuffix);
        myViewHolder.tvDept.setText(data.get(position).name);
        myViewHolder.userstatusDept.setVisibility(showstatus ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        public TextView undopersonDept;
        public TextView tvDept;
        public ImageView userstatusDept;
    }

}
