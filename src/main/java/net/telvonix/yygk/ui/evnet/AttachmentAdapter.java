/*
 * Shows attachments one row each, with a type icon, the file name and an owner/upload-time line.
 * Rows are recycled through a ViewHolder tag. The list is fixed at construction, and a null list
 * shows no rows.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.FileExtUtil;

/**
 * 附件列表:图标、文件名、上传人和时间
 */
public class AttachmentAdapter extends BaseAdapter {

    private Context context;
    private List<AttachmentBean> list;

    public AttachmentAdapter(Context context, List<AttachmentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the row's XML layout params without
            // adding the row to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.attachment_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.attachment_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.attachment_item_name);
            holder.info = (TextView) convertView.findViewById(R.id.attachment_item_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttachmentBean bean = list.get(position);
        // The icon is chosen by passing the file name, not fileext.
        holder.icon.setImageResource(FileExtUtil.getExtIcon(bean.getFilename()));
        holder.name.setText(bean.getFilename());
        // Missing parts collapse: owner "A" with time "T" gives "A  T", owner null gives just "T",
        // and both null give an empty line.
        holder.info.setText((bean.getOwnername() == null ? "" : bean.getOwnername() + "  ")
                + (bean.getUploadtime() == null ? "" : bean.getUploadtime()));
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
    }
}
