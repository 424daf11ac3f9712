/*
 * Hosts a three-tab pager of rectification-order lists, with a back button and a plus button that
 * opens the add screen. Each tab gets its own RectListFragment, and its "type" argument comes from
 * types at the same index as its title. The tab strip is bound to the pager, so tabs and pages
 * stay in step.
 */
package net.telvonix.yygk.ui.rect.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.rect.add.AddRectActivity;
import net.telvonix.yygk.ui.reportmanager.TabViewPagerFragmentAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 整改单list列表
 */
public class RectListActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabViewPagerFragmentAdapter adapter;
    /**
     * titles and types are parallel arrays, and fragments is sized from titles, so both arrays
     * must keep the same length or the loop in initView reads past the end of types.
     */
    private String[] titles = {"待我处理", "我新建的", "全部"};
    private String[] types = {"0", "1", "2"};
    private Fragment[] fragments = new Fragment[titles.length];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rect_list);
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("整改单列表");
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.plus, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createRect();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // There are three pages and the limit is two, so every page stays within range of any
        // other and no tab's fragment is torn down and rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        for (int i = 0; i < titles.length; i++) {
            fragments[i] = new RectListFragment();
            //fragment传值
            Bundle bundle = new Bundle();
            bundle.putString("type", types[i]);
            fragments[i].setArguments(bundle);
        }
        adapter = new TabViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initData() {
    }


    private void createRect() {
        Intent intent = new Intent(this, AddRectActivity.class);
        startActivity(intent);

    }

}
