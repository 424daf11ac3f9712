// Stand-in for MagicIndicator (not served):
// net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title: told when its page becomes the selected one and when it stops being it.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
