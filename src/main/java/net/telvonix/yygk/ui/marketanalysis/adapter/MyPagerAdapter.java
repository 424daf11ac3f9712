/*
 * Serves fragments to a ViewPager by index and takes titles from a parallel list. getCustomTabView
 * builds a tab showing the title with the underline hidden. Both lists must have the same length
 * and order: the page count comes from fragments, but titles are read at the same positions.
 */
package net.telvonix.yygk.ui.marketanalysis.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

/**
 * 营销看板的页签适配器：每页一个 fragment，页签为自定义视图（标题 + 选中时的下划线）
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;

    public MyPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so
        // changing the list later may not change a page already created.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 第 position 个页签的视图，下划线默认隐藏
     */
    public View getCustomTabView(int position) {
        // Inflated without a parent because the view is handed to a tab; the layout's root
        // parameters are therefore not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_work_supervise, null);
        TextView tvTab = (TextView) view.findViewById(R.id.tv_item_tab_work_supervise);
        tvTab.setText(titles.get(position));
        // The caller must show the underline on the selected tab.
        view.findViewById(R.id.line_item_tab_work_supervise).setVisibility(View.GONE);
        return view;
    }
}
