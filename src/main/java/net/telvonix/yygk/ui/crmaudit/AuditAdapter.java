/*
 * Backs a list of audit records, binding each row from a RowsBean in getView, which reuses
 * inflated rows through a ViewHolder stored as the view's tag. The datas list is shared by the
 * mutators and the binding: setDatas replaces the list reference, addDatas appends to whichever
 * list is current, and deleteChecks drops the rows whose check flag is set. getChecks reads the
 * same check flags, so a caller must read the selection before deleteChecks removes it. Every
 * mutator calls notifyDataSetChanged so the list redraws with the new rows or flags.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

/**
 * Adapter for audit rows. approval shows the selection checkboxes, audit switches between the two
 * row layouts, and showStatus enables the status badge. Each setter redraws the list.
 */
public class AuditAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so addDatas works before any setDatas call; after setDatas this
     * field holds the caller's own list, so addDatas and deleteChecks change that list directly.
     */
    List<AuditListResult.RowsBean> datas = new ArrayList<>();
    boolean approval = false;
    boolean audit = false;
    boolean showStatus = false;
    Context context;

    public AuditAdapter(Context context) {
        this.context = context;
    }

    public List<AuditListResult.RowsBean> getDatas() {
        return datas;
    }

    /**
     * Sets the audit flag together with the rows, so the new rows are drawn in the matching layout
     * in a single redraw.
     */
    public void setDatas(List<AuditListResult.RowsBean> datas, boolean audit) {
        this.datas = datas;
        this.audit = audit;
        notifyDataSetChanged();
    }

    public void addDatas(List<AuditListResult.RowsBean> datas) {
        // Appends to the current list, so a null list stored by setDatas makes this call throw
        // NullPointerException.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        notifyDataSetChanged();
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
        notifyDataSetChanged();
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
        notifyDataSetChanged();
    }

    /**
     * Builds a comma-prefixed string and strips the first character: checked rows A1 and C3 with
     * unchecked B2 between them give ",A1,C3", which becomes "A1,C3"; with nothing checked the
     * result stays empty and nothing is stripped.
     */
    public String getChecks() {
        String checks = "";
        for (AuditListResult.RowsBean bean : datas) {
            if (bean.check) {
                checks += ("," + bean.crmno);
            }
        }
        if (!TextUtils.isEmpty(checks)) {
            checks = checks.substring(1);
        }
        return checks;
    }

    public void deleteChecks() {
        int count = datas.size();
        // Walks from the end so removing a row never shifts the rows still to be visited.
        for (int i = count - 1; i >= 0; i--) {
            AuditListResult.RowsBean bean = datas.get(i);
            if (bean.check) {
                datas.remove(bean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against a null list passed to setDatas, which then shows as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move whenever rows are deleted or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audit, null);
            vh.audititembackreason = (TextView) convertView.findViewById(R.id.audit_item_backreason);
            vh.audititemauditorimg = (ImageView) convertView.findViewById(R.id.audit_item_auditor_img);
            vh.audit_item_auditstatus = (ImageView) convertView.findViewById(R.id.audit_item_auditstatus);
            vh.audititemauditor = (TextView) convertView.findViewById(R.id.audit_item_auditor);
            vh.audititemaudittime = (TextView) convertView.findViewById(R.id.audit_item_audittime);
            vh.audititemaudittimeimg = (ImageView) convertView.findViewById(R.id.audit_item_audittime_img);
            vh.audititemcreatorimg = (ImageView) convertView.findViewById(R.id.audit_item_creator_img);
            vh.audititemcreator = (TextView) convertView.findViewById(R.id.audit_item_creator);
            vh.audititemcreatetime = (TextView) convertView.findViewById(R.id.audit_item_createtime);
            vh.audititemcreatetimeimg = (ImageView) convertView.findViewById(R.id.audit_item_createtime_img);
            vh.audititemclientaddress = (TextView) convertView.findViewById(R.id.audit_item_clientaddress);
            vh.audititemclientcompanyname = (TextView) convertView.findViewById(R.id.audit_item_clientcompanyname);
            vh.selectitemck = (CheckBox) convertView.findViewById(R.id.select_item_ck);
            vh.audititemauditlnr = (LinearLayout) convertView.findViewById(R.id.audit_item_audit_lnr);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        AuditListResult.RowsBean bean = datas.get(position);
        // Rows are recycled, so every visibility, checked state and colour is set on each bind;
        // the two audit branches touch the same views, otherwise a row would keep state from the
        // record it last showed.
        vh.selectitemck.setVisibility(approval ? View.VISIBLE : View.GONE);
        // Reflects the bean's check flag, which getChecks and deleteChecks read.
        vh.selectitemck.setChecked(bean.check);
        // The audit layout shows the audit section and back reason, hides the address and the
        // creator and create-time icons, and greys the creator texts; the other branch reverses
        // each of these.
        if (audit) {
            vh.audititemauditlnr.setVisibility(View.VISIBLE);
            vh.audititembackreason.setVisibility(View.VISIBLE);
            vh.audititemclientaddress.setVisibility(View.GONE);
            vh.audititemcreatorimg.setVisibility(View.GONE);
            vh.audititemcreatetimeimg.setVisibility(View.GONE);
            vh.audititemcreator.setTextColor(context.getResources().getColor(R.color.base_color_text_gray));
            vh.audititemcreatetime.setTextColor(context.getResources().getColor(R.color.base_color_text_gray));
        } else {
            vh.audititemauditlnr.setVisibility(View.GONE);
            vh.audititembackreason.setVisibility(View.GONE);
            vh.audititemclientaddress.setVisibility(View.VISIBLE);
            vh.audititemcreatorimg.setVisibility(View.VISIBLE);
            vh.audititemcreatetimeimg.setVisibility(View.VISIBLE);
            vh.audititemcreator.setTextColor(context.getResources().getColor(R.color.exchanger_off));
            vh.audititemcreatetime.setTextColor(context.getResources().getColor(R.color.exchanger_off));
        }
        // The back-reason text is set in both layouts, though it is visible only in the audit
        // layout.
        vh.audititembackreason.setText("退回原因：" + bean.backreason);
        vh.audititemauditor.setText(bean.auditor);
        vh.audititemaudittime.setText(bean.audittime);
        vh.audititemcreator.setText(bean.creator);
        vh.audititemcreatetime.setText(bean.createtime);
        vh.audititemclientaddress.setText(bean.clientaddress);
        vh.audititemclientcompanyname.setText(bean.clientcompanyname);
        // The badge shows only when showStatus is on and auditstatus is non-empty. The digit tests run
        // in order, so a status containing both "0" and "2" gets audit_0.
        if (!TextUtils.isEmpty(bean.auditstatus) && showStatus) {
            vh.audit_item_auditstatus.setVisibility(View.VISIBLE);
            if (bean.auditstatus.contains("0")) {
                vh.audit_item_auditstatus.setImageResource(R.drawable.audit_0);
            } else if (bean.auditstatus.contains("1")) {
                // status 1 gets its image set but the badge stays hidden
                vh.audit_item_auditstatus.setImageResource(R.drawable.audit_1);
                vh.audit_item_auditstatus.setVisibility(View.GONE);
            } else if (bean.auditstatus.contains("2")) {
                vh.audit_item_auditstatus.setImageResource(R.drawable.audit_2);
            } else if (bean.auditstatus.contains("3")) {
                vh.audit_item_auditstatus.setImageResource(R.drawable.audit_3);
            }
        } else {
            vh.audit_item_auditstatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the view lookups made when a row is inflated, so binding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {
        private TextView audititembackreason;
        private ImageView audititemauditorimg;
        private TextView audititemauditor;
        private TextView audititemaudittime;
        private ImageView audititemaudittimeimg;
        private ImageView audititemcreatorimg;
        private TextView audititemcreator;
        private TextView audititemcreatetime;
        private ImageView audititemcreatetimeimg;
        private TextView audititemclientaddress;
        private TextView audititemclientcompanyname;
        private CheckBox selectitemck;
        private LinearLayout audititemauditlnr;
        private ImageView audit_item_auditstatus;
    }
}
