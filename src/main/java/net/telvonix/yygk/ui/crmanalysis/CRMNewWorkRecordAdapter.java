/*
 * Adapter for the record tab, showing one row per WorkRecordItem with the creator's avatar and
 * name, the content, a minute-level time and the client company. When the list is null or empty it
 * reports a single row and inflates the empty-state layout instead. Tapping the company text opens
 * CRMDetailActivity for that record's crmno, passing along the authority given to the constructor.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.util.DateUtil;

public class CRMNewWorkRecordAdapter extends BaseAdapter {
    private Context context;
    private List<WorkRecordItem> data;
    /**
     * Passed to the client detail screen on each company tap; the activity sets it to 0 when it is
     * launched with from 0.
     */
    private int authority = 1;

    public CRMNewWorkRecordAdapter(Context context, int authority) {
        super();
        this.context = context;
        this.authority = authority;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show after the next notify.
     */
    public void setList(List<WorkRecordItem> list) {
        this.data = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null or empty data counts as one row so that getView can show the empty-state view;
        // otherwise the count is the list size.
        return data == null || data.size() == 0 ? 1 : (data == null ? 0
                : data.size());
    }

    @Override
    public Object getItem(int index) {
        return data == null ? null : data.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (data == null || data.size() == 0) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listempty_view, null);
            return convertView;
        }
        ViewHolder holder = null;
        // The holder is stored under the item layout id as the tag key. A recycled empty-state
        // view has no such tag, so it is inflated afresh rather than reused.
        if (convertView == null || convertView.getTag(R.layout.crm_newworkrecord_adapter_item) == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.crm_newworkrecord_adapter_item, null);
            holder.recordcreator_icon = (ImageView) convertView.findViewById(R.id.crm_newworkrecord_creator_icon);
            holder.recordcreator = (TextView) convertView.findViewById(R.id.crm_newworkrecord_creator);
            holder.company = (TextView) convertView.findViewById(R.id.crm_newworkrecord_time_company);
            holder.recordcontent = (TextView) convertView.findViewById(R.id.crm_newworkrecord_content);
            holder.recordtime = (TextView) convertView.findViewById(R.id.crm_newworkrecord_time);
            convertView.setTag(R.layout.crm_newworkrecord_adapter_item, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.crm_newworkrecord_adapter_item);
        }
        final WorkRecordItem item = data.get(position);

        // Avatar lookup failures are caught so that the text fields below are still filled.
        try {
            AVUser chatuser = CacheService.lookupUserByUserId(item.recordcreatorid);
            UserService.displayAvatar(chatuser, holder.recordcreator_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.recordcreator.setText(item.recordcreator);
        holder.recordcontent.setText(item.recordcontent);
        holder.recordtime.setText(DateUtil.getDateForMinute(item.recordtime));
        holder.company.setText(item.clientcompanyname);
        // A new listener is set on every bind, so a recycled row opens the item it now shows.
        holder.company.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        CRMDetailActivity.class);
                intent.putExtra("crmno", item.crmno);
                intent.putExtra("authority", authority);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView recordcreator_icon;
        public TextView recordcreator;//创建人
        public TextView recordcontent;//行动内容
        public TextView company;//客户
        public TextView recordtime;//时间
    }
}
