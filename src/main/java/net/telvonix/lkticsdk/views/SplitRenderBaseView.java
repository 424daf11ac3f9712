/*
 * Base layout that splits ilive video views between a main frame and a child container.
 * onLiveAttached moves the first ILiveRootChildView into mainFrame and the rest into
 * childContainer, detaching each from its old parent first, then makes this view visible;
 * onLiveDetached empties both and hides it. Subclasses must assign mainFrame and childContainer
 * before either is called, and report size changes through notifyLayoutChanged to the
 * SplitRenderListener.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.superplayer.playerview.TCUtils;

public class SplitRenderBaseView extends FrameLayout implements View.OnClickListener {

    protected LayoutInflater mLayoutInflater;
    /**
     * ilive 的 root view
     */
    protected ILiveRootChildView[] irvArr;

    /**
     * 主屏控件
     */
    protected ViewGroup mainFrame;

    /**
     * 副屏控件
     */
    protected LinearLayout childContainer;

    private boolean attached;

    private SplitRenderListener splitRenderListener;

    /**
     * Screen size read once at construction.
     */
    protected int screenWidth;
    protected int screenHeight;

    protected int spanCount;


    protected float ratio;


    public SplitRenderBaseView(@NonNull Context context) {
        this(context, null);
    }

    public SplitRenderBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitRenderBaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults of 3 columns and IMsgConstants.VIDEO_RATIO; both fields are protected so
        // subclasses can change them.
        ratio = IMsgConstants.VIDEO_RATIO;
        spanCount = 3;
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        screenWidth = TCUtils.getScreenWidth(context);
        screenHeight = TCUtils.getScreenHeight(context);
    }

    public void setSplitRenderListener(SplitRenderListener splitRenderListener) {
        this.splitRenderListener = splitRenderListener;
    }

    @Override
    public void onClick(View view) {

    }

    protected void onLiveAttached(boolean landScape, ILiveRootChildView[] irvArr) {
        attached = true;
        this.irvArr = irvArr;
        // An Android view can have only one parent, so each is taken off its previous one before
        // addView; irvArr must hold at least one element for index 0.
        for (int i = 0; i < irvArr.length; i++) {
            clearParent(irvArr[i]);
        }

        mainFrame.removeAllViews();
        mainFrame.addView(irvArr[0]);
        childContainer.removeAllViews();
        for (int i = 1; i < irvArr.length; i++) {
            ILiveRootChildView arv = irvArr[i];
            childContainer.addView(arv);
            // Child views without an identifier stay in the container but hidden.
            arv.setVisibility(TextUtils.isEmpty(arv.getIdentifier())?GONE:VISIBLE);
        }

        setVisibility(VISIBLE);

    }

    /**
     * 每次切换的时候清除掉上个父View中的子View
    * */
    private void clearParent(View view) {
        // Removes every child of the old parent, not only this view, so the old container ends up
        // empty.
        ViewGroup vg = ((ViewGroup) view.getParent());
        if (vg != null && vg.getChildCount() > 0) {
            vg.removeAllViews();
        }
    }

    protected void onLiveDetached() {
        attached = false;
        mainFrame.removeAllViews();
        childContainer.removeAllViews();
        setVisibility(View.GONE);
    }

    protected void notifyLayoutChanged(int chHeight,
                                       LayoutParams mainLayoutParams,
                                       boolean landScape) {
        // Dropped when no listener is set.
        if (splitRenderListener != null) {
            splitRenderListener.onMainScreenLayoutChanged(chHeight, mainLayoutParams, landScape);
        }
    }

    public interface SplitRenderListener {

        /**
         *主屏视频窗口宽高切换回调
        * @param chHeight 副屏视频窗口高度
        * @param layoutParams 主屏窗口宽高
        * @param isLandScape 是否是横屏
        */
         void onMainScreenLayoutChanged(int chHeight, LayoutParams layoutParams, boolean isLandScape);
    }
}
