/*
 * Contract for a merge view that is updated with drag and drop positions, not rebuilt each time.
 * It is notified when a merge starts, animates, completes or is cancelled.
 */
package net.telvonix.yygk.ui.classify.simple.widget;

import net.telvonix.yygk.ui.classify.simple.ChangeInfo;
import net.telvonix.yygk.ui.classify.simple.PrimitiveSimpleAdapter;

/**
 * 主要用于SimpleAdapter使用，也可以直接使用，主要作用是为了避免在onCreate(x2x)重复创建
 * 从dragView和dropView中提取到的View，而只能Update（相对于onCreate只能创建而言）
 * 所提取的View，效果如同onBindViewHolder,其中也包含dragView或dropView增加点击事件或其他置空逻辑
 *
 */
public interface CanMergeView {
    public void initOrUpdateMain(int dragAdapterPosition, int dropAdapterPosition);
    public void initOrUpdateSub(int dragChildPosition,int dropChildPosition);
    public void startMergeAnimation(int dropChildPosition);
    public void onMerged();
    public void onMergeStart();
    /**
     * Returns a ChangeInfo describing the merge about to happen.
     */
    public ChangeInfo prepareMerge();
    public void onMergeCancel();
    public void setAdapter(PrimitiveSimpleAdapter adapter);
}
