/*
 * Binds audit history records to list rows, each showing the reason, time, auditor and a status
 * icon. The owner supplies a list through setDatas, which replaces the reference and asks the list
 * to redraw, and getCount and getItem treat a null list as empty. getView reuses recycled rows
 * through the ViewHolder kept in each row's tag, so child lookups run only when a row is first
 * inflated.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

public class AuditHistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts as an empty list so the adapter reports zero rows before any data arrives; setDatas
     * swaps in the caller's list itself instead of copying it.
     */
    List<AuditHistoryResult.RowsBean> datas = new ArrayList<>();

    public AuditHistoryAdapter(Context context) {
        this.context = context;
    }

    public List<AuditHistoryResult.RowsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<AuditHistoryResult.RowsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not stay with a record when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view means no row is available for reuse, so a new row is inflated and its child
        // views are cached in a holder stored as the tag; otherwise the holder is read back from
        // that tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audithistory,null);
            viewHolder.audithistoryauditreason = (TextView) view.findViewById(R.id.audithistory_auditreason);
            viewHolder.audithistoryaudittime = (TextView) view.findViewById(R.id.audithistory_audittime);
            viewHolder.audithistoryauditor = (TextView) view.findViewById(R.id.audithistory_auditor);
            viewHolder.audithistoryauditstatus = (ImageView) view.findViewById(R.id.audithistory_auditstatus);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        AuditHistoryResult.RowsBean bean = datas.get(position);
        viewHolder.audithistoryauditreason.setText(bean.auditreason);
        viewHolder.audithistoryaudittime.setText(bean.audittime);
        viewHolder.audithistoryauditor.setText(bean.auditor);
        if (bean.auditstatus.contains("2")) {
            viewHolder.audithistoryauditstatus.setImageResource(R.drawable.done_scan);
        } else if (bean.auditstatus.contains("3")) {
            viewHolder.audithistoryauditstatus.setImageResource(R.drawable.done_scan);
        } else {
            viewHolder.audithistoryauditstatus.setImageResource(R.drawable.done_scan);
        }
        return view;
    }
    class ViewHolder {
        private TextView audithistoryauditreason;
        private TextView audithistoryaudittime;
        private TextView audithistoryauditor;
        private ImageView audithistoryauditstatus;
    }
}
