/*
 * Turns visibility hints into three callbacks (first visible, visible again, invisible), gated by
 * whether the view exists. isPrepared is set after onViewCreated runs initViewAndEvents and is
 * cleared in onDestroyView. isFirstVisible is reset there too, so a recreated view gets
 * onUserFirstVisible again.
 */
package net.telvonix.yygk.ui.base_activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment：放在 ViewPager 里时，第一次对用户可见才调 onUserFirstVisible（一般在这里取数据），
 * 以后每次切回来调 onUserVisible，切走调 onUserInvisible。不在 ViewPager 里时，界面建好即算第一次可见。
 * 子类给出布局（getContentViewLayoutID）和找控件（initViewAndEvents）；initData 在 onCreate 里调，读参数。
 */
public abstract class BaseLzFragment extends BaseFragment {

    /**
     * True between onViewCreated and onDestroyView; hints that arrive outside that window are only
     * recorded by the superclass.
     */
    private boolean isPrepared = false;
    private boolean isFirstVisible = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 falls back to the superclass's view.
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewAndEvents(view);
        isPrepared = true;
        // Handles a visible hint that arrived before the view existed: setUserVisibleHint returned
        // early then, so the first-visible callback fires here.
        if (getUserVisibleHint() && isFirstVisible) {
            isFirstVisible = false;
            onUserFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        destroyViewAndEvents();
        super.onDestroyView();
        isPrepared = false;
        // Reset so that, after a page's view is destroyed and rebuilt, the next visible hint
        // counts as the first one again.
        isFirstVisible = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isPrepared) {
            // 界面还没建好：等 onViewCreated 再判断
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onUserFirstVisible();
            } else {
                onUserVisible();
            }
        } else if (!isFirstVisible) {
            onUserInvisible();
        }
    }

    /**
     * 布局 id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 布局建好后找控件、设监听
     */
    protected abstract void initViewAndEvents(View view);

    /**
     * 界面销毁前调用：停计时器、释放资源等
     */
    protected void destroyViewAndEvents() {
    }

    /**
     * onCreate 时调用：读参数等
     */
    protected void initData() {
    }

    /**
     * 第一次对用户可见
     */
    protected void onUserFirstVisible() {
    }

    /**
     * 再次对用户可见
     */
    protected void onUserVisible() {
    }

    /**
     * 对用户不可见
     */
    protected void onUserInvisible() {
    }
}
