/*
 * Adapts a list of trip approval nodes to rows of the leave_flow_item layout. setList replaces the
 * list and refreshes the view. getView reuses each row's ViewHolder, fills in the handler, node,
 * action, message and time, loads the handler's avatar, and hides the connecting line on the last
 * row.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.TripNode;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.CircleImageView;

public class BusinessFlowAdpter extends BaseAdapter {
    private Context context;

    private ArrayList<TripNode> nodes;

    public BusinessFlowAdpter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference, so later changes by the caller appear after the next
     * refresh.
     */
    public void setList(ArrayList<TripNode> rowsTrip) {
        this.nodes = rowsTrip;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setList is called.
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes == null ? null : nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.leave_flow_item, null);
            holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.handler_image);
            holder.handlerTextView = (TextView) convertView.findViewById(R.id.handler_name);
            holder.nodeTextView = (TextView) convertView.findViewById(R.id.text_node);
            holder.operateTextView = (TextView) convertView.findViewById(R.id.text_opt);
            holder.memoTextView = (TextView) convertView.findViewById(R.id.text_content);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            holder.lineView = convertView.findViewById(R.id.line_end);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TripNode detail = nodes.get(position);
        holder.handlerTextView.setText(detail.handler);
        holder.nodeTextView.setText(detail.approvenode);
        holder.operateTextView.setText(detail.handleway);
        holder.memoTextView.setText(detail.handlemessage);
        holder.timeTextView.setText(detail.handletime);
        // If the user lookup or the avatar display throws, displayAvatar is called again with null
        // instead.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(detail.handlerid);
            UserService.displayAvatar(tempUser, holder.headerImageView);
        } catch (Exception e) {
            e.printStackTrace();
            UserService.displayAvatar(null, holder.headerImageView);
        }
        // Example: with 3 nodes only position 2 hides line_end, so the line joins consecutive
        // nodes but does not trail after the last one.
        holder.lineView.setVisibility((position == nodes.size() - 1) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        public ImageView headerImageView;
        public TextView handlerTextView, nodeTextView, operateTextView, memoTextView, timeTextView;
        public View lineView;
    }
}
