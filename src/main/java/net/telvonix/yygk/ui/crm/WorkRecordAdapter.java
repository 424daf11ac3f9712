/*
 * Binds work records to list rows, and shows a single placeholder row when there are none. setList
 * swaps in the list and refreshes the view. getCount and getView then read that list, and a
 * ViewHolder kept in each row's tag caches its child views. A filled row shows the creator's
 * avatar and name, the status name, the content, the time and the comment count. A tap on the
 * comment count can open the record's detail screen.
 */
package net.telvonix.yygk.ui.crm;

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
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.SplitUtil;

public class WorkRecordAdapter extends BaseAdapter {

	private List<WorkRecordItem> data;
	private Context context;

	public WorkRecordAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<WorkRecordItem> list) {
		this.data = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reporting one row for a null or empty list makes the ListView ask for one view, which
		// getView fills with the placeholder layout.
		if (data == null || data.size() == 0) {
			return 1;
		}
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data == null ? null : data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (data != null && data.size() != 0) {
			
			// The holder is stored under the layout id as its key. The placeholder view carries no
			// such tag, so it is never reused as a record row and a new row is inflated instead.
			if (convertView == null || convertView.getTag(R.layout.workrecord_adapter_item) == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.workrecord_adapter_item, null);
				
				holder.recordcreator_icon = (ImageView) convertView.findViewById(R.id.workrecord_recordcreator_icon);
				holder.recordcreator = (TextView) convertView.findViewById(R.id.workrecord_recordcreator);
				holder.status = (TextView) convertView.findViewById(R.id.workrecord_status);
				holder.recordcontent = (TextView) convertView.findViewById(R.id.workrecord_recordcontent);
				holder.recordtime = (TextView) convertView.findViewById(R.id.workrecord_recordtime);
				holder.commentnum = (TextView) convertView.findViewById(R.id.workrecord_commentnum);
				convertView.setTag(R.layout.workrecord_adapter_item, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.workrecord_adapter_item);
			}
			final WorkRecordItem item = data.get(position);
			// A failed avatar lookup is only printed, so the text fields below are still bound.
			try {
				AVUser tempUser = CacheService.lookupUserByUserId(item.recordcreatorid);
				UserService.displayAvatar(tempUser, holder.recordcreator_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.recordcreator.setText(item.recordcreator);
			holder.status.setText(SplitUtil.getNameBy1(item.status));
			holder.recordcontent.setText(item.recordcontent);
			holder.recordtime.setText(DateUtil.getDateForMinute(item.recordtime));
			// A count of "0" is shown as blank, so only records that have comments show a number.
			holder.commentnum.setText(item.commentnum.equals("0")?"":item.commentnum);

            holder.commentnum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only records whose status id from SplitUtil.getIdBy1 is "1" open the detail
                    // screen, and they pass 1 as the "positon" extra. For any other status the tap
                    // does nothing.
                    if(SplitUtil.getIdBy1(item.status).equals("1")){
                        Intent intent = new Intent(context, WorkRecordDetailActivity.class);
                        intent.putExtra("crmno", item.crmno);
                        intent.putExtra("recordno", item.recordno);
                        intent.putExtra("positon", 1);
                        context.startActivity(intent);
                    }
                }
            });



		} else {
			// The placeholder is inflated again on each call rather than recycled.
			convertView = LayoutInflater.from(context).inflate(R.layout.listempty_view, null);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView recordcreator_icon;
		public TextView recordcreator,status,recordcontent,recordtime,commentnum;
	}

}
