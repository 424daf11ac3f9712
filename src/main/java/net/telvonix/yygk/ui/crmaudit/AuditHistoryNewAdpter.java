/*
 * Renders audit history as a timeline of approval steps, using a layout that also has a
 * current-step section, which this adapter hides on every row. Each row shows the auditor's avatar
 * and name, a node label and an action label chosen from the status text, and the audit reason and
 * time. Data arrives through setDatas, which swaps the list and triggers a redraw, and a null list
 * counts as empty in getCount and getItem.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.util.SplitUtil;

public class AuditHistoryNewAdpter extends BaseAdapter {
    Context context;
    List<AuditHistoryResult.RowsBean> datas = new ArrayList<>();

    public AuditHistoryNewAdpter(Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view argument is not used, so
        // each bind looks up all the child views again.
        view = LayoutInflater.from(context).inflate(R.layout.approvaldetail_sp_item, null);
        LinearLayout history = (LinearLayout) view.findViewById(R.id.approvaldetail_sp_history);
        TextView approvenode = (TextView)  view.findViewById(R.id.approvaldetail_sp_approvenode);
        TextView handler = (TextView)  view.findViewById(R.id.approvaldetail_sp_handler);
        ImageView handlerImg = (ImageView) view.findViewById(R.id.handler_sp_image);
        TextView handleway = (TextView)  view.findViewById(R.id.approvaldetail_sp_handleway);
        TextView handlemessage = (TextView)  view.findViewById(R.id.approvaldetail_sp_handlemessage);
        TextView handletime = (TextView)  view.findViewById(R.id.approvaldetail_sp_handletime);
        View line_end = view.findViewById(R.id.approvaldetail_sp_line_end);
        RelativeLayout current = (RelativeLayout) view.findViewById(R.id.approvaldetail_sp_current);
        TextView currentNode = (TextView) view.findViewById(R.id.approvaldetail_current_node);
        View currentNodeLine=view.findViewById(R.id.approvaldetail_current_node_line);
        TextView currentHandler = (TextView) view.findViewById(R.id.approvaldetail_current_handler);

        AuditHistoryResult.RowsBean bean = datas.get(position);
        current.setVisibility(View.GONE);
        history.setVisibility(View.VISIBLE);
        // The avatar lookup runs inside a catch-all, so a failed user lookup or image load only
        // prints a stack trace and the rest of the row is still filled.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.auditorid);
            UserService.displayDynamicUser(tempUser, handlerImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.setText(bean.auditor);
        // contains matches any status text holding the digit 0, not only "0" itself; such rows get
        // the start node label and a submit-for-audit action, and all other rows get the audit
        // node label and an action name that SplitUtil derives from the status.
        if (bean.auditstatus.contains("0")) {
            approvenode.setText("开始");
            handleway.setText("提交审核");
        }else {
            approvenode.setText("审核");
            handleway.setText(SplitUtil.getNameBy1(bean.auditstatus));
        }
        handlemessage.setText(bean.auditreason);
        handletime.setText(bean.audittime);
        // The end line is hidden only at the last position, so with three records rows 0 and 1
        // show it and row 2 does not.
        line_end.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }
}
