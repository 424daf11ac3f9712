/*
 * Shows the people of a chosen company, lets the user tick several of them, and posts their ids to
 * a follow endpoint. A refresh first fetches the login user's companies and picks the first one. A
 * handler message then loads that company's people, which are pinyin-sorted and filtered to cloud
 * status "1". The search box narrows the shown list by phone digits, name or pinyin. Ticks live on
 * the SortUser objects themselves, so filtered and full lists share them. Picking another company
 * in CompanyList reloads only the people.
 */
package net.telvonix.yygk.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.contact.CompanyList;
import net.telvonix.yygk.ui.conversation.CreateGroupAdapter;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.EnLetterView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.CharacterParser;
import net.telvonix.yygk.util.FirstLetterUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PinyinComparator;
import net.telvonix.yygk.util.ReadNetData;
import net.telvonix.yygk.util.SimpleTextWatcher;

/**
 * Class:DynamicAddListActivity
 * Description: 我要关注
 */
public class DynamicAddListActivity extends Activity implements XListView.IXListViewListener {

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.et_create_group)
    ClearEditText clearEditText;          //搜索框
    @InjectView(R.id.create_group_dialog)
    TextView dialog;                      //右边的字母
    @InjectView(R.id.create_group_right_letter)
    EnLetterView rightLetter;
    @InjectView(R.id.create_group_company_select)
    LinearLayout companySelect;
    @InjectView(R.id.create_group_compang_name)
    TextView company;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;

    private static final int COM_REQUEST_CODE = 100; // 从公司列表页返回
    public static final int RESULT_CODE = 3;
    private String currNo = "2"; //记录当前公司No
    private String level = "3"; //记录当前级别
    /**
     * sortUsers, sortedUsers and activeUsers are replaced or cleared on each successful people
     * load. The adapter is handed activeUsers once, in setView.
     */
    private List<SortUser> sortUsers = new ArrayList<SortUser>();  //所有人
    private List<SortUser> sortedUsers = new ArrayList<SortUser>();  //根据首字母排序所有人
    private List<SortUser> activeUsers = new ArrayList<SortUser>();  //根据首字母排序的活动人
    /**
     * Static, so every instance shares these two objects; onCreate assigns them again on each
     * creation.
     */
    private static CharacterParser characterParser; //汉字转拼音
    private static PinyinComparator pinyinComparator; //汉字转拼音排序
    private CreateGroupAdapter adapter;    //显示人名的
    /**
     * Counts the ticked users shown in the confirm label. A new people load sets it back to zero.
     */
    private int peopleCount = 0;
    private String handleType = "following";
    /**
     * The list the adapter currently shows, either all of activeUsers or a filtered copy. Clicks
     * index into it, so it must match what is on screen.
     */
    private List<SortUser> adapterUsers = new ArrayList<SortUser>();
    App app;

    /**
     * Built with no looper, so it handles messages on the thread that creates the activity.
     * Message 0 is the signal that currNo is settled and people should be loaded.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    readPersons();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        // Views must be injected before setView touches them. app must be set before setView too,
        // because setCompanyName reads app.getCompanies().
        ButterKnife.inject(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        app = (App) getApplicationContext();
        setView();
        initEditText();
        title.isShowRefresh(this, true);
        // Starts the company fetch; the people list follows only after that request succeeds.
        onRefresh();
    }

    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.showTitle("添加关注");
        title.isShowRightText(true);
        title.setRightText("确定(" + peopleCount + ")");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero count blocks the request with a toast, so addAttentList never runs with
                // nothing ticked.
                if (peopleCount == 0)
                    Toast.makeText(DynamicAddListActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                else
                    addAttentList();
            }
        });
        setCompanyName(currNo);
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicAddListActivity.this, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });

        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        adapter = new CreateGroupAdapter(this, activeUsers);
        xListView.setAdapter(adapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //减去列表头的位置
                i = i - 1;
                if (!adapterUsers.get(i).getIsChecked()) {
                    adapterUsers.get(i).setIsChecked(true);
                    peopleCount++;
                    title.setRightText("确定(" + peopleCount + ")");
                } else {
                    adapterUsers.get(i).setIsChecked(false);
                    // Keeps the count from dropping below zero.
                    if (peopleCount > 0)
                        peopleCount--;
                    title.setRightText("确定(" + peopleCount + ")");
                }
                // The toggled user is the same object held in activeUsers, so addAttentList later
                // sees the tick even if it was set while the list was filtered.
                adapter.updateDatas(adapterUsers);
            }
        });

        rightLetter.setTextView(dialog);
        rightLetter.setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 means no user has this section letter, and the list does not
                // move. Otherwise the header row is skipped: if the section starts at adapter
                // position 5, setSelection(6) is called.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position + 1);
                }
            }
        });
    }

    /**
     * Joins the ids of every ticked user in activeUsers, not only the visible ones. It posts them
     * with the user name read from the "UesrInfo" preferences. On success it returns RESULT_CODE
     * to the caller and closes.
     */
    private void addAttentList() {
        title.isRefresh(this, true);
        String followName = "";
        for (int i = 0; i < activeUsers.size(); i++) {
            if (activeUsers.get(i).getIsChecked()) {
                followName += "," + activeUsers.get(i).getId();
            }
        }
        // Every id is prefixed with a comma, so the leading one is cut. For example, ids 7 and 12
        // give ",7,12" and then "7,12".
        if (followName.length() > 0)
            followName = followName.substring(1, followName.length());
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String currentName = getSharedPreferences("UesrInfo", MODE_PRIVATE).getString("name", "");
        params.addBodyParameter("currentName",currentName);//当前人
        params.addBodyParameter("followName", followName);//被关注人id  ","隔开
        params.addBodyParameter("handleType", handleType);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(3), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        title.isShowRefresh(DynamicAddListActivity.this, false);
                        setResult(RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        title.isShowRefresh(DynamicAddListActivity.this, false);
                        Toast.makeText(DynamicAddListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 为clearEditText设置事件监听 设置过滤监听
     */
    private void initEditText() {
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // 根据输入框中的值来过滤数据并更新ListView
                filterData(s.toString());
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Each search starts again from the full activeUsers list, so typing "ab" after "a" does
        // not filter the earlier result. An empty box shows everyone.
        adapterUsers = activeUsers;
        if (TextUtils.isEmpty(filterStr)) {
            adapter.updateDatas(adapterUsers);
        } else {
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            // Input made only of digits matches anywhere in the phone number. For example, "138"
            // keeps any user whose phone contains "138".
            if (filterStr.matches("[0-9]+")) {
                //输入为数字
                for (SortUser sortModel : adapterUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else {
                for (SortUser sortModel : adapterUsers) {
                    //输入为非数字
                    String name = sortModel.getName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    //中文 支持中文模糊查询 首字母查询
                    if (name != null && (name.contains(filterStr) || characterParser.getSelling(name).toLowerCase(Locale.CHINESE)
                            .startsWith(filterStr.toLowerCase(Locale.CHINESE))) || fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            }
            adapter.updateDatas(adapterUsers);
        }
    }

    /**
     * 请求总公司信息
     */
    private void readCompany() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //只读登录者公司
        params.addBodyParameter("orgno", getSharedPreferences("LoginUser", MODE_PRIVATE).getString("orgNo", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(1), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // When the refresh comes from a pull-down, the list's own indicator is
                        // showing, so the header's is switched off.
                        if (xListView.getPullRefreshing()) {
                            title.isShowRefresh(DynamicAddListActivity.this, false);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.d("debug", "result= " + result);
                        List<Company> currCompanies = ReadNetData.parseJsonToCom(result);
                        Log.d("debug", "currCompanies.size()=" + currCompanies.size());
                        app.setCompanies(currCompanies);
                        // When any are returned, every refresh resets the current company to the
                        // first one, replacing any earlier choice.
                        if (!currCompanies.isEmpty())
                            currNo = getCurrOrgNo(currCompanies);
                        // Runs even when no companies come back. currNo then keeps its old value,
                        // and the label changes only if that value matches a stored company.
                        setCompanyName(currNo);
                        // People are loaded only after currNo has been settled here. A failed
                        // company request therefore never loads people.
                        handler.sendEmptyMessage(0);
                        xListView.stopRefresh();                }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        xListView.stopRefresh();
                        title.isShowRefresh(DynamicAddListActivity.this, false);
                        Toast.makeText(DynamicAddListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 请求组织架构信息
     */
    private void readPersons() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currNo", currNo);
        params.addBodyParameter("level", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(2), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        sortUsers.clear();
                        sortedUsers.clear();
                        activeUsers.clear();
                        // The parsed list replaces the cleared one, so the selection state of the
                        // old objects is dropped along with them.
                        sortUsers = ReadNetData.parseJsonToList(result, "users");
                        if (sortUsers.size() > 0) {
                            sortedUsers = sortContacts(sortUsers);
                            //只显示已开通云会议的人
                            for (SortUser user : sortedUsers) {
                                if (user.getCloudSta().equals("1"))
                                    activeUsers.add(user);
                            }
                        }
                        // Points the search's working list back at the full set, so clicks after a
                        // reload index the unfiltered rows.
                        adapterUsers = activeUsers; // 给搜索使用
                        xListView.stopRefresh();
                        peopleCount = 0;
                        title.setRightText("确定(" + peopleCount + ")");
                        adapter.updateDatas(activeUsers);
                        title.isShowRefresh(DynamicAddListActivity.this, false);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        xListView.stopRefresh();
                        title.isShowRefresh(DynamicAddListActivity.this, false);
                        Toast.makeText(DynamicAddListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Both the initial load and pull-down refresh go through the company fetch, which then
        // reloads people.
        readCompany();
    }

    /**
     * Left empty; setView turns pull-to-load-more off.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 排列
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();
        tempSortUsers.clear();
        Iterator<SortUser> iterator = datas.iterator();
        while (iterator.hasNext()) {
            SortUser sortuser = iterator.next();
            String userName = sortuser.getName();

            if (userName != null) {
                // Takes the first pinyin letter in upper case. A through Z become the section
                // letter, and anything else, or an empty name, goes under "#". A null name gets no
                // sort letter.
                String sortString = userName.isEmpty() ? "#" : characterParser.getSelling(userName).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
                    sortuser.setSortLetters(sortString.toUpperCase());
                } else {
                    sortuser.setSortLetters("#");
                }
            }
            sortuser.setName(sortuser.getName());
            // The first-letter string is what filterData's first-letter match searches.
            String firstletter = FirstLetterUtil.getFirstSpell(userName);
            sortuser.setFirstLetters(firstletter);
            sortuser.setPosition(sortuser.getPosition());
            sortuser.setCloudSta(sortuser.getCloudSta());
            sortuser.setDept(sortuser.getDept());
            sortuser.setEmail(sortuser.getEmail());
            sortuser.setOrgName(sortuser.getOrgName());
            sortuser.setPhone(sortuser.getPhone());
            tempSortUsers.add(sortuser);
        }
        //sort
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //公司
            case COM_REQUEST_CODE:
                // Only result code 10 from CompanyList is acted on. Any other result, including
                // the back button, keeps the current company.
                if (resultCode == 10) {
                    currNo = data.getStringExtra("CompanyId");
                    setCompanyName(currNo);
                    Log.d("currNo", currNo);
                    level = "3";
                    title.isShowRefresh(DynamicAddListActivity.this, true);
                    // Reloads people for the new company without fetching the company list again,
                    // so the label uses the companies already stored in App.
                    handler.sendEmptyMessage(0);
                }
                break;
            default:
                break;
        }
    }

    //从最高层公司里得到当前公司No
    private String getCurrOrgNo(List<Company> companies) {
        // Takes the id of the first company returned; callers only invoke it on a non-empty list.
        return companies.get(0).getId();
    }

    //设置左上方的公司名称
    private void setCompanyName(String currNo) {
        // Scans every stored company. If none has this id the label keeps its old text, and if
        // several match the last one wins.
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    /**
     * 动态获取接口地址
     * parm:isCompany接口地址定义的序号
     */
    private String getUrl(int isCompany) {
        String url = null;
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String ip = sharedPreferences.getString("ip", null);
        String port = sharedPreferences.getString("port", null);
        switch (isCompany) {
            case 1:
                url = "http://" + ip + ":" + port + "/Liems/webservice/getUsrOrgs";
                break;
            case 2:
                url = "http://" + ip + ":" + port + "/Liems/webservice/orgnaizinfo";
                break;
            case 3:
                url = "http://" + ip + ":" + port + "/Liems/webservice/updateMyFollowingUser";
                break;
            default:
                break;
        }
        return url;
    }
}
