/*
 * Shows a day's meals in three tabs (breakfast, lunch, dinner) under a week calendar, and a score
 * panel where the user sees overall meal ratings and submits their own. Tapping a calendar day
 * posts a DateChangeEvent on the default EventBus; this activity receives it in onEvent, stores
 * the new date and reloads the score panel. Scores are fetched from the server into the labels and
 * into a full-screen popup with three five-star rows; saving sends the popup values and then
 * fetches the scores again. The "isChefMenu" extra switches the tabs to chef fragments and turns
 * scoring off.
 */
package net.telvonix.yygk.ui.food;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;

import de.greenrobot.event.EventBus;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.sign.calendarView.Day;
import net.telvonix.yygk.ui.sign.calendarView.ExtendedCalendarView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.ParseCallBack;

public class MenuListActivity extends BaseActivity {

    /**
     * Shared across every instance: onCreate adds one and onDestroy removes one. Opening the chef
     * view from the header icon while the normal view is open gives 2.
     */
    public static int flagCount = 0;

    private HeaderLayout headerLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private final String[] TAB_STRS = new String[]{"早餐", "午餐", "晚餐"};
    /**
     * Matches TAB_STRS by index, so the breakfast tab gets type "2", lunch "0" and dinner "1".
     * Both arrays must keep the same length because fragments is sized from TAB_STRS.
     */
    private final String[] TYPES = new String[]{"2", "0", "1"};
    private final Fragment[] fragments = new Fragment[TAB_STRS.length];
    public boolean isChefMenu = false;
    private ExtendedCalendarView calendarView;
    /**
     * Starts at today's date string and is replaced by each newly clicked day. initData compares
     * it with today's string to decide whether scoring is shown.
     */
    private String date = DateFormatUtil.getNowDateHString();

    private TextView text_number, text_taste, text_hygiene, text_service;//总分
    private boolean isShowScore;//是否显示评分功能
    private FoodScoreBean foodScoreBean;
    private View ll_score;

    private PopupWindow popupWindow;
    private View comment_View, button_close, button_save, rootView;
    /**
     * Indexed as [row][star]. Rows 0, 1 and 2 are hygiene, taste and service, in the same order as
     * textViews and imageIds.
     */
    private ImageView[][] imageViews = new ImageView[3][5];
    private TextView button_comment;
    /**
     * Each holds the user's own score for one row as text. changeImage reads these to draw the
     * stars, and updateFoodScore sends them to the server.
     */
    private TextView[] textViews = new TextView[3];
    private int[][] imageIds = new int[][]{
            {R.id.image00, R.id.image01, R.id.image02, R.id.image03, R.id.image04},
            {R.id.image10, R.id.image11, R.id.image12, R.id.image13, R.id.image14},
            {R.id.image20, R.id.image21, R.id.image22, R.id.image23, R.id.image24}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);
        flagCount++;
        // Order matters here. initView reads isChefMenu, and initData needs ll_score and the
        // popup's textViews, which initView creates.
        initIntent();
        initView();
        initData();
        // Registration happens after the views exist, so a DateChangeEvent never reaches onEvent
        // before ll_score is set. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flagCount--;
        EventBus.getDefault().unregister(this);
    }

    private void initIntent() {
        isChefMenu = getIntent().getBooleanExtra("isChefMenu", false);
    }

    private void initView() {
        rootView = findViewById(R.id.activity_menu_list);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("预约清单");

        // Only the normal menu gets this icon. It opens a second instance of this activity in chef
        // mode.
        if (!isChefMenu) {
            headerLayout.showTitle("星禾美食");
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_tongji);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MenuListActivity.this, MenuListActivity.class);
                    intent.putExtra("isChefMenu", true);
                    startActivity(intent);
                }
            });
            headerLayout.getRightContainer().addView(imageView);
        }


        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        for (int i = 0; i < TAB_STRS.length; i++) {
            if (isChefMenu) {
                fragments[i] = new ChefMenuListFragment();
            } else {
                fragments[i] = new MenuListFragment();
            }

            Bundle bundle = new Bundle();
            // Each fragment learns its meal type only through this "type" argument.
            bundle.putString("type", TYPES[i]);
            fragments[i].setArguments(bundle);
        }
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(this.getSupportFragmentManager(), fragments, TAB_STRS);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three fragments alive while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(fragments.length);
        tabLayout.setupWithViewPager(viewPager);
        calendarView = (ExtendedCalendarView) findViewById(R.id.calendarView);
        calendarView.setPreviousMonthButtonImageResource(R.drawable.to_left_arrow_blue);
        calendarView.setNextMonthButtonImageResource(R.drawable.to_right_arrow_blue);
        calendarView.setGesture(ExtendedCalendarView.LEFT_RIGHT_GESTURE);
        calendarView.setViewMode(ExtendedCalendarView.WEEK_VIEW);
        calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener() {
            @Override
            public void onDayClicked(AdapterView adapter, View view, int position, long id, Day day) {
                // The clicked day is turned into a date string and posted to every subscriber of
                // the default bus, including this activity's onEvent.
                EventBus.getDefault().post(new DateChangeEvent(Day.getDayString(day)));
            }
        });
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        View view_line = findViewById(R.id.extendedcalendar_line1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_line.getLayoutParams();
        // Adds a bottom margin under the calendar's divider line, because the calendar header row
        // is hidden just above.
        params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.marginToCalendar));


        ll_score = findViewById(R.id.ll_score);
        text_number = (TextView) findViewById(R.id.text_number);
        text_taste = (TextView) findViewById(R.id.text_taste);
        text_hygiene = (TextView) findViewById(R.id.text_hygiene);
        text_service = (TextView) findViewById(R.id.text_service);
        button_comment = (TextView) findViewById(R.id.button_comment);
        button_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentView();
            }
        });
        initPopWindow();
    }

    /**
     * Reloads only when the date really changes, so tapping the same day again makes no network
     * call.
     */
    public void onEvent(DateChangeEvent event) {
        if (!date.equals(event.date)) {
            date = event.date;
            initData();
        }
    }

    private void initData() {
        String time = DateFormatUtil.getNowDateHString();
        // The strings are compared, not parsed. A day after today gives compareTo > 0 and hides
        // the panel, as does chef mode. Today or any earlier day shows it and fetches scores.
        isShowScore = date.compareTo(time) <= 0 && !isChefMenu;
        if (isShowScore) {
            ll_score.setVisibility(View.VISIBLE);
            getFoodScore();
        } else {
            ll_score.setVisibility(View.GONE);
        }
    }

    private void getFoodScore() {
        LoginUser loginUser = App.ctx.getLoginUser();
        // Asks for scores for the logged-in user's id and org number on the selected date. A
        // success goes to setData, and an error shows its message in a toast.
        ActionUntil.getFoodScore(loginUser.getUserId(), loginUser.getOrgNo(), date, FoodScoreBean.class, new ParseCallBack<FoodScoreBean>() {
            @Override
            public void done(FoodScoreBean foodScoreBean, Exception e) {
                if (e == null) {
                    setData(foodScoreBean);
                } else {
                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void setData(FoodScoreBean foodScoreBean) {
        // A null bean, or a result other than "success", keeps whatever scores were shown before
        // and only shows an error toast.
        if (foodScoreBean == null || !"success".equals(foodScoreBean.result)) {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        this.foodScoreBean = foodScoreBean;
        text_number.setText(" ( " + foodScoreBean.number + "人 ) ");
        text_taste.setText(foodScoreBean.taste);
        text_hygiene.setText(foodScoreBean.hygiene);
        text_service.setText(foodScoreBean.service);

        // The user's earlier ratings fill the popup rows, in the order hygiene, taste, service.
        // changeImage then redraws the stars from them.
        textViews[0].setText(foodScoreBean.user_hygiene);
        textViews[1].setText(foodScoreBean.user_taste);
        textViews[2].setText(foodScoreBean.user_service);

        changeImage();
    }


    private void updateFoodScore() {
        // The values are read back from the row labels, which the star touches set. A row never
        // touched keeps the server value or the layout's initial text.
        String hygiene = textViews[0].getText().toString();
        String taste = textViews[1].getText().toString();
        String service = textViews[2].getText().toString();
        LoginUser loginUser = App.ctx.getLoginUser();
        ActionUntil.updateFoodScore(loginUser.getUserId(), loginUser.getOrgNo(), date, taste, hygiene, service, new ParseCallBack<String>() {

            @Override
            public void done(String result, Exception e) {
                if (e == null) {
                    // Any reply that contains "success" counts as saved. The popup then closes and
                    // the scores are fetched again, so the totals include the new rating.
                    if (result.contains("success")) {
                        Toast.makeText(mActivity, "评价成功", Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                        getFoodScore();
                    } else {
                        Toast.makeText(mActivity, "评价失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showCommentView() {
        // The popup is as big as the screen, so placing it at (0, 0) of the root view covers the
        // whole activity.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void initPopWindow() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        comment_View = LayoutInflater.from(mActivity).inflate(R.layout.layout_food_comment, null);
        comment_View.findViewById(R.id.ll_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the panel so they do not dismiss the popup
            }
        });

        button_close = comment_View.findViewById(R.id.button_close);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        button_save = comment_View.findViewById(R.id.button_save);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFoodScore();
            }
        });
        textViews[0] = (TextView) comment_View.findViewById(R.id.text_user_hygiene);
        textViews[1] = (TextView) comment_View.findViewById(R.id.text_user_taste);
        textViews[2] = (TextView) comment_View.findViewById(R.id.text_user_service);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                imageViews[i][j] = (ImageView) comment_View.findViewById(imageIds[i][j]);
                // The loop indices are copied into final variables so each anonymous listener
                // captures its own row and star.
                final int finalI = i, finalJ = j;
                imageViews[i][j].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Touching star j sets the row to j + 1. For example, the third star (j =
                        // 2) sets "3" and lights three stars. The listener returns true, so every
                        // touch event, including moves, updates the score.
                        textViews[finalI].setText("" + (finalJ + 1));
                        changeImage();
                        return true;
                    }
                });
            }
        }


        // The size comes from the screen's pixel size, so the popup covers the whole display.
        popupWindow = new PopupWindow(comment_View, dm.widthPixels, dm.heightPixels);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


        // A tap anywhere on the full-screen view outside the panel closes the popup without
        // saving.
        comment_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * For each row, a score n lights the first n stars. "3" lights stars 0 to 2 and leaves 3 and 4
     * plain. An empty or non-numeric text counts as 0, a value above 5 lights all five, and a
     * negative value lights none.
     */
    private void changeImage() {
        for (int i = 0; i < 3; i++) {
            String str = textViews[i].getText().toString();
            int anInt = 0;
            try {
                anInt = Integer.valueOf(str);
            } catch (Exception e) {
                // non-numeric score shows no stars
            }
            for (int j = 0; j < 5; j++) {
                int resourceId = (j < anInt) ? R.drawable.icon_star : R.drawable.icon_star_normal;
                imageViews[i][j].setImageResource(resourceId);
            }
        }
    }
}
