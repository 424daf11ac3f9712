/*
 * Lays out the live video tiles in landscape: tile 0 is the main picture and every later tile gets
 * the same fixed slot size, derived from the screen width cut into five parts. Each measure pass
 * resets the child tiles' sizes, then shrinks the main tile's width by one slot when any child
 * tile is visible. When the main width changes, it reports the new size through
 * notifyLayoutChanged. toggleChild hides every child tile, or shows only those that carry an
 * identifier.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.telvonix.lkticsdk.R;

public class SplitRenderLarge extends SplitRenderBaseView{

    int childW, childH;


    public SplitRenderLarge(@NonNull Context context) {
        this(context, null);
    }

    public SplitRenderLarge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitRenderLarge(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater.inflate(R.layout.layout_split_render_living_view_landscape, this);

        //横屏情况下的主视图区域和侧边子视图容器
        mainFrame = (ViewGroup) findViewById(R.id.large_child_living_main);
        childContainer = (LinearLayout) findViewById(R.id.large_child_living_container);

        spanCount = 5;      //视图总共切成5份
        // spanCount must be set before this division. For example, screenWidth 1080 gives a slot
        // height of 216, and with ratio 0.75 the width is 216 / 0.75 = 288.
        childH = screenWidth / spanCount;
        childW = (int) (childH / ratio);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //调整大屏区域
        int childrenWidth = 0;
        // Index 0 is the main tile, so only child tiles get the slot size and lose their margins
        // here.
        for (int i = 1; i < irvArr.length; i++) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) irvArr[i].getLayoutParams();
            layoutParams.width = childW;
            layoutParams.height = childH;
            layoutParams.setMargins(0, 0, 0, 0);

            // Only one slot width is reserved however many children are visible, because the value
            // is set once and never summed.
            if (childrenWidth == 0 && irvArr[i].getVisibility() == View.VISIBLE) {
                childrenWidth = childW;
            }
        }

        // The check lets the listener be told only when the main width really changes. For
        // example, screenHeight 1920 with one visible child of width 288 gives 1632.
        if (irvArr[0].getLayoutParams().width != screenHeight - childrenWidth) {
            irvArr[0].getLayoutParams().height = screenWidth;
            irvArr[0].getLayoutParams().width = screenHeight - childrenWidth;
            notifyLayoutChanged(childrenWidth, (FrameLayout.LayoutParams) irvArr[0].getLayoutParams(), true);
        }

        // The parent measure runs after the layout params are changed so the new sizes apply in
        // this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLiveAttached(ILiveRootChildView[] irvArr) {
        super.onLiveAttached(true, irvArr);
    }

    public void toggleChild(boolean show) {
        if (!show) {
            for (int i = 1; i < irvArr.length; i++) {
                irvArr[i].setVisibility(GONE);
            }
        } else {
            for (int i = 1; i < irvArr.length; i++) {
                // Tiles with an empty identifier stay hidden even when showing is asked for.
                irvArr[i].setVisibility(TextUtils.isEmpty(irvArr[i].getIdentifier()) ? GONE : VISIBLE);
            }
        }
    }
}
