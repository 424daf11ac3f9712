/*
 * Renders workflow history nodes as list rows showing handler, node name, action, message, time
 * and an avatar. setList swaps in a new list and refreshes. getView reuses row views through a
 * ViewHolder and fills each row from the ApprovalNode at that position. It also hides the
 * connecting line under the last row.
 */
package net.telvonix.yygk.ui.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.ApprovalNode;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.CircleImageView;

/**
 * 审批历史列表：每个节点一行，带处理人头像
 */
public class ApprovalDetailSPAdpter extends BaseAdapter {

    private Context context;
    /**
     * setList stores the caller's list itself, so later changes to that list show on the next
     * refresh; ApprovalDetailSPFragment relies on this by passing its own rows.
     */
    private ArrayList<ApprovalNode> list = new ArrayList<ApprovalNode>();

    public ApprovalDetailSPAdpter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ApprovalNode> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view never calls getView with it.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.leave_flow_item, null);
            holder.headerImageView = (CircleImageView) view.findViewById(R.id.handler_image);
            holder.handlerTextView = (TextView) view.findViewById(R.id.handler_name);
            holder.nodeTextView = (TextView) view.findViewById(R.id.text_node);
            holder.operateTextView = (TextView) view.findViewById(R.id.text_opt);
            holder.memoTextView = (TextView) view.findViewById(R.id.text_content);
            holder.timeTextView = (TextView) view.findViewById(R.id.time);
            holder.lineView = view.findViewById(R.id.line_end);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ApprovalNode node = list.get(position);
        holder.handlerTextView.setText(node.handler);
        // Notify-only nodes get a "(知会)" suffix on their node name; isNotify is set only for
        // current nodes in ApprovalDetailSPFragment.
        holder.nodeTextView.setText(node.isNotify ? node.approvenode + "(知会)" : node.approvenode);
        // 当前节点还没有处理
        holder.operateTextView.setText(node.current ? "待处理" : node.handleway);
        holder.memoTextView.setText(node.handlemessage);
        holder.timeTextView.setText(node.handletime);
        // Any exception from the user lookup or from drawing the avatar is only printed, and the
        // row is still returned with its text filled.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(node.handlerid);
            UserService.displayAvatar(tempUser, holder.headerImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connector is hidden only on the final row; with three rows, position 2 hides it and
        // positions 0 and 1 show it.
        holder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Caches the child views per row so scrolling does not repeat findViewById on recycled views.
     */
    class ViewHolder {
        CircleImageView headerImageView;
        TextView handlerTextView;
        TextView nodeTextView;
        TextView operateTextView;
        TextView memoTextView;
        TextView timeTextView;
        View lineView;
    }
}
