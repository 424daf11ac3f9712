/*
 * A RatingBar that uses the platform small style when it is inflated from layout XML.
 */
package net.telvonix.yygk.ui.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分星级条（课程列表的评分显示）
 */
public class BaseRatingBar extends RatingBar {

    public BaseRatingBar(Context context) {
        super(context);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        // Only this constructor, the one layout inflation calls, forces the small style.
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
