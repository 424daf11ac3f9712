/*
 * Feeds a RecyclerView with report rows kept in the public beanList, which callers may clear and
 * then refill through addData. When that list is null or empty, the adapter reports one item of
 * view type 1. That single item is a placeholder view from Utils, so the screen shows it instead
 * of an empty list. Otherwise every position is type 0 and binds one bean into a row. A tap on a
 * row goes through the MyHolder's own click listener to the OnItemClickListener set by the host,
 * which receives the bean itself rather than a position.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

public class DailyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to inflate row layouts and to build the empty-list placeholder.
     */
    private Context context;

    /**
     * Kept as one list object that callers clear and refill in place, for example the result
     * screen clears it before adding a first page.
     */
    public List<DailyListItemBean> beanList = new ArrayList<>();

    public DailyRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so successive pages add up. A null argument still triggers a
     * redraw, which matters after beanList was cleared from outside.
     */
    public void addData(List<DailyListItemBean> beanList) {
        if (beanList != null) {
            this.beanList.addAll(beanList);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The viewType comes from getItemViewType: 0 builds a real row, and any other value falls
        // to the placeholder.
        switch (viewType) {
            case 0:
                holder = new MyHolder(LayoutInflater.from(context).inflate(R.layout.activity_daily_item, parent, false));
                break;
            default:
                holder = new EmptyHolder(Utils.getEmptyViewForListView(context));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are left unbound, so only type 0 reaches beanList.get, and that
        // lookup never runs on an empty list.
        if (getItemViewType(position) == 0) {
            MyHolder myHolder = (MyHolder) holder;
            DailyListItemBean bean = beanList.get(position);

            myHolder.titleText.setText(bean.getTitle());
            myHolder.timeText.setText(bean.getTime());
            myHolder.personText.setText(bean.getCreatorname());
            // When the first id split from the status is "01", the row shows the "编辑" label with
            // the icon hidden instead of a comment count.
            if ("01".equals(SplitUtil.getIdBy1(bean.getStatus()))) {
                myHolder.commentIcon.setVisibility(View.GONE);
                myHolder.commentText.setText("编辑");
            } else {
                myHolder.commentIcon.setVisibility(View.VISIBLE);
                // A count of "0" clears the text, so only the icon shows.
                if ("0".equals(bean.getComments()))
                    myHolder.commentText.setText(null);
                else
                    myHolder.commentText.setText(bean.getComments());
            }

            // Only the last row hides its divider: with 5 beans, position 4 hides it and positions
            // 0 to 3 show it. Both branches set visibility because recycled holders keep whatever
            // the previous row left.
            if (position == beanList.size() - 1) {
                myHolder.line.setVisibility(View.GONE);
            } else {
                myHolder.line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so that the single placeholder row appears.
        return beanList != null && beanList.size() != 0 ? beanList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as getItemCount, so position 0 of an empty list gets type 1.
        return beanList != null && beanList.size() != 0 ? 0 : 1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView personText;
        private TextView commentText;
        private View line;
        private ImageView commentIcon;
        private View.OnClickListener onClickListener;

        MyHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.activity_daily_item_titleText);
            timeText = (TextView) itemView.findViewById(R.id.activity_daily_item_timeText);
            personText = (TextView) itemView.findViewById(R.id.activity_daily_item_personText);
            commentText = (TextView) itemView.findViewById(R.id.activity_daily_item_commentText);
            commentIcon = (ImageView) itemView.findViewById(R.id.activity_daily_item_commentIcon);
            line = itemView.findViewById(R.id.activity_daily_item_line);

            // One listener per holder looks up the bean at click time from the holder's current
            // adapter position, not from the position it was bound at.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 减去列表头部占用的位置
                    int index = getAdapterPosition() - 1;
                    if (listener != null)
                        listener.onItemClick(beanList.get(index));
                }
            };
            itemView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Wraps the empty-list placeholder. It has no fields because onBindViewHolder never touches
     * it.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View view) {
            super(view);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(DailyListItemBean bean);
    }
}
