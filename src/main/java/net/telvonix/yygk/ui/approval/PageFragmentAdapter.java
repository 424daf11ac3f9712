/*
 * Feeds a ViewPager from a caller-supplied list of fragments, one page per element, in list order.
 */
package net.telvonix.yygk.ui.approval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，每页一个Fragment
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    /**
     * The list is stored by reference, so later changes the caller makes to it affect the pages.
     */
    public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
