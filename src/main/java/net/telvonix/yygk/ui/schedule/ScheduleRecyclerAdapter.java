/*
 * Displays schedule entries in a RecyclerView, or a single placeholder row when the list is null
 * or empty. setData swaps in a list and forces a rebind. getItemCount and getItemViewType decide
 * between one type-0 placeholder row and type-1 entry rows, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder fills entry rows. The static showGroup flag and the per-instance
 * mShowAllTime flag together decide whether day headers appear, and mShowAllTime also picks how
 * times are shown. Row clicks, long clicks and follow-icon taps are forwarded to the one
 * OnItemClickListener given to setOnItemClickListener.
 */
package net.telvonix.yygk.ui.schedule;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.schedule.beans.ScheduleBean;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.Utils;

public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until setData is called; while it is null or empty the adapter shows only the
     * placeholder row.
     */
    public List<ScheduleBean> beanList;
    private OnItemClickListener listener;
    /**
     * When true, day headers are hidden and start and end values are shown in full instead of
     * through DateUtil.getMinute.
     */
    private boolean mShowAllTime = false;
    /**
     * Static, so its value is shared by every adapter instance and setting it from one screen
     * affects all of them.
     */
    public static boolean showGroup = false;

    public ScheduleRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list object itself, so later changes to that list show up on the next
     * rebind.
     */
    public void setData(List<ScheduleBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old layout until they are
     * bound again, for example after the next setData.
     */
    public void showAllTime(boolean bShow) {
        this.mShowAllTime = bShow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 comes from getItemViewType for a non-empty list; any other type, in practice 0,
        // gets the shared empty view from Utils.
        switch (viewType) {
            case 1:
                holder = new MyHolder(LayoutInflater.from(context).inflate(R.layout.activity_schedule_item, parent, false));
                break;
            default:
                holder = new EmptyHolder(Utils.getEmptyViewForListView(context));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows have nothing to bind, so only entry rows are filled in.
        if (1 == getItemViewType(position)) {
            MyHolder myHolder = (MyHolder) holder;
            ScheduleBean bean = beanList.get(position);
            // show the day header only on the first item of each day group
            if (showGroup && (position == 0 || !beanList.get(position - 1).getTitle().equals(bean.getTitle())) && !mShowAllTime) {
                // Reached when showGroup is on, mShowAllTime is off, and this row is first or its
                // title differs from the row above. With titles A, A, B, headers appear at
                // positions 0 and 2, so rows with the same title must be adjacent for grouping to
                // work.
                myHolder.dayText.setVisibility(View.VISIBLE);
            } else {
                myHolder.dayText.setVisibility(View.GONE);
            }
            // The header text is set even when the header is hidden; it is the title followed by
            // what DateUtil.parseWeek returns for that title.
            myHolder.dayText.setText(bean.getTitle() + " " + DateUtil.parseWeek(bean.getTitle()));
            try {
                AVUser tempUser;
                // Any exception from the lookup or the avatar display is only logged, so binding
                // carries on with the rest of the row.
                tempUser = CacheService.lookupUserByUserId(bean.getResponsorid());
                UserService.displayAvatar(tempUser, myHolder.avatarImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            myHolder.titleText.setText(bean.getContent());
            // Status is matched with contains, tested in the order 1, 2, 3, 4, and the first match
            // wins. Status 1 is black and statuses 2 and 3 are grey. Status 4 is grey with
            // strike-through. The strike-through bit is cleared explicitly in the other branches
            // because a recycled view may still carry it from an earlier status-4 row.
            if (bean.getStatus().contains("1"))
            {
                myHolder.titleText.setTextColor(context.getResources().getColor(R.color.black1));
                myHolder.titleText.setPaintFlags(myHolder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (bean.getStatus().contains("2")) {
                myHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_black_999999));
                myHolder.titleText.setPaintFlags(myHolder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (bean.getStatus().contains("3")) {
                myHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_black_999999));
                myHolder.titleText.setPaintFlags(myHolder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (bean.getStatus().contains("4")) {
                myHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_black_999999));
                myHolder.titleText.setPaintFlags(myHolder.titleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // An all-day flag of "1" shows the all-day label in place of any time range.
            if (bean.getAllday().equals("1")) {
                myHolder.periodText.setText("全天");
            } else {
                if (mShowAllTime) {
                    myHolder.periodText.setText(bean.getStarttime() + " - " + bean.getEndtime());
                } else {
                    myHolder.periodText.setText(DateUtil.getMinute(bean.getStarttime()) + " - " + DateUtil.getMinute(bean.getEndtime()));
                }
            }
            myHolder.nameText.setText("负责人：" + bean.getResponsorname());
            myHolder.followImage.setImageDrawable(bean.getFollowing().equals("1") ? ContextCompat.getDrawable(context, R.drawable.ic_follow_on) : ContextCompat.getDrawable(context, R.drawable.ic_follow_off));
            // A comment count of "0" leaves the field blank, so only non-zero counts are shown.
            myHolder.commentText.setText(bean.getComments().equals("0") ? "" : bean.getComments());

            // The divider is hidden under the last entry only.
            if (position == beanList.size() - 1) {
                myHolder.line.setVisibility(View.GONE);
            } else {
                myHolder.line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty or missing list still yields one row so the placeholder is
        // visible.
        return null == beanList || beanList.size() == 0 ? 1 : beanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as getItemCount, so an empty list's single row is type 0 and every
        // row of a non-empty list is type 1.
        return null == beanList || beanList.size() == 0 ? 0 : 1;
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up the row's child views once and registers its three listeners when the holder is
     * created. Each handler reads the bean at tap time from the holder's current adapter position.
     * A tap does nothing when no listener has been set.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView dayText;
        private ImageView avatarImage;
        private TextView titleText;
        private TextView periodText;
        private TextView nameText;
        private TextView commentText;
        private ImageView followImage;
        private View line;

        MyHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.activity_schedule_item_dayText);
            avatarImage = (ImageView) itemView.findViewById(R.id.activity_schedule_item_avatarImage);
            titleText = (TextView) itemView.findViewById(R.id.activity_schedule_item_titleText);
            periodText = (TextView) itemView.findViewById(R.id.activity_schedule_item_periodText);
            nameText = (TextView) itemView.findViewById(R.id.activity_schedule_item_nameText);
            commentText = (TextView) itemView.findViewById(R.id.activity_schedule_item_commentText);
            followImage = (ImageView) itemView.findViewById(R.id.activity_schedule_item_followImage);
            line = itemView.findViewById(R.id.activity_schedule_item_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is computed when the row is tapped, not when it was bound, so
                    // it follows where this recycled holder currently sits.
                    int position = getAdapterPosition() - 1;
                    if (null != listener) {
                        listener.onItemClick(beanList.get(position));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition() - 1;
                    if (null != listener) {
                        listener.onItemLongClick(beanList.get(position));
                    }
                    // Returning true marks the long press as consumed, so Android does not also
                    // deliver a plain click for it.
                    return true;
                }
            });
            // The follow icon has its own click handler, so taps on it go to onItemFollow instead
            // of the row's onItemClick.
            followImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition() - 1;
                    if (null != listener) {
                        listener.onItemFollow(beanList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ScheduleBean bean);

        void onItemLongClick(ScheduleBean bean);

        void onItemFollow(ScheduleBean bean);
    }
}
