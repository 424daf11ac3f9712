/*
 * Renders UserAttendInfo rows for an IBaseAdapter subclass, each showing an avatar, a user name
 * and a count. A view-holder stored in the row's tag lets recycled rows skip inflation and view
 * lookups.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class UserCountAdapter extends IBaseAdapter<UserAttendInfo> {

    @Override
    public View getEmptyView() {
        // Returns null, so this adapter supplies no view of its own for the empty state.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.user_count_item,parent,false);
            holder.headerView= (ImageView) convertView.findViewById(R.id.user_header);
            holder.nameTextView= (TextView) convertView.findViewById(R.id.user_name_text);
            holder.countTextView= (TextView) convertView.findViewById(R.id.user_count_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserAttendInfo info=getItem(position);
        // Any exception from the user lookup or the avatar display is printed and swallowed. The
        // row still gets its name and count, and a recycled row's image view is not reset here.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(info.getUserid());
            UserService.displayAvatar(tempUser, holder.headerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.nameTextView.setText(info.getUsername());
        holder.countTextView.setText(info.getCount());
        return convertView;
    }

    static class ViewHolder{
        ImageView headerView;
        TextView nameTextView,countTextView;
    }
}
