/*
 * Fragment pager adapter built on TabViewPagerFragmentAdapter. It takes fragments before titles
 * and passes them on in the superclass's titles-first order.
 */
package net.telvonix.yygk.ui.food;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.telvonix.yygk.ui.reportmanager.TabViewPagerFragmentAdapter;

/**
 * 早餐/午餐/晚餐三个页签的Fragment适配器，页签标题取自titles
 */
public class TabViewPagerAdapter extends TabViewPagerFragmentAdapter {

    public TabViewPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm, titles, fragments);
    }
}
