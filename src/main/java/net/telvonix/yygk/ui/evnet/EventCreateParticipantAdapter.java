/*
 * Adapter for the participants chosen while creating an event: one cell per selected user, then a
 * trailing "add" cell. setList takes parallel lists of user ids and names. Each user cell gets its
 * avatar by looking the id up through CacheService and drawing it with UserService.displayAvatar,
 * and its label from the name at the same index.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.CircleImageView;

/*
 * 创建活动中参于人设置的适配器
 */
public class EventCreateParticipantAdapter extends BaseAdapter{
	Context context;
	ArrayList<String> selectuserid = null ;
	ArrayList<String> selectusername = null;

	public EventCreateParticipantAdapter(Context context){
		this.context = context;
	}

	/**
	 * Both lists are kept by reference and read by index, so they must stay the same length.
	 * setList must run before the view asks for a count, because getCount reads
	 * selectuserid.size().
	 */
	public void setList(ArrayList<String> userids ,ArrayList<String> usernames ){
		selectuserid = userids ;
		selectusername = usernames ;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra cell for "add": with 3 users there are 4 cells, positions 0 to 2 are users and
		// position 3 is the add cell.
		return selectuserid.size() +1 ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_participant_item_layout, null);
		CircleImageView iconImageView = (CircleImageView) view.findViewById(R.id.participant_icon);
		TextView tagTextView = (TextView) view.findViewById(R.id.participant_tag);
 		// The position one past the last user is the trailing add cell, which has an empty label.
 		if(position ==selectuserid.size()){
			iconImageView.setImageResource(R.drawable.add_unchecked);
			tagTextView.setText("");
		}else {
 			// If the avatar lookup or display throws, the error is printed and the cell keeps the
 			// layout's default image, but the name is still set below.
 			try {
				AVUser tempUser = CacheService.lookupUserByUserId(selectuserid.get(position));
				 UserService.displayAvatar(tempUser , iconImageView);
			}catch (Exception e){
				e.printStackTrace();
			}

			tagTextView.setText(selectusername.get(position));
		}
		return view;
	}


}
