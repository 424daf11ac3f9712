/*
 * Shows emergency contacts from EmployeeInfoBean for three kinds of screen, chosen by the type
 * passed to the constructor. Every row shows the contact's tel and a person icon, while the name
 * text depends on type.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.humanresource.EmployeeInfoBean;
import net.telvonix.yygk.ui.view.BaseListAdapter;

/**
 * Extends the raw BaseListAdapter, so getView casts items from datas to EmergencyContactBean.
 */
public class EmergencyContactListAdapter extends BaseListAdapter {

    public static final int TYPE_CONTRACT_END_INFO = 0;
    public static final int TYPE_ATTENDANCE_INFO = 1;
    public static final int TYPE_LEAVE_INFO = 2;

    private int type = TYPE_CONTRACT_END_INFO;

    public EmergencyContactListAdapter(Context ctx, int type) {
        super(ctx);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_emergency_contact_list, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_emergency_contact_name);
            holder.tvTel = (TextView) convertView.findViewById(R.id.tv_item_emergency_contact_tel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EmployeeInfoBean.EmergencyContactBean bean = (EmployeeInfoBean.EmergencyContactBean) datas.get(position);
        holder.tvTel.setText(bean.tel);

        // Contract-end screens show the contact's name. Attendance and leave screens show a
        // numbered label built from position + 1, so the first row reads "紧急联系人：1". Any other type
        // value leaves the name text unchanged.
        if (type == TYPE_CONTRACT_END_INFO) {
            holder.tvName.setText(bean.name);
        } else if (type == TYPE_ATTENDANCE_INFO || type == TYPE_LEAVE_INFO) {
            holder.tvName.setText("紧急联系人：" + (position + 1));
        }

        // The icon is set on every bind, so new and recycled rows look the same.
        Drawable drawableLeft = ctx.getResources().getDrawable(R.drawable.icon_person2);//得到drawable对象，即所要插入的图片
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//为这个drawable对象定义宽和高
        //指定这个drawable插入到文本的左边
        holder.tvName.setCompoundDrawables(drawableLeft, null, null, null);

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTel;
    }
}
