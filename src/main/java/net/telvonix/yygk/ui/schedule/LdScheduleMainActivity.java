/*
 * Hosts the schedule screen: a header with search and a grid/list toggle, plus a two-tab pager
 * holding LdScheduleFragment and LdArrangeFragment. A fragment takes control of the toggle through
 * the static registerScheduleListen, which also sets the shared ScheduleRecyclerAdapter.showGroup
 * flag and the toggle icon. Each toggle press calls that listener and then redraws the icon from
 * the flag.
 */
package net.telvonix.yygk.ui.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.TabViewPagerFragmentAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.CustomViewPager;

public class LdScheduleMainActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    /**
     * Static so that the static registerScheduleListen can change the icon. onDestroy clears it
     * only when it belongs to this activity instance.
     */
    private static ImageView toggleView;
    @ColorInt
    private int imageAndTextColor = Color.WHITE;

    /**
     * Holds one listener at a time. A new registration replaces the old one, and
     * unregisterScheduleListen sets it to null.
     */
    private static OnScheduleClickListener onScheduleClickListener;
    TabLayout tabLayout;
    CustomViewPager viewPager;

    public static void registerScheduleListen(OnScheduleClickListener clickCalendar,boolean group){
        onScheduleClickListener=clickCalendar;
        ScheduleRecyclerAdapter.showGroup=group;
        // Grouped (list) mode shows the list drawable, and grid mode shows the calendar drawable.
        if(ScheduleRecyclerAdapter.showGroup){
            toggleView.setBackgroundResource(R.drawable.cash_list);
        }else{
            toggleView.setBackgroundResource(R.drawable.cash_calendar);
        }
    }

    public static void unregisterScheduleListen(){
        onScheduleClickListener=null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ld_schedule_main);

        initView();
    }

    @Override
    protected void onDestroy() {
        // The context check leaves the static view alone when it was set by a different activity
        // instance, so only this activity's own view is released.
        if (toggleView != null && toggleView.getContext() == this) {
            toggleView = null;
        }
        super.onDestroy();
    }


    private void initView() {

        initHaederView();
        initTabView();
    }

    private void initTabView() {
        tabLayout= (TabLayout) findViewById(R.id.ld_schedule_main_tablayout);
        viewPager = (CustomViewPager) findViewById(R.id.ld_schedule_main_viewpager);
        viewPager.setCanScroll(false);
        LdScheduleFragment ldScheduleFragment=LdScheduleFragment.newInstance();
        LdArrangeFragment ldArrangeFragment=LdArrangeFragment.newInstance();

        String[] titles={"我的日程","一周工作安排"};
        Fragment fragments[]={ldScheduleFragment,ldArrangeFragment};

        viewPager.setAdapter(new TabViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments));

        tabLayout.setupWithViewPager(viewPager);

    }

    private void initHaederView() {
        //headerLayout
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("日程管理");
        headerLayout.isShowBackButton(true);
        LinearLayout rightcontainer = headerLayout.getRightContainer();
        View view = LayoutInflater.from(this).inflate(R.layout.header_rightcontainer_layout, null);
        //搜索
        ImageView image = (ImageView) view.findViewById(R.id.rightcontainer_seach);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LdScheduleMainActivity.this, ScheduleSearchActivity.class);
                // The search screen receives "from" set to "0".
                intent.putExtra("from","0");
                startActivity(intent);
            }
        });
        //切换
        toggleView= (ImageView) view.findViewById(R.id.rightcontainer_add);
        toggleView.setColorFilter(imageAndTextColor);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registered fragment flips showGroup inside clickCalendar, so the icon chosen
                // below reflects the new mode.
                onScheduleClickListener.clickCalendar();
                if(ScheduleRecyclerAdapter.showGroup){
                    toggleView.setBackgroundResource(R.drawable.cash_list);
                }else{
                    toggleView.setBackgroundResource(R.drawable.cash_calendar);
                }

            }
        });
        rightcontainer.addView(view);
    }
    public interface OnScheduleClickListener{
        public void clickCalendar();
    }
}
