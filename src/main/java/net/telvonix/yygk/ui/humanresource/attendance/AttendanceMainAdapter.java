/*
 * Renders one row per organisation from the attendance summary, showing six category counts as
 * text and as bars scaled to the row's total. Each category's container reports the row position
 * and the matching AttendanceListActivity type code to the listener given in the constructor;
 * AttendanceHomeActivity uses it to open the detail list. Views are inflated once per row view and
 * kept in a ViewHolder in the view's tag. Click listeners are set again on every bind, so a
 * recycled view reports its current position.
 */
package net.telvonix.yygk.ui.humanresource.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class AttendanceMainAdapter extends BaseListAdapter<AttendanceMainBean.RowsBean> {

    /**
     * May be null; every click handler checks it before calling.
     */
    OnAttendenceTypeChooseListener onAttendenceTypeChooseListener;

    public AttendanceMainAdapter(Context ctx, OnAttendenceTypeChooseListener listener) {
        super(ctx);
        onAttendenceTypeChooseListener = listener;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params of item_attendance_main
            // are not applied.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_attendance_main, null);
            holder.tvOrgname = (TextView) convertView.findViewById(R.id.tv_item_attendance_orgname);
            // Each count TextView, bar and container share an id suffix, and the click wiring
            // below pairs the containers with type codes in the same way: cq attendance, qq
            // absenteeism, cc business, cd late, wq field, qj leave.
            holder.tvAttendance = (TextView) convertView.findViewById(R.id.tv_num_cq);
            holder.tvAbsenteeism = (TextView) convertView.findViewById(R.id.tv_num_qq);
            holder.tvBusiness = (TextView) convertView.findViewById(R.id.tv_num_cc);
            holder.tvLate = (TextView) convertView.findViewById(R.id.tv_num_cd);
            holder.tvField = (TextView) convertView.findViewById(R.id.tv_num_wq);
            holder.tvLeave = (TextView) convertView.findViewById(R.id.tv_num_qj);
            holder.pbAttendance = (ProgressBar) convertView.findViewById(R.id.pb_num_cq);
            holder.pbAbsenteeism = (ProgressBar) convertView.findViewById(R.id.pb_num_qq);
            holder.pbBusiness = (ProgressBar) convertView.findViewById(R.id.pb_num_cc);
            holder.pbLate = (ProgressBar) convertView.findViewById(R.id.pb_num_cd);
            holder.pbField = (ProgressBar) convertView.findViewById(R.id.pb_num_wq);
            holder.pbLeave = (ProgressBar) convertView.findViewById(R.id.pb_num_qj);
            holder.rlCq = (RelativeLayout) convertView.findViewById(R.id.rl_container_cq);
            holder.rlQq = (RelativeLayout) convertView.findViewById(R.id.rl_container_qq);
            holder.rlCc = (RelativeLayout) convertView.findViewById(R.id.rl_container_cc);
            holder.rlCd = (RelativeLayout) convertView.findViewById(R.id.rl_container_cd);
            holder.rlWq = (RelativeLayout) convertView.findViewById(R.id.rl_container_wq);
            holder.rlQj = (RelativeLayout) convertView.findViewById(R.id.rl_container_qj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AttendanceMainBean.RowsBean rowsBean = datas.get(position);
        if (rowsBean != null) {
            holder.tvOrgname.setText(rowsBean.orgname);
            holder.tvAttendance.setText(rowsBean.attendance);
            holder.tvAbsenteeism.setText(rowsBean.absenteeism);
            holder.tvBusiness.setText(rowsBean.business);
            holder.tvLate.setText(rowsBean.late);
            holder.tvField.setText(rowsBean.field);
            holder.tvLeave.setText(rowsBean.leave);
            // total and every count arrive as strings and must be decimal integers, or
            // Integer.valueOf throws.
            Integer total = Integer.valueOf(rowsBean.total);
            // When total is 0 the bars are reset to 0, so a recycled row shows no previous values.
            if (total != 0) {
                // Multiplying before dividing keeps precision in integer arithmetic: attendance 7
                // with total 9 gives 700 / 9 = 77, while dividing first would give 0. The result
                // is a percentage, read against the bar's maximum.
                holder.pbAttendance.setProgress(Integer.valueOf(rowsBean.attendance) * 100 / total);
                holder.pbAbsenteeism.setProgress(Integer.valueOf(rowsBean.absenteeism) * 100 / total);
                holder.pbBusiness.setProgress(Integer.valueOf(rowsBean.business) * 100 / total);
                holder.pbLate.setProgress(Integer.valueOf(rowsBean.late) * 100 / total);
                holder.pbField.setProgress(Integer.valueOf(rowsBean.field) * 100 / total);
                holder.pbLeave.setProgress(Integer.valueOf(rowsBean.leave) * 100 / total);
            } else {
                holder.pbAttendance.setProgress(0);
                holder.pbAbsenteeism.setProgress(0);
                holder.pbBusiness.setProgress(0);
                holder.pbLate.setProgress(0);
                holder.pbField.setProgress(0);
                holder.pbLeave.setProgress(0);
            }
            // New listeners are made on each bind and capture the final position, so a reused view
            // never keeps the listener of its earlier row.
            holder.rlCq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAttendenceTypeChooseListener != null) {
                        onAttendenceTypeChooseListener.onAttendenceTypeChoose(position, AttendanceListActivity.TYPE_ATTENDANCE);
                    }
                }
            });

            // The qq container reports the absenteeism code.
            holder.rlQq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAttendenceTypeChooseListener != null) {
                        onAttendenceTypeChooseListener.onAttendenceTypeChoose(position, AttendanceListActivity.TYPE_ABSENTEEISM);
                    }
                }
            });

            // The cc container reports the business code.
            holder.rlCc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAttendenceTypeChooseListener != null) {
                        onAttendenceTypeChooseListener.onAttendenceTypeChoose(position, AttendanceListActivity.TYPE_BUSINESS);
                    }
                }
            });

            // The cd container reports the late code.
            holder.rlCd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAttendenceTypeChooseListener != null) {
                        onAttendenceTypeChooseListener.onAttendenceTypeChoose(position, AttendanceListActivity.TYPE_LATE);
                    }
                }
            });

            // The wq container reports the field code.
            holder.rlWq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAttendenceTypeChooseListener != null) {
                        onAttendenceTypeChooseListener.onAttendenceTypeChoose(position, AttendanceListActivity.TYPE_FIELD);
                    }
                }
            });

            // The qj container reports the leave code.
            holder.rlQj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAttendenceTypeChooseListener != null) {
                        onAttendenceTypeChooseListener.onAttendenceTypeChoose(position, AttendanceListActivity.TYPE_LEAVE);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Package-private, and implemented by AttendanceHomeActivity, which maps the position back to
     * its own copy of the rows.
     */
    interface OnAttendenceTypeChooseListener {
        void onAttendenceTypeChoose(int position, String type);
    }


    /**
     * Caches the 6 count views, 6 bars and 6 containers of one inflated row, so rebinding skips
     * findViewById.
     */
    class ViewHolder {
        TextView tvOrgname, tvAttendance, tvAbsenteeism, tvBusiness, tvLate, tvField, tvLeave;
        RelativeLayout rlCq, rlQq, rlCc, rlCd, rlWq, rlQj;
        ProgressBar pbAttendance, pbAbsenteeism, pbBusiness, pbLate, pbField, pbLeave;
    }

}
