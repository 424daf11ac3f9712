/*
 * Shows a two-pane menu for a date and a meal type, with categories on the left and bookable
 * dishes on the right, and hides the bottom bar. It loads the menu for the logged-in user's
 * organisation. sortData then flattens the categories into one dish list and builds two index maps
 * so each pane can follow the other. Tapping a category scrolls the dishes to its first entry, and
 * scrolling the dishes highlights the category they belong to. The fragment listens on EventBus
 * for DateChangeEvent and reloads when the date differs.
 */
package net.telvonix.yygk.ui.food;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseFragment2;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.ParseCallBack;

public class ChefMenuListFragment extends BaseFragment2 {
    private Activity mActivity;
    private View rootView;
    private String type;
    /**
     * Set from the current time in onCreate when arguments are present, and replaced by dates from
     * DateChangeEvent.
     */
    private String date;
    private ListView leftList;
    private ListView rightList;
    private LeftListAdapter leftListAdapter;
    private ChefRightListAdapter rightListAdapter;
    private List<MenuBean> menuBeanList = new ArrayList<>();
    private List<SubRowsBean> subRowsBeanList = new ArrayList<>();
    /**
     * Maps a category index to the index of its first shown dish in subRowsBeanList.
     */
    private Map<Integer, Integer> left2RightMap = new HashMap<>();
    /**
     * Maps a shown dish's index to its category index. Only dishes whose subscribe value isn't 0
     * get an entry.
     */
    private Map<Integer, Integer> right2LeftMap = new HashMap<>();
    private int leftListSelectPos = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            date = DateFormatUtil.getNowDateHString();
        }
        // Registered here and unregistered in onDestroy, so date events arrive for the fragment's
        // whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(DateChangeEvent event) {
        // An event carrying the same date is ignored, which avoids a redundant reload.
        if (!this.date.equals(event.date)) {
            this.date = event.date;
            initData();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        ctx = mActivity;
        rootView = inflater.inflate(R.layout.fragment_menu_list, null);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        leftList = (ListView) rootView.findViewById(R.id.leftList);
        rightList = (ListView) rootView.findViewById(R.id.rightList);
        leftListAdapter = new LeftListAdapter(mActivity, menuBeanList, leftListSelectPos);
        leftList.setAdapter(leftListAdapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the category that is already selected does nothing.
                if (leftListSelectPos != position) {
                    leftListSelectPos = position;
                    leftListAdapter.setCheckPos(leftListSelectPos);
                    // Example: with categories holding 2 and 3 shown dishes, the map is 0→0 and
                    // 1→2, so tapping the second category jumps to dish 2. A category with no
                    // shown dishes maps to where the next category's dishes start.
                    int rightListSelectPos = left2RightMap.get(leftListSelectPos);
                    rightList.setSelection(rightListSelectPos);
                }
            }
        });
        // The listener is empty, so the quantity buttons have no effect in this view.
        rightListAdapter = new ChefRightListAdapter(mActivity, subRowsBeanList, new ChefRightListAdapter.RightAdapterListener() {
            @Override
            public void onItemNumberChange(int pos, int offset) {
            }
        });
        rightList.setAdapter(rightListAdapter);
        TextView textView = (TextView) rootView.findViewById(R.id.empty_info);
        textView.setText("暂无预约信息");
        rightList.setEmptyView(textView);
        rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first visible dish decides which category is highlighted. Every shown
                // dish has a map entry, so value is null only when no mapping exists, such as when
                // the list is empty.
                Integer value = right2LeftMap.get(firstVisibleItem);

                if (value != null) {
                    leftListSelectPos = value;
                    leftListAdapter.setCheckPos(leftListSelectPos);
                }
            }
        });
        // Hides the bottom bar of the shared layout for this view.
        rootView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
    }

    private void initData() {
        getMenuList();
    }


    private void sortData(MenuListResp menuListResp) {
        // The lists and both maps are cleared and rebuilt together so their indexes keep matching.
        menuBeanList.clear();
        subRowsBeanList.clear();
        left2RightMap.clear();
        right2LeftMap.clear();
        for (int i = 0; i < menuListResp.rows.size(); i++) {
            MenuBean menuBean = menuListResp.rows.get(i);
            menuBeanList.add(menuBean);
            left2RightMap.put(i, subRowsBeanList.size());
            for (int j = 0; j < menuBean.subrows.size(); j++) {
                SubRowsBean subRowsBean = menuBean.subrows.get(j);
                // Every dish gets a link back to its category, including dishes filtered out
                // below.
                subRowsBean.parent = menuBean;
                // A null subscribe value doesn't equal "0", so such dishes are kept.
                if (!"0".equals(subRowsBean.subscribe)) {    //0是没得预订，不显示
                    right2LeftMap.put(subRowsBeanList.size(), i);
                    subRowsBeanList.add(subRowsBean);
                }
            }
        }
        leftListAdapter.notifyDataSetChanged();
        rightListAdapter.notifyDataSetChanged();
    }

    private void getMenuList() {
        showProgressDialog("正在加载数据...");
        LoginUser loginUser = App.ctx.getLoginUser();
        ActionUntil.getMenuList(loginUser.getUserId(), loginUser.getOrgNo(), date, type, MenuListResp.class, new ParseCallBack<MenuListResp>() {
            @Override
            public void done(MenuListResp menuListResp, Exception e) {
                closeProgressDialog();
                // On error the exception message is shown as a toast and the panes keep their
                // previous content.
                if (e == null) {
                    setMenuList(menuListResp);
                } else {
                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setMenuList(MenuListResp menuListResp) {
        // A null response or one whose result isn't success is ignored without any message.
        if (menuListResp != null && "success".equals(menuListResp.result))
            sortData(menuListResp);
    }

}
