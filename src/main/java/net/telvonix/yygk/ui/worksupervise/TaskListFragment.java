/*
 * Shows a paged task list in an XListView, filtered by two values: type, set by the bottom tool
 * buttons or the "more" popup, and handlestatus, set by the status radio tabs. The fromSearch flag
 * decides whether a load posts to getTaskList or to getTaskSearchList; the search criteria come
 * from setSearchData. reloadListData resets page to 1. parseResponse then clears rows for page 1,
 * appends the parsed entries, advances page, enables load-more while more entries remain, and
 * hands rows to the adapter. The static fresh and avosfresh flags are checked in onResume to
 * decide between a full reload and a rebind of the rows already held.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.TaskEntity;
import net.telvonix.yygk.ui.task.TaskDetailActivity;
import net.telvonix.yygk.ui.task.TaskHomeAdapter;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务列表Fragment
 */

public class TaskListFragment extends Fragment implements XListView.IXListViewListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "EventHomeActivity";

    private static final int REQUEST_CODE_SEARCH = 1234;

    private App app;
    private View view;
    private Button taskhome_tool_myevent, taskhome_tool_allevent,
            taskhome_tool_myfocus, taskhome_tool_iscoming, taskhome_tool_more;
    private RelativeLayout taskhome_tabtool;
    private View bg;
    private CustomProgressDialog progressDialog;
    private RadioGroup taskhome_tabs;
    private RadioButton taskhome_tabs_isdoing, taskhome_tabs_isover,
            taskhome_tabs_total, taskhome_tabs_iscancel;
    private XListView listview;

    private TextView taskhome_centercontainer_titleView;
    private RadioGroup taskhome_centercontainer_radios;
    private View centerContainerLayout;

    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private HeaderLayout mHeaderLayout;
    private ImageView taskhome_rightcontainer_seach,
            taskhome_rightcontainer_filter, taskhome_rightcontainer_add;

    private TaskHomeAdapter mAdapter;
    /**
     * Static, so every instance and any other class sees the same flags. fresh makes the next
     * onResume reload page 1 from the server. avosfresh makes it only rebind the rows already
     * held.
     */
    public static boolean fresh = false, avosfresh = false; // 新增数据后要刷新
    /**
     * The single list behind the adapter and the item-click lookup. parseResponse clears it when
     * loading page 1 and appends to it for later pages.
     */
    private List<TaskEntity> rows = new ArrayList<TaskEntity>();
    /**
     * The 1-based page number the next request will ask for. It is advanced only after a response
     * has been parsed without error.
     */
    private int page = 1;
    private Toast myToast = null;

    /**
     * Indexed in step with the tabs array: myevent, allevent, myfocus, iscoming. tabsActiveBackIds
     * follows the same order.
     */
    public static final int[] tabsNormalBackIds = new int[]{
            R.drawable.eventhome_tool_myevent_normal_icon,
            R.drawable.eventhome_tool_allevent_normal_icon,
            R.drawable.eventhome_tool_myfocus_normal_icon,
            R.drawable.eventhome_tool_iscoming_normal_icon};

    public static final int[] tabsActiveBackIds = new int[]{
            R.drawable.eventhome_tool_myevent_pressed_icon,
            R.drawable.eventhome_tool_allevent_pressed_icon,
            R.drawable.eventhome_tool_myfocus_pressed_icon,
            R.drawable.eventhome_tool_iscoming_pressed_icon};

    private int type = 1; //事件状态 1为我的事件，2为我的关注，3为所有事件，4为即将开始
    /**
     * Set from the status tabs in onCheckedChanged and sent as the "handlestatus" parameter of both
     * list requests, beside type. Starts at 1.
     */
    private int handlestatus = 1;

    @Override
    @Nullable
    public android.view.View onCreateView(LayoutInflater inflater,
                                          @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_list, null);
        return view;
    }

    /**
     * initView needs the view inflated in onCreateView. Setting fresh to true makes the first
     * onResume load page 1.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (App) getActivity().getApplication();
        initView();
        fresh = true;
        avosfresh = false;
    }

    /**
     * mAdapter already exists here, because initView runs in onActivityCreated before the fragment
     * resumes. A pending fresh request reloads from the server, while avosfresh only rebinds rows
     * with the current handlestatus.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fresh) {
            reloadListData();
            fresh = false;
        }
        if (avosfresh) {
            mAdapter.setList(rows, handlestatus);
            avosfresh = false;
        }
    }

    /**
     * Resetting page to 1 makes parseResponse clear rows before adding the new results. fromSearch
     * picks the endpoint, so searches and plain lists share the same refresh path.
     */
    public void reloadListData() {
        page = 1;
        if (fromSearch) {
            getSearchDataService();
        } else {
            getDataFromService();
        }
    }

    public int getHandleStatus() {
        return handlestatus;
    }

    /**
     * Cancels any network-error toast, so it doesn't stay on screen after the fragment is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initBottomView() {
        taskhome_tool_myevent = (Button) view.findViewById(R.id.taskhome_tool_myevent);
        taskhome_tool_allevent = (Button) view.findViewById(R.id.taskhome_tool_allevent);
        taskhome_tool_myfocus = (Button) view.findViewById(R.id.taskhome_tool_myfocus);
        taskhome_tool_iscoming = (Button) view.findViewById(R.id.taskhome_tool_iscoming);
        taskhome_tool_more = (Button) view.findViewById(R.id.taskhome_tool_more);
        // tabs must be filled before the loop below. The "more" button isn't in the array, so it
        // gets its own listener.
        initToolButtonArray();
        // 四个页签按钮交给 onHomeToolTabSelect，更多按钮弹出菜单
        View.OnClickListener toolListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeToolTabSelect(v);
            }
        };
        for (Button tab : tabs) {
            tab.setOnClickListener(toolListener);
        }
        taskhome_tool_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(taskhome_tool_more);
            }
        });
    }

    /**
     * Runs once from onActivityCreated. Pull-to-refresh is on, while load-more starts off until
     * parseResponse finds that more pages remain.
     */
    private void initView() {
        taskhome_tabtool = (RelativeLayout) view.findViewById(R.id.taskhome_tabtool);
        taskhome_tabs = (RadioGroup) view.findViewById(R.id.taskhome_tabs);
        taskhome_tabs.setOnCheckedChangeListener(this);
        taskhome_tabs_isdoing = (RadioButton) view.findViewById(R.id.taskhome_tabs_isdoing);
        taskhome_tabs_isover = (RadioButton) view.findViewById(R.id.taskhome_tabs_isover);
        taskhome_tabs_total = (RadioButton) view.findViewById(R.id.taskhome_tabs_total);
        taskhome_tabs_iscancel = (RadioButton) view.findViewById(R.id.taskhome_tabs_iscancel);
        // 状态页签即 onHomeToolTabSelect 切换的单选组，其位置上显示标题
        taskhome_centercontainer_radios = taskhome_tabs;
        taskhome_centercontainer_titleView = (TextView) view.findViewById(R.id.taskhome_centercontainer_title);
        listview = (XListView) view.findViewById(R.id.taskhome_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(getActivity(),
                        TaskDetailActivity.class);
                // The position counts the list's header row, so position 1 maps to rows.get(0).
                // The cast requires TaskEntity to be Parcelable.
                intent.putExtra("TaskEntity", (Parcelable) rows.get(position - 1));
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
        mAdapter = new TaskHomeAdapter(getActivity(), 0);
        listview.setAdapter(mAdapter);
        initBottomView();
    }

    /**
     * Pull-down always restarts at page 1 and replaces the list.
     */
    @Override
    public void onRefresh() {
        reloadListData();
    }

    /**
     * Unlike onRefresh, page is not reset here, so this asks for the page parseResponse last moved
     * to, and the results are appended.
     */
    @Override
    public void onLoadMore() {
        if (fromSearch) {
            getSearchDataService();
        } else {
            getDataFromService();
        }
    }

    /**
     * Creates one dialog on first use and reuses it for every later request.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show(msg);
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Posts type, handlestatus, page and a limit of 20 on top of the base parameters from
     * app.getParams_2. Any earlier error toast is cancelled first, so messages don't stack.
     */
    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("handlestatus", "" + handlestatus);
        params.addBodyParameter("page", Integer.toString(page));
        // This must match the 20 used in parseResponse's page*20 test, or load-more would switch
        // off too early or too late.
        params.addBodyParameter("limit", "20");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskList"), params,
                new RequestCallBack<String>() {

                    // The dialog is closed before parsing, and the refresh and load-more
                    // indicators are stopped afterwards, whatever the parse result.
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e(TAG, "result = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                        listview.stopRefresh();
                        listview.stopLoadMore();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        closeProgressDialog();
                        // The reply can arrive after the fragment has been detached. getActivity
                        // is then null and no toast can be built, but the list indicators have
                        // already been stopped.
                        if (getActivity() == null) {
                            return;
                        }
                        myToast = Toast.makeText(getActivity(),
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Search criteria filled by setSearchData. Extras missing from the intent leave the matching
     * field null, and it is still passed to getSearchDataService.
     */
    private String taskdes, taskno, taskstatus, taskcreator, starttimeStr, endtime,
            overdue;
    /**
     * Chooses the search endpoint in reloadListData and onLoadMore. Every status tab sets it back
     * to false.
     */
    public boolean fromSearch;

    /**
     * Only stores the criteria. Nothing is fetched until the next reloadListData, refresh or
     * load-more.
     */
    public void setSearchData(Intent data) {
        taskdes = data.getStringExtra("taskdes");
        taskno = data.getStringExtra("taskno");
        taskstatus = data.getStringExtra("taskstatus");
        taskcreator = data.getStringExtra("taskcreator");
        starttimeStr = data.getStringExtra("starttime");
        endtime = data.getStringExtra("endtime");
        overdue = data.getStringExtra("overdue");

        Log.e("", "----search data: " + taskdes + "," + taskno + ","
                + taskstatus + "," + taskcreator + "," + starttimeStr + ","
                + endtime + "," + overdue);
    }

    /**
     * Same flow as getDataFromService, plus the seven search criteria. The paging parameters
     * match, so both endpoints share parseResponse. This method doesn't cancel an earlier toast
     * first.
     */
    private void getSearchDataService() {
        showProgressDialog("");
        RequestParams params = app.getParams_2();
        params.addBodyParameter("taskdes", taskdes);
        params.addBodyParameter("taskno", taskno);
        params.addBodyParameter("taskstatus", taskstatus);
        params.addBodyParameter("taskcreator", taskcreator);
        params.addBodyParameter("starttime", starttimeStr);
        params.addBodyParameter("endtime", endtime);
        params.addBodyParameter("overdue", overdue);

        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "20");
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("handlestatus", "" + handlestatus);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskSearchList"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e(TAG, "result = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                        listview.stopRefresh();
                        listview.stopLoadMore();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        closeProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        myToast = Toast.makeText(getActivity(),
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * An empty or null result changes nothing, not even the adapter. Otherwise, loading page 1
     * clears rows before the JSON is read, so a failed parse on page 1 still hands an empty list
     * to the adapter. Any exception skips the rest of the page and leaves page where it was.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total makes parseInt throw, which skips the whole page.
                int total = Integer.parseInt(jsonObject.optString("total"));

                // page is still the page just fetched. With total 45: page 1 gives 20 < 45
                // (load-more on), page 2 gives 40 < 45 (on), page 3 gives 60 ≥ 45 (off).
                listview.setPullLoadEnable(page * 20 >= total ? false : true);
                // optJSONArray returns null when there is no rows array. The length call then
                // throws and is caught below.
                JSONArray jsonArray = jsonObject.optJSONArray("rows");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    TaskEntity infoBean = new TaskEntity();
                    infoBean.taskno = itemObject.optString("taskno");
                    infoBean.taskcontent = itemObject.optString("taskcontent");
                    infoBean.taskplanstarttime = itemObject.optString("taskplanstarttime");
                    infoBean.taskplanendtime = itemObject.optString("taskplanendtime");
                    infoBean.taskcreator = itemObject.optString("taskcreator");
                    infoBean.taskexecutor = itemObject.optString("taskexecutor");
                    infoBean.taskdegree = itemObject.optString("taskdegree");
                    infoBean.tasklevel = itemObject.optString("tasklevel");
                    infoBean.taskprogress = itemObject.optString("taskprogress");
                    infoBean.taskstatus = itemObject.optString("taskstatus");
                    infoBean.groupid = itemObject.optString("groupid");
                    infoBean.taskcreatorid = itemObject.optString("taskcreatorid");
                    infoBean.taskexecutorid = itemObject.optString("taskexecutorid");
                    // The value is stored only when it contains "任务". Its first two characters are
                    // then dropped wherever the match is, so "任务A" becomes "A". Other values leave
                    // the field as TaskEntity initialises it.
                    if (itemObject.has("taskapprovestatus")) {
                        String statusStr = itemObject.optString("taskapprovestatus");
                        if (statusStr.contains("任务")) {
                            statusStr = statusStr.substring(2);
                            infoBean.taskapprovestatus = statusStr;
                        }
                    }
                    rows.add(infoBean);
                }
                // Advanced only once every entry on the page has been added, so a failed page is
                // requested again by the next load-more.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so the adapter always sees the current rows with the
            // current handlestatus.
            mAdapter.setList(rows, handlestatus);
        }
    }

    /**
     * The four tool buttons, in the same order as tabsNormalBackIds and tabsActiveBackIds. The
     * "more" button isn't included.
     */
    Button[] tabs;

    private void initToolButtonArray() {
        tabs = new Button[]{taskhome_tool_myevent, taskhome_tool_allevent,
                taskhome_tool_myfocus, taskhome_tool_iscoming };
    }

    /**
     * v must be one of the four buttons in tabs, because the index found below is used to read
     * tabs and tabsActiveBackIds. Only "my events" shows the status radio group; the other tabs
     * hide it and show a title instead. Every branch reloads from page 1 but keeps fromSearch as
     * it is.
     */
    public void onHomeToolTabSelect(View v) {
        int id = v.getId();
        setNormalBackgrounds();
        taskhome_centercontainer_radios.setVisibility(View.INVISIBLE);
        taskhome_centercontainer_titleView.setVisibility(View.VISIBLE);

        if (id == R.id.taskhome_tool_myevent) {

            type = 1;

            taskhome_centercontainer_radios.setVisibility(View.VISIBLE);
            taskhome_centercontainer_titleView.setVisibility(View.INVISIBLE);
            reloadListData();

        } else if (id == R.id.taskhome_tool_allevent) {

            type = 3;
            taskhome_centercontainer_titleView
                    .setText(R.string.eventhome_allevent);
            reloadListData();

        } else if (id == R.id.taskhome_tool_myfocus) {

            type = 2;
            taskhome_centercontainer_titleView
                    .setText(R.string.eventhome_myfocus);
            reloadListData();

        } else if (id == R.id.taskhome_tool_iscoming) {

            type = 4;
            taskhome_centercontainer_titleView
                    .setText(R.string.eventhome_iscoming);
            reloadListData();
        }

        // Finds v's index in tabs, so that index's pressed icon and text colour can be applied
        // after all tabs were reset to normal.
        int pos = 0;
        while (pos < tabs.length) {
            if (tabs[pos] == v) {
                break;
            }
            pos++;
        }

        setTopDrawable(tabs[pos], tabsActiveBackIds[pos]);
        tabs[pos].setTextColor(getResources().getColor(
                R.color.color_bottom_text_press));
    }

    /**
     * Pairs each tab with the normal icon at the same index.
     */
    private void setNormalBackgrounds() {
        for (int i = 0; i < tabs.length; i++) {
            Button v = tabs[i];
            setTopDrawable(v, tabsNormalBackIds[i]);
            v.setTextColor(getResources().getColor(
                    R.color.color_bottom_text_normal));
        }
    }

    /**
     * Places the drawable above the button text at its own intrinsic size, replacing any other
     * compound drawables.
     */
    private void setTopDrawable(Button v, int resId) {
        v.setCompoundDrawablesWithIntrinsicBounds(null, getActivity()
                .getResources().getDrawable(resId), null, null);
    }

    /**
     * Builds a fresh popup on each tap. The background drawable together with outside-touchable
     * lets a tap outside close it, and setting it focusable lets it take input.
     */
    private void showPopupWindow(final Button morebtn) {
        Log.e("FolderFuncActivity", "1");
        View view = getActivity().getLayoutInflater().inflate(R.layout.eventhome_tool_popwindow,
                null);
        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX leaves the
        // value unchanged, so width and height are the dimension values truncated to whole pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.eventmenu_width120), getResources()
                        .getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.eventmenu_height140), getResources()
                        .getDisplayMetrics());
        pop.setWidth(width);
        pop.setHeight(height);

        // 显示在更多按钮的上方，右边与按钮对齐
        int[] location = new int[2];
        morebtn.getLocationOnScreen(location);
        // Puts the popup's right edge 5px inside the button's right edge and its bottom 5px above
        // the button. For a button at x=600 that is 120 wide, and a popup 240 wide: 600 − 240 +
        // 120 − 5 = 475.
        pop.showAtLocation(morebtn, Gravity.NO_GRAVITY, location[0] - width
                        + morebtn.getWidth() - 5, location[1]
                        - height - 5);

        RelativeLayout taskhome_tool_myfocus = (RelativeLayout) view
                .findViewById(R.id.eventhome_tool_myfocus);
        TextView line1 = (TextView) view
                .findViewById(R.id.folder_popwindow_line_1);
        RelativeLayout taskhome_tool_iscoming = (RelativeLayout) view
                .findViewById(R.id.eventhome_tool_iscoming);

        // These popup items change only type and the title text. They leave the tool button icons
        // and the radio group's visibility as they were.
        taskhome_tool_myfocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                taskhome_centercontainer_titleView
                        .setText(R.string.eventhome_myfocus);
                reloadListData();
                pop.dismiss();
            }
        });

        taskhome_tool_iscoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 4;
                taskhome_centercontainer_titleView
                        .setText(R.string.eventhome_iscoming);
                reloadListData();
                pop.dismiss();
            }
        });
    }

    /**
     * Each status tab sets fromSearch to false, so an active search is dropped. It then sets
     * handlestatus and reloads page 1: isover gives 1, isdoing gives 0, and total and iscancel
     * give 2. Other IDs do nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.taskhome_tabs_isover:
                fromSearch = false;
                handlestatus = 1;
                reloadListData();
                break;
            case R.id.taskhome_tabs_isdoing:
                fromSearch = false;
                handlestatus = 0;
                reloadListData();
                break;
            case R.id.taskhome_tabs_total:
                fromSearch = false;
                handlestatus = 2;
                reloadListData();
                break;
            case R.id.taskhome_tabs_iscancel:
                fromSearch = false;
                handlestatus = 2;
                reloadListData();
                break;
            default:
                break;
        }
    }
}
