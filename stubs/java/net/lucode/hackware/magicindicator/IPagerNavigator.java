// Stand-in for MagicIndicator (not served): net.lucode.hackware.magicindicator.IPagerNavigator,
// what a MagicIndicator hands the pager's events to.
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when set into a MagicIndicator: builds its views. */
    void onAttachToMagicIndicator();

    /** Rebuilds the views after the adapter's data changed. */
    void notifyDataSetChanged();
}
