/*
 * Backs a checkbox list of SortUser rows for choosing group members, with a letter header shown
 * above the first row of each initial. getView binds the name, position, checked state and an
 * avatar found through CacheService and UserService. It uses the SectionIndexer pair of methods to
 * decide whether a row shows the header. The list is held by reference and swapped by updateDatas.
 * The getChecked methods walk that list and collect ids, object ids or names of rows whose
 * isChecked flag is set.
 */
package net.telvonix.yygk.ui.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

public class CreateGroupAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	/**
	 * Held by reference, not copied, so edits to the caller's list reach the adapter but only
	 * redraw after notifyDataSetChanged.
	 */
	private List<SortUser> msortUsers;

	public CreateGroupAdapter(Context c, List<SortUser> l) {
		super();
		this.context = c;
		this.msortUsers = l;
	}

	/**
	 * Swaps in a new list and asks attached views to redraw; getCount and the checked-user getters
	 * read the new list from then on.
	 */
	public void updateDatas(List<SortUser> l) {
		this.msortUsers = l;
		notifyDataSetChanged();
	}

	@Override
    public int getCount() {
		return msortUsers.size();
	}

	@Override
    public Object getItem(int position) {
		return msortUsers.get(position);
	}

	@Override
    public long getItemId(int position) {
		return 0;
	}

	@Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
		ViewHolder viewHolder;
        AVUser tempUser;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a ViewHolder tag for later reuse without findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(
					R.layout.create_group_item, null);
			viewHolder.alpha = (TextView) convertView.findViewById(R.id.create_group_alpha);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.create_group_tv_friend_name);
            viewHolder.job=(TextView)convertView.findViewById(R.id.create_group_tv_friend_position);
            viewHolder.imHead=(ImageView)convertView.findViewById(R.id.create_group_img_friend);
            viewHolder.checkBox=(CheckBox)convertView.findViewById(R.id.create_group_checkbox);
			convertView.setTag(viewHolder);

		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}

        viewHolder.name.setText(this.msortUsers.get(position).getName());
        viewHolder.job.setText(this.msortUsers.get(position).getPosition());
        // Only reflects the stored flag; nothing in this class writes checkbox clicks back into
        // SortUser.
        viewHolder.checkBox.setChecked(this.msortUsers.get(position).getIsChecked());
        // Avatar lookup failures are caught and printed, so one bad user id does not stop the
        // row's text and checkbox from rendering.
        try {
            tempUser=CacheService.lookupUserByUserId(this.msortUsers.get(position).getId());
            UserService.displayAvatar(tempUser, viewHolder.imHead);
        }
        catch (Exception e){
            e.printStackTrace();
        }

		// Example: rows with sort letters A, A, B give sections 65, 65, 66.
		// getPositionForSection(65) returns 0, so the header shows on row 0, hides on row 1 and
		// shows again on row 2.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.alpha.setVisibility(View.VISIBLE);
			viewHolder.alpha.setText(msortUsers.get(position).getSortLetters());
		} else {
			viewHolder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
    public int getSectionForPosition(int position) {

		// The section number is the char code of the first sort letter, so sortLetters must be
		// non-empty for every row.
		return msortUsers.get(position).getSortLetters().charAt(0);
	}

	@Override
    public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased first sort letter equals the section
		// code; returns -1 if no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = msortUsers.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
    public Object[] getSections() {
		return null;
	}

	public static class ViewHolder  {
		TextView alpha;
		TextView name;
        TextView job;
        ImageView imHead;
        CheckBox checkBox;
	}
    /**
     * Maps each checked row to the objectId of the user CacheService finds for its id; a row whose
     * lookup throws is skipped, so the result can be shorter than getCheckedUserId.
     */
    public List<String> getCheckedUsers(){
        List<String> tempid=new ArrayList<String>();
        for (SortUser user:msortUsers){
            if (user.getIsChecked()){
                try {
                    tempid.add(CacheService.lookupUserByUserId(user.getId()).getObjectId());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return tempid;
    }
    /**
     * Raw SortUser ids of the checked rows in list order, or an empty list when none is checked.
     */
    public ArrayList<String> getCheckedUserId(){
        ArrayList<String> tempid=new ArrayList<String>();
        for (SortUser user:msortUsers){
            if (user.getIsChecked()){
                tempid.add(user.getId());
            }
        }
        return tempid;
    }
    /**
     * Names of the checked rows in the same order as getCheckedUserId, so the two lists pair up by
     * index.
     */
    public ArrayList<String> getCheckedUserName(){
        ArrayList<String> tempid=new ArrayList<String>();
        for (SortUser user:msortUsers){
            if (user.getIsChecked()){
                tempid.add(user.getName());
            }
        }
        return tempid;
    }
}
