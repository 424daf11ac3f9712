/*
 * Adapter for the event document list. Each row shows the file's icon by extension, its name,
 * upload time, formatted size and owner name. Rows are recycled through a ViewHolder stored as the
 * view's tag, so findViewById runs only when a new row is inflated.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.util.FileExtUtil;
import net.telvonix.yygk.util.FileUtil;

public class DocumentFragmentListAdapter extends BaseAdapter {

    private Context context;
    private List<EventSurveyEntity> list;

    static class ViewHolder {
        public ImageView file_image;
        private RelativeLayout file_layout;
        private TextView file_name;
        private TextView file_modify_time;
        private TextView file_size;
        private TextView file_owner;
    }

    public DocumentFragmentListAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Keeps the caller's list reference. DocumentFragment passes its own rows list, so clearing
     * and refilling that list and calling setList again updates this adapter.
     */
    public void setList(List<EventSurveyEntity> rows) {
        this.list = rows;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        // A null list before the first setList counts as empty, so the ListView can have this
        // adapter before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override public Object getItem(int i) {
        return list.get(i);
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    @Override public View getView(int i, View convertView, ViewGroup viewGroup) {
        DocumentFragmentListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.documentfragment_item, null);
            holder = new DocumentFragmentListAdapter.ViewHolder();
            holder.file_image = (ImageView) convertView.findViewById(R.id.documentfragment_file_image);
            holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.documentfragment_file_layout);
            holder.file_name = (TextView) convertView.findViewById(R.id.documentfragment_file_name);
            holder.file_modify_time =
                    (TextView) convertView.findViewById(R.id.documentfragment_file_modify_time);
            holder.file_size =
                    (TextView) convertView.findViewById(R.id.documentfragment_file_size);
            holder.file_owner =
                    (TextView) convertView.findViewById(R.id.documentfragment_file_owner);
            convertView.setTag(holder);
        } else {
            holder = (DocumentFragmentListAdapter.ViewHolder) convertView.getTag();
        }

        // Every visible field is rewritten on each call because a recycled row still holds the
        // previous file's values.
        holder.file_layout.setVisibility(View.VISIBLE);
        holder.file_name.setText(list.get(i).filename);
        Log.e("filename",list.get(i).filename);
        // The time column is filled from uploadtime, not modifytime.
        holder.file_modify_time.setText(list.get(i).uploadtime);
        // filesize must be decimal integer text within int range, or Integer.parseInt throws
        // NumberFormatException while the row is drawn. For example, "2048" reaches
        // FileUtil.getSize as 2048.
        holder.file_size.setText(FileUtil.getSize(Integer.parseInt(list.get(i).filesize)));
        holder.file_image.setImageDrawable(context.getResources().getDrawable(FileExtUtil
                .getExtIcon(list.get(i).fileext)));
        holder.file_owner.setText(list.get(i).ownername);
        return convertView;
    }
}
