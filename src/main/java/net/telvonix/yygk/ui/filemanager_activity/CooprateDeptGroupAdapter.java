/*
 * Shows DeptGroupEntity rows, each with a name, a chosen checkbox and a modify switch, and writes
 * switch changes back into the entities. Tapping the row layout clicks the switch. When the switch
 * turns on, the row is also marked checked and the listener is given the position. updateListView
 * swaps in a new list and redraws.
 */
package net.telvonix.yygk.ui.filemanager_activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DeptGroupEntity;
import net.telvonix.yygk.ui.view.SwitchButton;

public class CooprateDeptGroupAdapter extends BaseAdapter {

	private List<DeptGroupEntity> data;
	private Context context;
	private CooprateAuthorityChangeListener cooprateAuthorityChangeListener;

	public CooprateDeptGroupAdapter(Context context,
			List<DeptGroupEntity> datas,
			CooprateAuthorityChangeListener cooprateAuthorityChangeListener) {
		this.data = datas;
		this.context = context;
		this.cooprateAuthorityChangeListener = cooprateAuthorityChangeListener;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param datas
	 */
	public void updateListView(List<DeptGroupEntity> datas) {
		this.data = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cooprate_item_user_authority, null);
		}
		TextView name = ViewHolder.findViewById(convertView,
				R.id.tv_cooprate_friend_name);
		TextView positionTv = ViewHolder.findViewById(convertView,
				R.id.tv_cooprate_friend_position);
		ImageView avatar = ViewHolder.findViewById(convertView,
				R.id.img_cooprate_friend_avatar);
		final LinearLayout cooprate_layout =
	    		ViewHolder.findViewById(convertView,R.id.cooprate_layout);
		final CheckBox checkBox = ViewHolder.findViewById(convertView,
				R.id.ck_cooprate_friend_choose);
		final SwitchButton sw_cooprate_friend_modify = ViewHolder
				.findViewById(convertView, R.id.sw_cooprate_friend_modify);
		// Tapping anywhere on the row toggles the switch as if it were tapped directly, which then
		// runs the change listener below.
		cooprate_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("000", "000000");
				sw_cooprate_friend_modify.performClick();
			}
		});
		
		sw_cooprate_friend_modify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Binding at the end of getView calls setChecked with the stored value,
						// which can fire this listener on a recycled view; this guard makes such
						// calls no-ops, so only a real change of the switch touches the data.
						if (isChecked == data.get(position).getIsmodify()) {
							return;
						}
						data.get(position).setIsmodify(isChecked);
						// Switching off only clears ismodify and leaves the checkbox as it was;
						// switching on also checks the row before the listener is given the
						// position.
						if (isChecked) {
							data.get(position).setIsChecked(true);
							checkBox.setChecked(true);
							
							Log.e("CooprateDept", "cooprateAuthorityChangeListener.cooprateAuthorityChange() before");
							cooprateAuthorityChangeListener.cooprateAuthorityChange(position);
							Log.e("CooprateDept", "cooprateAuthorityChangeListener.cooprateAuthorityChange() affter");

						}
					}
				});

		name.setText(data.get(position).getName());
		// No listener is attached to the checkbox here, so it only shows what the entity held when
		// the row was drawn.
		checkBox.setChecked(data.get(position).getIsChecked());
		sw_cooprate_friend_modify.setChecked(data.get(position).getIsmodify());
		return convertView;
	}

}
