/*
 * Renders each staff row of the attendance detail list: name, gender, phone, department, time and
 * place as text, plus an avatar. Row views are reused through a ViewHolder kept in the view's tag.
 * The avatar user is looked up by userid through CacheService and shown with
 * UserService.displayAvatar, and if either call throws, displayAvatar is called with null for that
 * row instead.
 */
package net.telvonix.yygk.ui.humanresource.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.CircleImageView;

public class AttendanceListAdapter extends BaseListAdapter<AttendanceListBean.RowsBean> {

    public AttendanceListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each view inflated here gets its holder set as its tag, so the cast in the else branch
        // holds for every view this adapter returns.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params of item_attendance_list
            // are not applied.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_attendance_list, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_attendance_list_name);
            holder.tvGender = (TextView) convertView.findViewById(R.id.tv_item_attendance_list_gender);
            holder.tvTel = (TextView) convertView.findViewById(R.id.tv_item_attendance_list_tel);
            holder.tvDept = (TextView) convertView.findViewById(R.id.tv_item_attendance_list_dept);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_attendance_list_time);
            holder.tvPlace = (TextView) convertView.findViewById(R.id.tv_item_attendance_list_place);
            holder.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_attendance_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // datas is the list the activity passes to setDatas; position indexes it directly, since
        // the header offset applies only to the click handler in the activity.
        AttendanceListBean.RowsBean rowsBean = datas.get(position);
        if (rowsBean != null) {
            holder.tvName.setText(rowsBean.username);
            holder.tvGender.setText(rowsBean.gender);
            holder.tvTel.setText(rowsBean.tel);
            holder.tvDept.setText(rowsBean.dept);
            holder.tvTime.setText(rowsBean.time);
            holder.tvPlace.setText(rowsBean.place);

            // Any exception from the cache lookup or the first display call is printed, and the
            // avatar view is then given a null user.
            try {
                AVUser avatarUser = CacheService.lookupUserByUserId(rowsBean.userid);
                UserService.displayAvatar(avatarUser, holder.civ);
            } catch (Exception e) {
                e.printStackTrace();
                UserService.displayAvatar(null, holder.civ);
            }
        }
        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated row so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView tvName, tvGender, tvTel, tvDept, tvTime, tvPlace;
        CircleImageView civ;
    }
}
