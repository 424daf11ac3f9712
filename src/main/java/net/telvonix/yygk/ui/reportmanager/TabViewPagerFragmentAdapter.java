/*
 * Feeds a ViewPager from a fixed array of fragments and their tab titles, pairing titles[i] with
 * fragments[i] by index. The page count comes from fragments alone, so titles must be at least as
 * long as fragments, or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package net.telvonix.yygk.ui.reportmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 带标题的 Fragment 页：titles[i] 是第 i 页 fragments[i] 的标签
 */
public class TabViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private Fragment[] fragments;

    public TabViewPagerFragmentAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
