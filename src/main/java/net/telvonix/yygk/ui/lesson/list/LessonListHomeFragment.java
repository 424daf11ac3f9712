/*
 * Builds the course-list screen: a titled header plus tabs, each backed by a LessonListFragment
 * created for one type code from the lesson_list_types array. The tab titles and fragments go to
 * CustomTabView as two lists, both read in resource order.
 */
package net.telvonix.yygk.ui.lesson.list;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.viewpager.CommonPagerStateAdapter;
import net.telvonix.yygk.ui.view.viewpager.CustomTabView;

public class LessonListHomeFragment extends BaseLzFragment {
    @Override
    protected void onUserFirstVisible() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_list;
    }

    @Override
    protected void initViewAndEvents(View view) {
        HeaderLayout headerLayout = (HeaderLayout) view.findViewById(R.id.headerLayout);
        headerLayout.showTitle(getString(R.string.lesson_list_title));
        CustomTabView tabView = (CustomTabView) view.findViewById(R.id.lesson_list_tabview);
        String[] tabs = getResources().getStringArray(R.array.lesson_list_tabs);
        String[] listTypes = getResources().getStringArray(R.array.lesson_list_types);
        List<Fragment> fragments = new ArrayList<>();
        // One child fragment is created per type code, in array order, so lesson_list_tabs should
        // list its titles in the same order.
        for (String type : listTypes) {
            fragments.add(LessonListFragment.newInstance(type));
        }
        // getChildFragmentManager is used because the pages are nested inside this fragment rather
        // than owned by the activity.
        tabView.setViews(new ArrayList<String>(Arrays.asList(tabs)), new CommonPagerStateAdapter(getChildFragmentManager(), fragments));
    }
}
