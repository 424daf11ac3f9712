/*
 * Holds a single state view and sizes itself like the video area: width times
 * IMsgConstants.VIDEO_RATIO in portrait, or the screen width captured at construction in
 * landscape.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ilivesdk.ILiveFunc;

import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.superplayer.playerview.TCUtils;

/**
 * 状态显示容器
 */

public class LivingStateContainerLayout extends FrameLayout {

    /**
     * Read once in the constructor, so it is not refreshed after rotation.
     */
    private int hHeight = 0;

    public LivingStateContainerLayout(Context context) {
        this(context, null);
    }

    public LivingStateContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingStateContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hHeight = TCUtils.getScreenWidth(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int dstHeight = (int) (width * IMsgConstants.VIDEO_RATIO);
        if (ILiveFunc.isLandScape(getContext())){
            dstHeight = hHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dstHeight, MeasureSpec.EXACTLY));
    }

    public void setStateView(View stateView) {
        // Clearing first keeps at most one state view shown at a time.
        removeAllViews();
        addView(stateView);
    }
}
