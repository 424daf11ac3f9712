/*
 * Binds course list rows from LessonListBean items into item_lesson views. Rows whose type is "01"
 * show a start time and, when the owning list is a live list, a live-status label. Every other
 * type shows a rating, a score text and a learner count. Every row also shows the name, the
 * teacher and the join range, and the isLive flag set by the fragment decides the live label for
 * all rows.
 */
package net.telvonix.yygk.ui.lesson.list;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.ui.view.ratingbar.BaseRatingBar;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.ImageUtils;

public class LessonListAdapter extends BaseRecyclerAdapter<LessonListResp.LessonListBean, LessonListAdapter.ViewHolder> {
    /**
     * Shared by every holder. It is read during binding, so it must be set before the adapter gets
     * data, or rows already bound keep their old label.
     */
    private boolean isLive;

    public void setLive(boolean live) {
        isLive = live;
    }

    public LessonListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_lesson);
    }

    class ViewHolder extends BaseRecyclerVH<LessonListResp.LessonListBean> {
        /**
         * Field initializers run after the superclass constructor has returned, so these lookups
         * search the view already created from layoutRes.
         */
        public TextView zhibo = (TextView) itemView.findViewById(R.id.lesson_list_item_zhibo);
        public ImageView docIdImageView = (ImageView) itemView.findViewById(R.id.lesson_list_item_image);
        public TextView nameTextView = (TextView) itemView.findViewById(R.id.lesson_list_item_title);
        private LinearLayout ll_mark_frame = (LinearLayout) itemView.findViewById(R.id.lesson_list_item_mark_frame);
        public BaseRatingBar ratingBar = (BaseRatingBar) itemView.findViewById(R.id.lesson_list_item_ratingbar);
        public TextView fsTextView = (TextView) itemView.findViewById(R.id.lesson_list_item_mark);
        public TextView salenumTextView = (TextView) itemView.findViewById(R.id.lesson_list_item_learned);
        public TextView time = (TextView) itemView.findViewById(R.id.lesson_list_item_time);
        private TextView teacherText = (TextView) itemView.findViewById(R.id.lesson_list_item_teacher);
        private TextView rangeText = (TextView) itemView.findViewById(R.id.lesson_list_item_range);

        public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            // Done once per holder rather than per bind, because holders are reused across rows.
            ratingBar.setIsIndicator(true);
        }

        @Override
        public void bindVH(Context context, LessonListResp.LessonListBean bean, int position) {
            ImageUtils.displayImageByNo(docIdImageView, bean.getPhoto(), R.drawable.default_lesson_list);
            // Each branch sets the visibility of the mark frame, the time view and the live label.
            // A recycled holder that last showed the other row type therefore never keeps stale
            // visibility.
            if (bean.getType().equals("01")) {
                ll_mark_frame.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                time.setText(String.format(context.getString(R.string.fragment_main_zhibo_time), DateUtil.getDateForMinute(bean.getKbTime())));
                if (isLive) {
                    zhibo.setVisibility(View.VISIBLE);
                    // TextUtils.equals tolerates null, so a missing getIsZbing value falls to the
                    // be_live text; only an exact "Y" selects in_live.
                    zhibo.setText(TextUtils.equals("Y", bean.getIsZbing()) ? R.string.in_live : R.string.be_live);
                } else {
                    zhibo.setVisibility(View.GONE);
                }
            } else {
                ll_mark_frame.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
                zhibo.setVisibility(View.GONE);
                // The same getPjnum string drives both the star rating and the formatted score
                // text. For example, "4.5" gives 4.5 stars and that text in fsTextView.
                ratingBar.setRating(Float.valueOf(bean.getPjnum()));
                fsTextView.setText(String.format(context.getString(R.string.fragment_main_dianbo_mark), bean.getPjnum()));
                salenumTextView.setText(LKLiveHelper.getCourseLearnLabel(context, "0", bean.getXnum()));
            }
            nameTextView.setText(bean.getName());
            teacherText.setText(context.getString(R.string.fragment_main_zhibo_teacher, bean.getTeacher()));
            // The join range comes from getZbfwdsc, and each row type fills it.
            rangeText.setText(context.getString(R.string.join_range_extend, bean.getZbfwdsc()));
        }
    }
}
