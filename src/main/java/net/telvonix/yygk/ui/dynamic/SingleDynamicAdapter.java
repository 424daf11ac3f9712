/*
 * Backs the timeline list: one row per DynamicInfoBean, showing its date tag, content, place, time
 * span and comment count. Rows are recycled through a ViewHolder stored in the row's tag. Tapping
 * a row's comment count opens DynamicDetailActivity with that bean.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.util.DateFormatUtil;

/**
 * Function:动态单人及明细适配器
 */
public class SingleDynamicAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<DynamicInfoBean> list;

    public SingleDynamicAdapter(Context context, List<DynamicInfoBean> list) {
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the backing list and redraws the rows. DynamicSelfActivity passes the list the adapter
     * already holds, so in practice this only triggers the redraw.
     */
    public void setList(List<DynamicInfoBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable when rows are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only the first time. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.single_dynamic_item, null);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.time_tag);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.iv_content);
            holder.placeTextView = (TextView) convertView.findViewById(R.id.iv_place);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.iv_time);
            holder.lineView = convertView.findViewById(R.id.connection);
            holder.iv_comment = (TextView) convertView.findViewById(R.id.iv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final, so the click listener sends the bean of this row and not of whichever row the
        // view is later recycled for.
        final DynamicInfoBean bean = list.get(position);
        holder.dateTextView.setText(bean.title);
        // INVISIBLE keeps the date label's space for undated rows, which keeps the rows in a group
        // aligned.
        holder.dateTextView.setVisibility(TextUtils.isEmpty(bean.title) ? View.INVISIBLE : View.VISIBLE);
        holder.contentTextView.setText(bean.content);
        holder.placeTextView.setText(bean.location);
        // Only the exact string "true" marks an all-day event. Any other value shows a start-end
        // range built from the two times.
        holder.timeTextView.setText("true".equals(bean.allDay) ? "全天" : DateFormatUtil.getHMS(bean.dayStartTime) + "-" + DateFormatUtil.getHMS(bean.dayEndTime));
        // Hides the connecting line on the last row only.
        holder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(bean.comment)) {
            // An empty or missing comment count shows as "0".
            holder.iv_comment.setText("0");
        } else {
            holder.iv_comment.setText(bean.comment);
        }
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DynamicDetailActivity.class);
                // The bean goes in as an Intent extra, which needs DynamicInfoBean to be
                // Serializable or Parcelable.
                intent.putExtra("DynamicInfoBean", bean);
                // Starts the activity from the adapter's context, which DynamicSelfActivity
                // supplies as itself.
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView dateTextView;
        public TextView contentTextView;
        public TextView placeTextView;
        public TextView timeTextView;
        public TextView iv_comment;
        public View lineView;
    }
}
