/*
 * Binds message beans to rows of the dynamic_message_item layout, keeping the looked-up child
 * views in a ViewHolder stored as the row's tag so recycled rows skip findViewById. Each row shows
 * the commenter's avatar, name, time and text, plus either the owner and content of the commented
 * dynamic or a deleted notice. Avatars are found through CacheService by user id and drawn by
 * UserService; any exception there is only printed, so the row's text is still bound.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicMessageInfoBean;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

public class DynamicMessageAdapter extends BaseAdapter {
	/**
	 * Stored by reference; the activity passes its own rows list, so changes to that list show
	 * after notifyDataSetChanged.
	 */
	private List<DynamicMessageInfoBean> infoBeanList;
	private LayoutInflater mInflater;
	private Context context;

	public DynamicMessageAdapter(Context context,
			List<DynamicMessageInfoBean> infoBeanList) {
		this.context = context;
		this.infoBeanList = infoBeanList;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the given list and redraws; passing the list already held only forces a redraw.
	 */
	public void setListData(List<DynamicMessageInfoBean> data) {
		this.infoBeanList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return infoBeanList == null ? 0 : infoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoBeanList == null ? null : infoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the seven child views only when no recycled row is given;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dynamic_message_item,
					null);
			holder.dynamic_message_commenter_icon = (ImageView) convertView
					.findViewById(R.id.dynamic_message_commenter_icon);
			holder.dynamic_message_commenter_name = (TextView) convertView
					.findViewById(R.id.dynamic_message_commenter_name);
			holder.dynamic_message_commenter_time = (TextView) convertView
					.findViewById(R.id.dynamic_message_commenter_time);
			holder.dynamic_message_commenter_content = (TextView) convertView
					.findViewById(R.id.dynamic_message_commenter_content);
			holder.dynamic_message_owner_icon = (ImageView) convertView
					.findViewById(R.id.dynamic_message_owner_icon);
			holder.dynamic_message_owner_name = (TextView) convertView
					.findViewById(R.id.dynamic_message_owner_name);
			holder.dynamic_message_owner_content = (TextView) convertView
					.findViewById(R.id.dynamic_message_owner_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DynamicMessageInfoBean bean = infoBeanList.get(position);
		// bind data to view
		AVUser tempUser = null;

		// Lookup and avatar display share one try, so a failed lookup skips the display and only
		// prints the stack trace.
		try {
			tempUser = CacheService.lookupUserByUserId(bean.commenterId);
			UserService.displayDynamicUser(tempUser,
					holder.dynamic_message_commenter_icon);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		holder.dynamic_message_commenter_name.setText(bean.commenter);
		holder.dynamic_message_commenter_time.setText(bean.time);
		holder.dynamic_message_commenter_content.setText(bean.content);

		// An empty or null owner means the dynamic was deleted: owner icon and name are hidden and
		// the content line shows the deleted notice.
		if (bean.trendOwner == null || bean.trendOwner.equals("")) {
			holder.dynamic_message_owner_icon.setVisibility(View.GONE);
			holder.dynamic_message_owner_name.setVisibility(View.GONE);
			holder.dynamic_message_owner_content.setText("此动态已被删除");
		} else {
			// Visibility is set back explicitly because a recycled row may have been hidden by a
			// deleted-dynamic row before.
			holder.dynamic_message_owner_icon.setVisibility(View.VISIBLE);
			holder.dynamic_message_owner_name.setVisibility(View.VISIBLE);
			holder.dynamic_message_owner_name.setText(bean.trendOwner);
			holder.dynamic_message_owner_content.setText(bean.trendContent);

			try {
				tempUser = CacheService
						.lookupUserByUserId(bean.trendOwnerId);
				UserService.displayDynamicUser(tempUser,
						holder.dynamic_message_owner_icon);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, created once per inflated row and reused through the tag.
	 */
	class ViewHolder {
		public ImageView dynamic_message_commenter_icon;
		public TextView dynamic_message_commenter_name;
		public TextView dynamic_message_commenter_time;
		public TextView dynamic_message_commenter_content;
		public ImageView dynamic_message_owner_icon;
		public TextView dynamic_message_owner_name;
		public TextView dynamic_message_owner_content;
	}
}
