/*
 * Lays out the live video tiles in portrait. Tile 0 spans the full screen width with a height of
 * width times ratio. Each child tile gets an equal share of the width after margins, and its
 * height comes from the same ratio. It then reports the main size with nothing reserved beside it.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.telvonix.lkticsdk.R;

public class SplitRenderSmall extends SplitRenderBaseView {

    public SplitRenderSmall(@NonNull Context context) {
        this(context, null);
    }

    public SplitRenderSmall(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitRenderSmall(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater.inflate(R.layout.layout_split_render_living_view_small, this);

        //竖屏情况下的主视图区域和子视图容器
        mainFrame = (FrameLayout) findViewById(R.id.small_child_living_main);
        childContainer = (LinearLayout) findViewById(R.id.small_child_living_container);
    }

    protected void onLiveAttached(ILiveRootChildView[] irvArr) {
        super.onLiveAttached(false, irvArr);

        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.small_video_margin);
        // For example, screenWidth 1080, margin 10 and spanCount 4 give (1080 - 30) / 4 = 262.
        int childW = (screenWidth-margin*3)/spanCount;

        //调整大屏区域
        irvArr[0].getLayoutParams().width = screenWidth;
        irvArr[0].getLayoutParams().height = (int) (screenWidth * ratio);

        for (int i = 1; i < irvArr.length; i++) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) irvArr[i].getLayoutParams();
            layoutParams.width = childW;
            layoutParams.height = (int) (childW * ratio);    //区域内视图高度根据比例计算

            // Only the top, bottom and left margins are set here; the right margin keeps whatever
            // the params already held.
            layoutParams.bottomMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.leftMargin = margin;
        }

        // Zero reserved width and false mark that no side slot sits beside the main tile.
        notifyLayoutChanged(0, (FrameLayout.LayoutParams) irvArr[0].getLayoutParams(), false);   //不是大屏方式
    }
}
