/*
 * Shows the contact list for the organisation whose number is held in currNo, with a search box,
 * an A–Z side index and a header row that opens group chats, the company picker and the
 * organisation tree. Loading runs in two stages: readCompany gets the company list from a cache or
 * by POST, parseCompany stores it in App, and a message to handler starts readPersons. readPersons
 * then gets the people for currNo the same way, and parsePerson sorts them into sortedUsers and
 * pushes them to the adapter. adapterUsers always holds the list on screen, and both the item
 * click and the filter read from it.
 */
package net.telvonix.yygk.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.conversation.ConversationGroupListActivity;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.EnLetterView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.CharacterParser;
import net.telvonix.yygk.util.DataCacheUtil;
import net.telvonix.yygk.util.FirstLetterUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PinyinComparator;
import net.telvonix.yygk.util.ReadNetData;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.Utils;

public class ContactFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Request code for the company picker; onActivityResult reacts only to this code paired with
     * result code 10.
     */
    private static final int COM_REQUEST_ID = 111;
    private XListView friendsList;
    private HeaderLayout headerLayout;
    private UserFriendAdapter userAdapter;
    /**
     * Raw people as parsed from the last response; sortedUsers is the sorted copy and adapterUsers
     * is sortedUsers or a filtered subset of it.
     */
    private List<SortUser> friends = new ArrayList<>();
    private List<SortUser> sortedUsers = new ArrayList<>();
    private List<SortUser> adapterUsers = new ArrayList<>();
    MainActivity mainActivity;
    App app;
    DataCacheUtil companyDataCacheUtil, personDataCacheUtil;
    private TextView tvCompany;
    private EnLetterView rightLetter;
    private TextView dialog;
    private LinearLayout groupLayout;
    private ClearEditText clearEditText;
    private int comid = 0;
    /**
     * Fallback organisation number, used until onActivityCreated reads "orgNo" from the LoginUser
     * preferences (which also defaults to "16") and after the picker returns a new id.
     */
    private String currNo = "16";
    /**
     * Sent as the "level" body parameter of the people request, and set back to "3" whenever a
     * company is picked.
     */
    private String level = "3";

    /**
     * Static, so every instance shares one parser and comparator; both are reassigned each time
     * onActivityCreated runs.
     */
    private static CharacterParser characterParser;
    private static PinyinComparator pinyinComparator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        app = (App) mainActivity.getApplicationContext();
        currNo = mainActivity.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("orgNo", "16");// 获取当前的单位号
        // Two separate caches: "org" keeps the company JSON under "orgkey", and "contact" keeps
        // each organisation's people JSON under its currNo.
        companyDataCacheUtil = new DataCacheUtil(mainActivity, "org");
        personDataCacheUtil = new DataCacheUtil(mainActivity, "contact");
        initHeader();
        initListView();
        initRightLetterView();
        initEditText();
        // Shows the header's refresh indicator for the first load; parsePerson or a failed request
        // hides it again.
        headerLayout.isShowRefresh(mainActivity, true);
        readCompany();// 读取单位
    }

    private void initHeader() {
        headerLayout = (HeaderLayout) getView().findViewById(R.id.headerLayout);
        headerLayout.showTitle(App.ctx.getString(R.string.contact));
    }

    private void initEditText() {
        clearEditText = (ClearEditText) getView().findViewById(R.id.et_msg_search);
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                filterData(charSequence.toString());
            }
        });
    }

    /**
     * Runs on every keystroke and always filters the full sortedUsers, never the previous result,
     * so deleting characters widens the list again.
     */
    private void filterData(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            adapterUsers = sortedUsers;
            userAdapter.updateDatas(adapterUsers);
        } else {
            List<SortUser> filterDateList = new ArrayList<>();
            filterDateList.clear();
            // Input made only of digits is treated as a phone number, for example "138" keeps
            // every contact whose phone contains 138.
            if (filterStr.matches("[0-9]+")) {
                for (SortUser sortModel : sortedUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr))
                        filterDateList.add(sortModel);
                }
                adapterUsers = filterDateList;
                userAdapter.updateDatas(adapterUsers);
            } else {
                for (SortUser sortModel : sortedUsers) {
                    String name = sortModel.getName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    // A user matches if the name contains the text, or its full pinyin starts with
                    // it, or its initials contain it. The initials test sits outside the name null
                    // check, so initials alone are enough for a match.
                    if (name != null && (name.contains(filterStr) ||
                            characterParser.getSelling(name).toLowerCase(Locale.CHINESE).startsWith(filterStr.toLowerCase(Locale.CHINESE))) ||
                            fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE)))
                        filterDateList.add(sortModel);
                }
                // Phone matches keep sortedUsers order, which is already sorted; name matches are
                // sorted again with the pinyin comparator.
                Collections.sort(filterDateList, pinyinComparator);
                adapterUsers = filterDateList;
                userAdapter.updateDatas(adapterUsers);
            }
        }
    }

    /**
     * The SortUser objects are changed in place, getting a section letter and initials; only the
     * returned list is new. An empty input gives an empty list.
     */
    private List<SortUser> sortContacts(List<SortUser> datas){
        List<SortUser> sortUsers = new ArrayList<>();
        sortUsers.clear();
        for (Iterator<SortUser> iterator = datas.iterator(); iterator.hasNext(); ) {
            SortUser sortuser = iterator.next();
            String userName = sortuser.getName();
            if(!TextUtils.isEmpty(userName)){
                // The section letter is the first pinyin character. Anything outside A-Z goes
                // under "#", and a null or empty name leaves the section letter unset.
                String  sortString = characterParser.getSelling(userName).substring(0,1).toUpperCase();
                if(sortString.matches("[A-Z]"))
                    sortuser.setSortLetters(sortString.toUpperCase());
                else
                    sortuser.setSortLetters("#");
            }
            sortuser.setName(sortuser.getName());
            // Initials feed the name filter, so typing "zs" can match a name whose initials
            // contain zs.
            String firstletter = FirstLetterUtil.getFirstSpell(userName);
            sortuser.setFirstLetters(firstletter);
            sortuser.setPosition(sortuser.getPosition());
            sortuser.setCloudSta(sortuser.getCloudSta());
            sortuser.setDept(sortuser.getDept());
            sortuser.setEmail(sortuser.getEmail());
            sortuser.setOrgName(sortuser.getOrgName());
            sortuser.setPhone(sortuser.getPhone());
            sortUsers.add(sortuser);
        }
        // The order comes from PinyinComparator over the letters set above; the adapter's section
        // lookup and the side index depend on this order.
        Collections.sort(sortUsers, pinyinComparator);
        return sortUsers;
    }

    private void initListView() {
        friendsList = (XListView) getView().findViewById(R.id.list_friends);// 获得liss列表的引用
        friendsList.setPullRefreshEnable(true);
        friendsList.setPullLoadEnable(false);
        friendsList.setXListViewListener(this);
        // One inflated header view holds three tappable rows: group chat, company picker and
        // organisation tree.
        RelativeLayout headView = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.contact_include_new_friend, null);
        groupLayout = (LinearLayout) headView.findViewById(R.id.layout_group);
        groupLayout.setOnClickListener(new View.OnClickListener() {// 点击群聊条目
            public void onClick(View arg0) {
                Intent intent = new Intent(mainActivity, ConversationGroupListActivity.class);
                startActivity(intent);
            }
        });
        tvCompany = (TextView) headView.findViewById(R.id.compang_name);
        LinearLayout companyList = (LinearLayout) headView.findViewById(R.id.org_list);
        companyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, CompanyList.class);
                intent.putExtra("currNo", currNo);
                // Started for a result, so the chosen company comes back through onActivityResult.
                startActivityForResult(intent, COM_REQUEST_ID);
            }
        });
        LinearLayout orgnaizeGroup = (LinearLayout) headView.findViewById(R.id.orgnaize_group);
        orgnaizeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, OrgList.class);
                intent.putExtra("currNo", currNo);
                intent.putExtra("level", "0");
                // The title is the name of the company whose id equals currNo. If the company list
                // is not loaded or has no match, the title stays empty and the tap does nothing.
                String title = "";
                for (int i = 0; i < app.getCompanies().size(); i++) {
                    if (currNo.equals(app.getCompanies().get(i).getId()))
                        title = app.getCompanies().get(i).getCompanyName();
                }
                if (title == null || title.equals(""))
                    return;
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        friendsList.addHeaderView(headView);
        // friends is still empty here, so the adapter starts with no rows until parsePerson fills
        // it.
        List<SortUser> newUser = sortContacts(friends);
        userAdapter = new UserFriendAdapter(mainActivity, newUser);
        friendsList.setAdapter(userAdapter);
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                Intent intent = new Intent(mainActivity, FriendDetails.class);
                List<SortUser> tempusers = adapterUsers;
                // The list position is offset by 2 because the first two rows are not contacts,
                // one of them being the header view above. Position 2 is therefore adapterUsers
                // entry 0. Reading adapterUsers keeps the tap in step with the filtered list.
                SortUser temp = tempusers.get(index - 2);
                intent.putExtra("name", temp.getName());
                intent.putExtra("company", temp.getOrgName());
                intent.putExtra("phone", temp.getPhone());
                intent.putExtra("email", temp.getEmail());
                intent.putExtra("dept", temp.getDept());
                intent.putExtra("position", temp.getPosition());
                intent.putExtra("cloudsta", temp.getCloudSta());
                intent.putExtra("id", temp.getId());
                startActivity(intent);
            }
        });
        friendsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the keyboard on any touch in the list; returning false leaves the event to
                // the list for scrolling and clicks.
                Utils.hideSoftInputView(mainActivity);
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initRightLetterView() {
        rightLetter = (EnLetterView) getView().findViewById(R.id.right_letter);
        dialog = (TextView) getView().findViewById(R.id.dialog);
        rightLetter.setTextView(dialog);
        rightLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    @Override
    public void onRefresh() {
        // 清空单位缓存和当前单位的人员缓存
        companyDataCacheUtil.write("orgkey","");
        personDataCacheUtil.write(currNo,"");
        readCompany();
    }

    private void readCompany() {
        //在设定得时间内获取本地缓存得公司
        if (companyDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24 && !TextUtils.isEmpty(companyDataCacheUtil.read("orgkey"))) {
            parseCompany(companyDataCacheUtil.read("orgkey"));
        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), null, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // During a pull-to-refresh the list shows its own indicator, so the header's
                    // indicator is hidden.
                    if (friendsList.getPullRefreshing()) {
                        headerLayout.isShowRefresh(mainActivity, false);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    parseCompany(result);
                    // The response is parsed first, then cached. The list's refresh state is
                    // stopped here even though the people request still follows through handler.
                    companyDataCacheUtil.write("orgkey", result);
                    friendsList.stopRefresh();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    friendsList.stopRefresh();
                    headerLayout.isShowRefresh(mainActivity, false);
                    Toast.makeText(mainActivity, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Replaces the company list in App, puts the current company's name in the header row, and
     * queues the people load.
     */
    private void parseCompany(String result) {
        app.setCompanies(ReadNetData.parseJsonToCom(result));//解析,封装
        setCompanyName(currNo);
        // The people load is posted to handler rather than called directly, so it runs in a later
        // message on the handler's looper.
        handler.sendEmptyMessage(0);
    }

    private void readPersons() {
        // Same freshness test as the company cache, but keyed by currNo, so each organisation's
        // people are cached under their own key.
        if (personDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24 && !TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {
            parsePerson(personDataCacheUtil.read(currNo));
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("level", level);
            params.addBodyParameter("currNo", currNo);
            httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    parsePerson(result);
                    // Like the company response, the people response is parsed before it is
                    // written to the cache.
                    personDataCacheUtil.write(currNo, result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    friendsList.stopRefresh();
                    headerLayout.isShowRefresh(mainActivity, false);
                    Toast.makeText(mainActivity, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void parsePerson(String result) {
        // Any filter text in the search box is not reapplied. After a reload adapterUsers is the
        // full sorted list until the text changes again.
        friends = ReadNetData.parseJsonToList(result, "users");
        sortedUsers = sortContacts(friends);
        adapterUsers = sortedUsers;
        userAdapter.updateDatas(adapterUsers);
        friendsList.stopRefresh();
        headerLayout.isShowRefresh(mainActivity, false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the picker finishes with result code 10 and this request code. Then
        // currNo switches to the returned "CompanyId", and the people for that company are loaded
        // through handler, from its cache if it is fresh enough.
        if (requestCode == COM_REQUEST_ID && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            level = "3";
            setCompanyName(currNo);
            headerLayout.isShowRefresh(mainActivity, true);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Scans every company and sets the header text for each match, so with duplicate ids the last
     * one wins. With no match the old text stays.
     */
    private void setCompanyName(String currNo) {
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                tvCompany.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    /**
     * The host and port come from the "address" preferences; isCompany chooses the company-list
     * path or the organisation-people path.
     */
    private String getUrl(boolean isCompany) {
        String tempUrl;
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        if (isCompany) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orgnaizinfo";
            Log.d("tempUrl", tempUrl);
        }
        return tempUrl;
    }

    private class LetterListViewListener implements EnLetterView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String letter) {
            // getPositionForSection gives -1 when no contact has that letter, and then the list
            // does not move. Otherwise the +2 skips the same two leading rows as the item click.
            int position = userAdapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                friendsList.setSelection(position + 2);
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it is tied to that thread's looper. Message 0
     * is the only one handled and it runs readPersons. Both parseCompany and onActivityResult send
     * it.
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
}
