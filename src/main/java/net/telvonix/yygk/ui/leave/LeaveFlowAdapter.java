/*
 * Lists the approval history as LeaveNodeDetail entries. Each row shows the handler, node, action,
 * message and time, plus the handler's avatar, found through CacheService by handlerid. Rows reuse
 * views through a holder kept in the tag, and the line view is hidden on the last entry.
 */
package net.telvonix.yygk.ui.leave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.CircleImageView;

public class LeaveFlowAdapter extends BaseAdapter{

    private List<LeaveNodeDetail> nodes = new ArrayList<>();
    private Context context;

    public LeaveFlowAdapter(Context context){
        this.context = context;
    }

    /**
     * Stores the given list reference and refreshes; null shows as an empty list.
     */
    public void setNodes(List<LeaveNodeDetail> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int i) {
        return nodes == null ? null : nodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when setNodes swaps the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Children are looked up once per inflated row and kept in its tag for recycling.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.leave_flow_item, null);
            holder.headerImageView = (CircleImageView)view.findViewById(R.id.handler_image);
            holder.handlerTextView = (TextView)view.findViewById(R.id.handler_name);
            holder.nodeTextView = (TextView)view.findViewById(R.id.text_node);
            holder.operateTextView = (TextView)view.findViewById(R.id.text_opt);
            holder.memoTextView = (TextView)view.findViewById(R.id.text_content);
            holder.timeTextView = (TextView)view.findViewById(R.id.time);
            holder.lineView = view.findViewById(R.id.line_end);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // Every field is set on each bind because a recycled row still holds the text of the entry
        // it showed before.
        LeaveNodeDetail nodeDetail = nodes.get(i);
        holder.handlerTextView.setText(nodeDetail.handler);
        holder.nodeTextView.setText(nodeDetail.approvenode);
        holder.operateTextView.setText(nodeDetail.handleway);
        holder.memoTextView.setText(nodeDetail.handlemessage);
        holder.timeTextView.setText(nodeDetail.handletime);
        // Avatar lookup failures are printed and ignored so the text still shows. The image view
        // then shows the default avatar, and a pending load is cancelled, so a recycled row shows
        // no other handler's avatar.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(nodeDetail.handlerid);
            UserService.displayAvatar(tempUser, holder.headerImageView);
        } catch (Exception e) {
            e.printStackTrace();
            UserService.displayAvatar(null, holder.headerImageView);
        }
        // Example: with three nodes, index 2 hides the line and indices 0 and 1 show it.
        // Visibility is set on every bind because a recycled last row may later show a middle
        // entry.
        holder.lineView.setVisibility(i == nodes.size() -1 ? View.GONE : View.VISIBLE);
        return view;
    }

    class ViewHolder{

        public CircleImageView headerImageView;
        public TextView handlerTextView;
        public TextView nodeTextView;
        public TextView operateTextView;
        public TextView memoTextView;
        public TextView timeTextView;
        public View lineView;

    }
}
