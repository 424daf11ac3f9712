/*
 * Binds a mixed list of task report entries to a ListView, where each entry is either a text
 * report or an attached file. getView checks each item's isReportText flag and hands the row to
 * one of two builders. Each builder inflates its own layout and caches that layout's views in a
 * holder stored under its own tag id. The adapter keeps the caller's list itself, so the caller
 * changes that list and then notifies. A text row looks at the item after it to decide whether to
 * show the attachment header, so files must come right after the report they belong to.
 */
package net.telvonix.yygk.ui.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.evnet.AttachmentBean;
import net.telvonix.yygk.util.FileExtUtil;
import net.telvonix.yygk.util.FileUtil;

public class TaskReportListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TaskReportItem> list;

    public TaskReportListViewAdapter(Context context, ArrayList<TaskReportItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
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

        // Only isReportText picks the row kind. A text item is then read through reportText and a
        // file item through attachmentBean, so the matching field must be set.
        TaskReportItem item = list.get(position);
        if (item.isReportText)
            return getTextView(position, convertView, parent);
        else
            return getFileView(position, convertView, parent);
    }

    private View getTextView(final int position, View contentView, ViewGroup parent) {

        TextViewHolder holder = null;
        // A recycled view built for a file row carries no text-holder tag, so a fresh view is
        // inflated here instead of casting to the wrong holder.
        if (contentView == null || contentView.getTag(R.id.tag_text_viewholder) == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.task_progress_report_item, null);
            holder = new TextViewHolder();
            holder.reportContent = (TextView) contentView.findViewById(R.id.report_content);
            holder.reportName = (TextView) contentView.findViewById(R.id.report_name);
            holder.reportDate = (TextView) contentView.findViewById(R.id.report_date);
            holder.reportTime = (TextView) contentView.findViewById(R.id.report_time);
            holder.reportProgress = (TextView) contentView.findViewById(R.id.report_progress);
            holder.attachFileTV = (TextView) contentView.findViewById(R.id.attach_file_tv);
            holder.attachFileLine = contentView.findViewById(R.id.attach_file_line);
            contentView.setTag(R.id.tag_text_viewholder, holder);
        } else {
            holder = (TextViewHolder) contentView.getTag(R.id.tag_text_viewholder);
        }

        TaskReportText bean = list.get(position).reportText;
        holder.reportName.setTextColor(context.getResources().getColor(R.color.title_text_blue));
        holder.reportTime.setTextColor(context.getResources().getColor(R.color.title_text_blue));
        holder.reportName.setText(bean.reportname);
        // Keeps the first ten characters of reporttime; a value shorter than ten characters makes
        // substring throw.
        holder.reportDate.setText(bean.reporttime.substring(0, 10));
        holder.reportTime.setText(bean.reporthour);
        holder.reportProgress.setText(bean.reportprogress);
        holder.reportContent.setText(bean.reportcontent);

        // The attachment header is shown only when file items follow this report
        if (position == list.size() - 1 || list.get(position + 1).isReportText) {
            // Reached for the last row or when the next item is another report. For example, with
            // items [text, file, file, text], row 0 shows the header and row 3 hides it because it
            // is last.
            holder.attachFileTV.setVisibility(View.GONE);
            holder.attachFileLine.setVisibility(View.GONE);
        } else {
            holder.attachFileTV.setVisibility(View.VISIBLE);
            holder.attachFileLine.setVisibility(View.VISIBLE);
        }

        return contentView;

    }

    private View getFileView(int position, View contentView, ViewGroup parent) {
        FileViewHolder holder = null;
        // Same tag check as for text rows: a view built for a text row lacks the file-holder tag
        // and is inflated again.
        if (contentView == null || contentView.getTag(R.id.tag_file_viewholder) == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.attachment_item2, null);
            holder = new FileViewHolder();
            holder.fileIcon = (ImageView) contentView.findViewById(R.id.file_icon);
            holder.fileName = (TextView) contentView.findViewById(R.id.file_name);
            holder.fileSize = (TextView) contentView.findViewById(R.id.file_size);
            holder.modifyTime = (TextView) contentView.findViewById(R.id.modify_time);
            holder.ownerName = (TextView) contentView.findViewById(R.id.owner_name);
            contentView.setTag(R.id.tag_file_viewholder, holder);
        } else {
            holder = (FileViewHolder) contentView.getTag(R.id.tag_file_viewholder);
        }
        AttachmentBean bean = list.get(position).attachmentBean;
        // The icon resource id is chosen from the file extension by FileExtUtil.
        holder.fileIcon.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(bean.getFileext())));
        holder.fileName.setText(bean.getFilename());
        // filesize must be an integer string, since parseInt throws NumberFormatException
        // otherwise; FileUtil.getSize turns the number into display text.
        holder.fileSize.setText(FileUtil.getSize(Integer.parseInt(bean.getFilesize())));
        // Shows the first ten characters of the upload time; a shorter string makes substring
        // throw.
        holder.modifyTime.setText(bean.getUploadtime().substring(0, 10));
        holder.ownerName.setText(bean.getOwnername());

        return contentView;
    }

    /**
     * Caches the text row's views so findViewById runs only when a text row is inflated.
     */
    class TextViewHolder {
        TextView reportContent;
        TextView reportName;
        TextView reportDate;
        TextView reportTime;
        TextView reportProgress;
        TextView attachFileTV;
        View attachFileLine;

    }

    /**
     * Caches the file row's views in the same way, under a separate tag so the two row kinds never
     * share a holder.
     */
    class FileViewHolder {
        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        TextView modifyTime;
        TextView ownerName;
    }
}
