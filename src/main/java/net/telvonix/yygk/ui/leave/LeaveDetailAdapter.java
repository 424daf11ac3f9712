/*
 * Lists LeaveDetail rows read-only, one inflated item per row, each titled with its 1-based
 * number. setLeaves swaps in the given list and refreshes. getView reuses row views through a
 * holder kept in the view's tag, so each view's children are looked up only once.
 */
package net.telvonix.yygk.ui.leave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

public class LeaveDetailAdapter extends BaseAdapter{

    private List<LeaveDetail> leaves = new ArrayList<>();

    private Context context;

    public LeaveDetailAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy; null is accepted and counts as empty in
     * getCount.
     */
    public void setLeaves(List<LeaveDetail> leaves) {
        this.leaves = leaves;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return leaves == null ? 0 : leaves.size();
    }

    @Override
    public Object getItem(int i) {
        return leaves == null ? null : leaves.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setLeaves.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its holder in the tag, so the findViewById calls run
        // once per inflated view.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.leave_detail_item, null);
            holder.titleTextView = (TextView)view.findViewById(R.id.title_text);
            holder.startTextView = (TextView)view.findViewById(R.id.start_time);
            holder.endTextView = (TextView)view.findViewById(R.id.end_time);
            holder.dayTextView = (TextView)view.findViewById(R.id.off_days);
            holder.reasonTextView = (TextView)view.findViewById(R.id.leaven_reason);
            holder.exchangerTextView = (TextView)view.findViewById(R.id.job_exchanger);
            holder.phoneTextView = (TextView)view.findViewById(R.id.phone_number);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        LeaveDetail leaveDetail = leaves.get(i);
        // Example: position 0 shows 休假明细（1）.
        holder.titleTextView.setText("休假明细（" + (i + 1) + "）");
        holder.startTextView.setText(leaveDetail.leavestarttime);
        holder.endTextView.setText(leaveDetail.leaveendtime);
        holder.dayTextView.setText(leaveDetail.leavedays);
        holder.reasonTextView.setText(leaveDetail.leavereason);
        // Shows workerNam, the person's name; the id in worktransfer is not displayed.
        holder.exchangerTextView.setText(leaveDetail.workerNam);
        holder.phoneTextView.setText(leaveDetail.phonenum);
        return view;
    }

    class ViewHolder{

        public TextView titleTextView;
        public TextView startTextView;
        public TextView endTextView;
        public TextView dayTextView;
        public TextView reasonTextView;
        public TextView exchangerTextView;
        public TextView phoneTextView;

    }
}
