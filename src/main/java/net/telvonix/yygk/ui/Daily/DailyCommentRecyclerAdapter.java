/*
 * Adapts the shared list of report rows to a RecyclerView and shows one empty-placeholder item
 * when the list has no rows. Activities append pages through addData and clear the public beanList
 * directly before page 1, and addData then redraws every item. Each row holder installs one click
 * listener at creation, which looks up the tapped row at click time and forwards it to the
 * listener set by setOnItemClickListener.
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
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.Utils;

public class DailyCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public so callers can clear it before reloading; clearing alone does not notify the view,
     * and the following addData does.
     */
    public List<DailyListItemBean> beanList=new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public  DailyCommentRecyclerAdapter(Context context){
        this.context=context;
    }

    /**
     * A null page adds nothing but still notifies, so a cleared list is redrawn as the empty
     * placeholder.
     */
    public void addData(List<DailyListItemBean> beanList){
        if (beanList!=null){
            this.beanList.addAll(beanList);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // View type 0 is a report row and 1 is the empty placeholder, matching getItemViewType.
        switch (viewType){
            case 0:
                holder=new MyHolder(LayoutInflater.from(context).inflate(R.layout.activity_daily_item,parent,false));
                break;
            default:
                holder=new EmptyHolder(Utils.getEmptyViewForListView(context));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has nothing to bind, so only row holders are filled.
        if (getItemViewType(position)==0) {
            MyHolder myHolder = (MyHolder) holder;
            DailyListItemBean itemBean = beanList.get(position);

            myHolder.titleText.setText(itemBean.getTitle());
            myHolder.timeText.setText(DateUtil.getDateForMinute(itemBean.getTime()));
            myHolder.personText.setText(itemBean.getCreatorname());
            myHolder.commentText.setText(itemBean.getComments());
            // Hides the divider under the last row only; with 3 rows, position 2 has none.
            if (position == beanList.size() - 1) {
                myHolder.line.setVisibility(View.GONE);
            } else {
                myHolder.line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts one item when the list is null or empty so the placeholder shows; 0 rows gives 1
        // and 5 rows give 5.
        return beanList==null||beanList.size()==0?1:beanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on the position, so rows and the
        // placeholder never appear together.
        return beanList==null||beanList.size()==0?1:0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public interface OnItemClickListener{
        void onItemClick(DailyListItemBean bean);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView titleText,timeText,personText,commentText;
        private ImageView commentIcon;
        private View line;
        private View.OnClickListener onClickListener;
        MyHolder(View itemView) {
            super(itemView);
            titleText= (TextView) itemView.findViewById(R.id.activity_daily_item_titleText);
            timeText= (TextView) itemView.findViewById(R.id.activity_daily_item_timeText);
            personText= (TextView) itemView.findViewById(R.id.activity_daily_item_personText);
            commentText= (TextView) itemView.findViewById(R.id.activity_daily_item_commentText);
            commentIcon= (ImageView) itemView.findViewById(R.id.activity_daily_item_commentIcon);
            line=itemView.findViewById(R.id.activity_daily_item_line);
            // Created once per holder, with the tapped row looked up at click time, so a recycled
            // holder needs no new listener and a listener set after creation is still used.
            onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the recycler view's refresh header occupies adapter position 0
                    int index=getAdapterPosition()-1;
                    if (listener!=null){
                        listener.onItemClick(beanList.get(index));
                    }
                }
            };
            itemView.setOnClickListener(onClickListener);
        }

    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View view) {
            super(view);
        }
    }

}
