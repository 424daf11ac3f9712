/*
 * Binds work records to rows that show the time, project name, creator avatar and name,
 * department, status, content, location, comment count and an attachment thumbnail grid. setDatas
 * installs the list, which the caller also holds. getView reads that list by position through a
 * recycled ViewHolder. A tap on the project name or on the row body goes through toJump. toJump
 * picks the edit screen or the detail screen from the record's status and creator.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.evnet.AttachmentThumbnailAdapter;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.SplitUtil;

public class WorkrecordAdapter_new extends BaseAdapter {

    private List<WorkRecordItem> datas;

    private Context context;

    public WorkrecordAdapter_new(Context context) {
        this.context = context;
    }

    public void setDatas(List<WorkRecordItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set there are no rows at all, and no placeholder row is produced.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return datas == null ? null : datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        // Recycling depends on every view from this adapter carrying the ViewHolder tag, which is
        // set only here.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.workrecord_adapter_new, null);
            holder.workrecord_new_line1 = view.findViewById(R.id.workrecord_new_line1);
            holder.workrecord_new_time = (TextView) view.findViewById(R.id.workrecord_new_time);
            holder.workrecord_new_company = (TextView) view.findViewById(R.id.workrecord_new_company);
            holder.workrecord_item_lnr = (LinearLayout) view.findViewById(R.id.workrecord_item_lnr);
            holder.workrecord_recordcreator_icon = (ImageView) view.findViewById(R.id.workrecord_recordcreator_icon);
            holder.workrecord_recordcreator = (TextView) view.findViewById(R.id.workrecord_recordcreator);
            holder.workrecord_depart = (TextView) view.findViewById(R.id.workrecord_depart);
            holder.workrecord_status = (TextView) view.findViewById(R.id.workrecord_status);
            holder.workrecord_recordtime = (TextView) view.findViewById(R.id.workrecord_recordtime);
            holder.workrecord_recordcontent = (TextView) view.findViewById(R.id.workrecord_recordcontent);
            holder.workrecord_address = (TextView) view.findViewById(R.id.workrecord_address);
            holder.workrecord_commentnum = (TextView) view.findViewById(R.id.workrecord_commentnum);
            holder.workrecord_attachment_gridview = (ExpandGridView) view.findViewById(R.id.workrecord_attachment_gridview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final WorkRecordItem workRecordItem = datas.get(position);

        // INVISIBLE rather than GONE hides workrecord_new_line1 on the first row but keeps its
        // space, so every row keeps the same layout.
        holder.workrecord_new_line1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        // The same minute-level time is shown again in workrecord_recordtime below.
        holder.workrecord_new_time.setText(DateUtil.getDateForMinute(workRecordItem.recordtime));
        holder.workrecord_new_company.setText(workRecordItem.projectname);
        holder.workrecord_new_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toJump(workRecordItem);
            }
        });


        // A failed avatar lookup is printed and skipped, so the remaining fields are still filled.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(workRecordItem.recordcreatorid);
            UserService.displayAvatar(tempUser, holder.workrecord_recordcreator_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.workrecord_recordcreator.setText(workRecordItem.recordcreator);
        holder.workrecord_depart.setText(workRecordItem.recordcst);
        holder.workrecord_status.setText(SplitUtil.getNameBy1(workRecordItem.status));
        holder.workrecord_recordtime.setText(DateUtil.getDateForMinute(workRecordItem.recordtime));
        holder.workrecord_recordcontent.setText(workRecordItem.recordcontent);
        holder.workrecord_address.setText(workRecordItem.location);
        // The comment count is shown as it is, including "0".
        holder.workrecord_commentnum.setText(workRecordItem.commentnum);


        // A new thumbnail adapter is built on each bind, so a recycled row's grid never keeps the
        // previous record's attachments. false is passed as the adapter's third argument.
        AttachmentThumbnailAdapter adapter = new AttachmentThumbnailAdapter(context, holder.workrecord_attachment_gridview, false);
        holder.workrecord_attachment_gridview.setAdapter(adapter);
        adapter.setList(workRecordItem.attachment_rows);


        // Listeners are set again on each bind, so a click on a recycled row goes to the record it
        // now shows.
        holder.workrecord_item_lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toJump(workRecordItem);
            }
        });

        return view;
    }

    /**
     * Chooses where a tapped record opens. A record opens WorkrecordAddActivity with "edit" set to
     * true when its status id is not "1" and its creator id equals App.ctx.getUserId_2(). Any
     * other record opens WorkRecordDetailActivity with 0 as the "positon" extra. Example: a record
     * with status id "0" created by the current user opens the editor, and the same record created
     * by someone else opens the detail screen. A record with status id "1" always opens the detail
     * screen.
     */
    private void toJump(WorkRecordItem workRecordItem) {
        Intent intent = new Intent();
        if (!SplitUtil.getIdBy1(workRecordItem.status).equals("1") && workRecordItem.recordcreatorid.equals(App.ctx.getUserId_2())) {
            intent.setClass(context, WorkrecordAddActivity.class);
            intent.putExtra("crmno", workRecordItem.crmno);
            intent.putExtra("clientcompanyname", workRecordItem.clientcompanyname);
            intent.putExtra("recordno", workRecordItem.recordno);
            // This fixed "attribute" value is passed to the editor for every record edited from
            // this list.
            intent.putExtra("attribute", "0|我的客户");
            intent.putExtra("edit", true);
            context.startActivity(intent);
        } else {
            intent.setClass(context, WorkRecordDetailActivity.class);
            intent.putExtra("crmno", workRecordItem.crmno);
            intent.putExtra("clientcompanyname", workRecordItem.clientcompanyname);
            intent.putExtra("recordno", workRecordItem.recordno);
            intent.putExtra("positon", 0);
            context.startActivity(intent);
        }
    }

    /**
     * Caches a row's child views so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        View workrecord_new_line1;
        TextView workrecord_new_time, workrecord_new_company;
        LinearLayout workrecord_item_lnr;
        ImageView workrecord_recordcreator_icon;
        TextView workrecord_recordcreator, workrecord_depart, workrecord_status, workrecord_recordtime, workrecord_recordcontent, workrecord_address, workrecord_commentnum;
        ExpandGridView workrecord_attachment_gridview;

    }

}
