/*
 * Pager adapter for the work-supervision tabs that adds nothing of its own; the constructor passes
 * the fragment manager, context, fragments and titles straight to MyPagerAdapter.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import net.telvonix.yygk.ui.marketanalysis.adapter.MyPagerAdapter;

/**
 * 工作督办的分页:任务 | 我的 | 排行,标题与页一一对应
 */
public class WorkSupervisePagerAdapter extends MyPagerAdapter {

    public WorkSupervisePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm, context, fragments, titles);
    }
}
