/*
 * Whiteboard view whose height follows its width by a fixed ratio, or equals the screen height
 * once landscape is set.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.boardsdk.board.WhiteboardView;

import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.superplayer.playerview.TCUtils;

public class CustomWhiteboardView extends WhiteboardView {
    /**
     * Read on each measure pass; setLandScape does not request a layout, so a change shows only
     * after the next measure.
     */
    private boolean isLandScape;
    public CustomWhiteboardView(Context context) {
        super(context);
    }

    public CustomWhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, but setMeasuredDimension below replaces its result, and
        // the height spec is never used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 16:9
        int height = (int) (width * IMsgConstants.VIDEO_RATIO);
        if (isLandScape) {
            height = TCUtils.getScreenHeight(getContext());
        }
        setMeasuredDimension(width, height);
    }
}
