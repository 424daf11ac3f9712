/*
 * Serves pages from an internal list that the constructor and update fill by copying the given
 * list's elements, so later edits to the caller's list do not change the pages; a null list gives
 * zero pages. Because getItemPosition answers POSITION_NONE for every page, each update makes the
 * pager drop all current pages and ask getItem for them again.
 */
package net.telvonix.yygk.ui.view.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentStatePagerAdapter over a list of fragments, one page each, in list order.
 */
public class CommonPagerStateAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public CommonPagerStateAdapter(FragmentManager fm) {
        super(fm);
    }

    public CommonPagerStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    /** Replaces the pages with the given fragments. */
    public void update(List<Fragment> fragments) {
        this.fragments.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
