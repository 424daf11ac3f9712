/*
 * List adapter for choosing local files, drawing rows from a FileEntity list that can be replaced.
 * Folder rows show a folder icon and modified time, with no check mark. File rows show an
 * extension-based icon, size, time and a check mark that reflects the entity's check field. The
 * adapter only reads check, so the caller must change it and then refresh the list.
 */
package net.telvonix.yygk.ui.filemanager_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.util.FileExtUtil;

/**
 * 可勾选的文件列表：文件夹和文件，文件行右边显示是否选中（check 为 "1"）
 */
public class LocalFileChooseListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount works before setList is called.
     */
    private List<FileEntity> data = new ArrayList<FileEntity>();

    public LocalFileChooseListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<FileEntity> data) {
        // A null list becomes an empty one. Other lists are kept by reference, so later edits to
        // them show after notifyDataSetChanged.
        this.data = data == null ? new ArrayList<FileEntity>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its child views in a ViewHolder tag, and recycled rows reuse it instead
        // of searching for the views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.local_file_choose_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.localfile_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.localfile_item_name);
            holder.info = (TextView) convertView.findViewById(R.id.localfile_item_info);
            holder.check = (ImageView) convertView.findViewById(R.id.localfile_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileEntity entity = data.get(position);
        holder.name.setText(entity.filename);
        if ("folder".equals(entity.filetype)) {
            // 文件夹：点进去看下一级，不能勾选
            holder.icon.setImageResource(R.drawable.icon_mainfolder_myfolder);
            holder.info.setText(entity.modifytime);
            // Must be hidden on every bind, because a recycled row may have been a file row with a
            // visible check mark.
            holder.check.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(FileExtUtil.getExtIcon(entity.filename));
            // Example: size "12KB" and time t give "12KB  t"; a null size leaves only the time,
            // and a null time leaves only the size and its spaces.
            holder.info.setText((entity.filesize == null ? "" : entity.filesize + "  ")
                    + (entity.modifytime == null ? "" : entity.modifytime));
            holder.check.setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as checked; null or any other value shows the
            // unchecked image.
            holder.check.setImageResource("1".equals(entity.check) ? R.drawable.check_ok : R.drawable.check_ng);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
        ImageView check;
    }
}
