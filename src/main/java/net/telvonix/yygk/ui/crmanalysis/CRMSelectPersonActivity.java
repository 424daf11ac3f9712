/*
 * Lets the user pick contacts of one organisation, either a single person (type 1) or several
 * (type 2), and hands the picks on. onCreate reads the org number from login preferences and
 * builds the header and list. readCompany then loads the organisation list from a 24-hour cache or
 * over HTTP, and parseCompany posts message 0 so the handler runs readPersons, the same
 * cache-or-network step for contacts. parsePerson sorts the contacts by pinyin into sortedUsers,
 * which the adapter shows and filterData narrows. finishWithResult returns the checked users to
 * the caller or opens the history track screen with them.
 */
package net.telvonix.yygk.ui.crmanalysis;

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

import com.avos.avoscloud.im.v2.AVIMConversation;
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
import net.telvonix.yygk.ui.conversation.ConversationBaseActivity;
import net.telvonix.yygk.ui.conversation.CreateGroupAdapter;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.EnLetterView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DataCacheUtil;
import net.telvonix.yygk.util.FirstLetterUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PinyinComparator;
import net.telvonix.yygk.util.ReadNetData;
import net.telvonix.yygk.util.SimpleTextWatcher;

public class CRMSelectPersonActivity extends ConversationBaseActivity implements XListView.IXListViewListener {
    /**
     * Request code for the company picker; onActivityResult only acts on it together with result
     * code 10.
     */
    private static final int COM_REQUEST_CODE = 100;
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.et_create_group)
    ClearEditText clearEditText;
    @InjectView(R.id.create_group_dialog)
    TextView dialog;
    @InjectView(R.id.create_group_right_letter)
    EnLetterView rightLetter;
    @InjectView(R.id.create_group_company_select)
    LinearLayout companySelect;
    @InjectView(R.id.create_group_compang_name)
    TextView company;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;
    /**
     * Org number used both as the contact cache key and as the request parameter. It is replaced
     * by the saved login org on create and by the company picker's answer.
     */
    private String currNo = "16";
    private String level = "3";
    /**
     * sortUsers holds the parsed response and sortedUsers the full pinyin-sorted list that results
     * are read from. adapterUsers is whatever the list currently shows, full or filtered.
     * activeUsers is the empty list the adapter starts with.
     */
    private List<SortUser> sortUsers = new ArrayList<>();
    private List<SortUser> sortedUsers = new ArrayList<>();
    private List<SortUser> adapterUsers = new ArrayList<>();
    private List<SortUser> activeUsers = new ArrayList<>();
    private CreateGroupAdapter adapter;
    /**
     * Number of checked users, shown in the confirm button as 确定(n); reset to 0 on each contact
     * load.
     */
    private int peopleCount = 0;
    /**
     * 1 means single selection that finishes on the first tap; 2 means multi-selection with a
     * confirm button. Defaults to 2 when the intent gives no type.
     */
    private int type = 2;
    private String titleString = "";
    /**
     * Index into adapterUsers of the single-mode pick, or -1 when there is none.
     */
    private int singleSelect = -1;
    private static PinyinComparator pinyinComparator;
    private CustomProgressDialog progressDialog;
    /**
     * companyDataCacheUtil stores the organisation response under "orgkey"; personDataCacheUtil
     * stores each contact response under its org number.
     */
    DataCacheUtil companyDataCacheUtil, personDataCacheUtil;
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        ButterKnife.inject(this);
        pinyinComparator = new PinyinComparator();
        app = (App) getApplicationContext();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 2);
        titleString = intent.getStringExtra("title");
        // Falls back to "16" when no org was saved at login.
        currNo = getSharedPreferences("LoginUser", MODE_PRIVATE).getString("orgNo", "16");
        companyDataCacheUtil = new DataCacheUtil(this, "org");
        personDataCacheUtil = new DataCacheUtil(this, "contact");
        // setView creates the adapter and the header state that the later parse steps update, so
        // it runs before readCompany.
        setView();
        readCompany();
        clearEditText.setHint("搜索联系人-汉字/拼音/手机号码");
        initEditText();
    }

    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.showTitle(titleString);
        // The button starts as 确定(0) and is shown only in multi-select mode (type 2).
        title.setRightText("确定(" + peopleCount + ")");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In multi mode, the confirm tap refuses to finish while nobody is checked.
                if (peopleCount == 0) {
                    Toast.makeText(CRMSelectPersonActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                } else {
                    finishWithResult();
                }
            }
        });
        title.isShowRightText(type == 2 ? true : false);
        // Shows the current org's name if the App already holds a matching company; otherwise the
        // label is left as it is until parseCompany refreshes it.
        setCompanyName(currNo);
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the current org number, and its answer arrives in
                // onActivityResult.
                Intent intent = new Intent(CRMSelectPersonActivity.this, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });

        // Pull-to-refresh reaches onRefresh, which clears both caches; load-more is off and
        // onLoadMore does nothing.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // The adapter starts on the empty activeUsers list; parsePerson later swaps in the sorted
        // contacts.
        adapterUsers = activeUsers;
        adapter = new CreateGroupAdapter(this, adapterUsers);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list has a header row, so item positions are shifted by one
                final int pos = i - 1;
                // Single mode unchecks the previous pick, checks the tapped row and finishes right
                // away, so peopleCount is simply set to 1.
                if (type == 1) {
                    if (singleSelect != -1) {
                        adapterUsers.get(singleSelect).setIsChecked(false);
                    }
                    peopleCount = 1;
                    singleSelect = pos;
                    adapterUsers.get(singleSelect).setIsChecked(true);
                    adapter.notifyDataSetChanged();
                    finishWithResult();
                } else {
                    // Multi mode toggles the tapped row and keeps peopleCount and the button label
                    // in step, and the count never drops below zero. For example, checking two
                    // rows and then unchecking one leaves 确定(1).
                    if (!adapterUsers.get(pos).getIsChecked()) {
                        adapterUsers.get(pos).setIsChecked(true);
                        peopleCount = peopleCount + 1;
                        title.setRightText("确定(" + peopleCount + ")");
                        adapter.notifyDataSetChanged();
                    } else {
                        adapterUsers.get(pos).setIsChecked(false);
                        if (peopleCount > 0) {
                            peopleCount = peopleCount + (-1);
                        }
                        title.setRightText("确定(" + peopleCount + ")");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        rightLetter.setTextView(dialog);
        rightLetter.setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first adapter row of that section. -1 means no
                // contact starts with that letter, and the +1 skips the list's header row.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position + 1);
                }
            }
        });
    }

    private void finishWithResult() {
        // With a true ReturnObject extra, the checked users go back to the caller as a Parcelable
        // list under "users". Otherwise their ids and names are passed to the history track
        // activity, and this screen stays open.
        if (getIntent().hasExtra("ReturnObject") && getIntent().getBooleanExtra("ReturnObject", false)) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            ArrayList<SortUser> checkedUsers = new ArrayList<>();
            // Scans sortedUsers rather than adapterUsers, so users checked before a search hid
            // them are still returned.
            for (int i = 0; i < sortedUsers.size(); i++) {
                if (sortedUsers.get(i).getIsChecked()) {
                    checkedUsers.add(sortedUsers.get(i));
                }
            }
            b.putParcelableArrayList("users", checkedUsers);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(CRMSelectPersonActivity.this, CRMHistoryTrackBaiduActivity.class);
            Bundle b = new Bundle();
            ArrayList<String> userIds = new ArrayList<>();
            ArrayList<String> userNames = new ArrayList<>();
            // userids and usernames share indices: entry i in each list belongs to the same user.
            for (int i = 0; i < sortedUsers.size(); i++) {
                if (sortedUsers.get(i).getIsChecked()) {
                    userIds.add(sortedUsers.get(i).getId());
                    userNames.add(sortedUsers.get(i).getName());
                }
            }
            intent.putStringArrayListExtra("userids", userIds);
            intent.putStringArrayListExtra("usernames", userNames);
            startActivity(intent);
        }
    }

    /**
     * Message 0 starts the contact load. parseCompany and the company picker result both post it
     * instead of calling readPersons directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    readPersons();
                    break;
            }
        }
    };

    private void readCompany() {
        // Uses the cached organisation response only when it is not empty and the interval divided
        // by 60 twice is at most 24. Because the division is integer, 89999 gives 24 and the cache
        // is used, while 90000 gives 25 and forces a request.
        if (companyDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24 && !TextUtils.isEmpty(companyDataCacheUtil.read("orgkey"))) {
            parseCompany(companyDataCacheUtil.read("orgkey"));
        } else {
            // The progress dialog is created once and reused by both loads.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getUrl(true),
                    null,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            String result = responseInfo.result;
                            parseCompany(result);
                            // The raw response is written to the cache only after parseCompany
                            // returns, under "orgkey".
                            companyDataCacheUtil.write("orgkey", result);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure the pull-to-refresh spinner is stopped as well, because a
                            // refresh may have started this load. The contact load is not
                            // triggered.
                            xListView.stopRefresh();
                            progressDialog.dismiss();
                            Toast.makeText(CRMSelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    private void parseCompany(final String result) {
        app.setCompanies(ReadNetData.parseJsonToCom(result));
        setCompanyName(currNo);
        // Chains the contact load after the company list is stored.
        handler.sendEmptyMessage(0);
    }

    private void readPersons() {
        // Same 24-hour rule as readCompany, but keyed by the org number, so each organisation has
        // its own cached contacts.
        if (personDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24 && !TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {
            parsePerson(personDataCacheUtil.read(currNo));
        } else {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            final HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // Both values are sent as POST form parameters, and the level sent is always "3".
            params.addBodyParameter("currNo", currNo);
            params.addBodyParameter("level", "3");
            Log.e("result", "readPersons request:" + getUrl(false) + "?currNo=" + currNo + "&level=" + "3");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getUrl(false),
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            String result = responseInfo.result;
                            parsePerson(result);
                            // Cached per org, after parsing.
                            personDataCacheUtil.write(currNo, result);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            xListView.stopRefresh();
                            progressDialog.dismiss();
                            Toast.makeText(CRMSelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    private void parsePerson(String result) {
        // The three lists are emptied first. sortUsers and sortedUsers are then replaced by new
        // lists, while activeUsers stays empty.
        sortUsers.clear();
        sortedUsers.clear();
        activeUsers.clear();
        sortUsers = ReadNetData.parseJsonToList(result, "users");
        // An empty response leaves sortedUsers as the just-cleared list, so the adapter shows no
        // rows.
        if (sortUsers.size() > 0) {
            sortedUsers = sortContacts(sortUsers);
        }
        xListView.stopRefresh();
        // New data drops every earlier selection: the count and the single pick are reset and the
        // button shows 确定(0).
        peopleCount = 0;
        singleSelect = -1;
        title.setRightText("确定(" + peopleCount + ")");
        adapterUsers = sortedUsers;

        adapter.updateDatas(adapterUsers);
    }

    @Override
    public void onRefresh() {
        companyDataCacheUtil.write("orgkey", "");
        personDataCacheUtil.write(currNo, "");
        readCompany();
    }

    @Override
    public void onLoadMore() {
    }

    private void initEditText() {
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any single pick is unchecked before filtering, because singleSelect indexes the
                // list that the filter is about to replace.
                if (singleSelect != -1) {
                    adapterUsers.get(singleSelect).setIsChecked(false);
                    singleSelect = -1;
                }
                filterData(s.toString());
            }
        });
    }

    /**
     * 搜索中，根据输入的内容过滤数据
     */
    private void filterData(String filterStr) {
        // Starts from the full sorted list, so an empty query restores all contacts.
        adapterUsers = sortedUsers;
        if (!TextUtils.isEmpty(filterStr)) {
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            // A digits-only query matches as a substring of the phone number; for example, "138"
            // matches any phone containing 138. The matches keep sortedUsers order.
            if (filterStr.matches("[0-9]+")) { // 正则表达式，匹配阿拉伯数字
                for (SortUser sortModel : sortedUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else { //进行汉字和首字母检索
                // Other queries match when the name contains the text, when the name's full pinyin
                // starts with it, or when the stored initials contain it, all compared in lower
                // case. The matches are then re-sorted by pinyin.
                for (SortUser sortModel : sortedUsers) {
                    String name = sortModel.getName();
                    String fisrtLetter = sortModel.getFirstLetters();
                /*支持按照中文去搜名字
                比如输入 《刘德华》这三个字 就能搜到刘德华
                但是如果输入《刘德哇》 就显示搜寻不到任何信息
                * */
                    if (name != null
                            && (name.contains(filterStr)
                            || FirstLetterUtil.getFullSpell(name).toLowerCase(Locale.CHINESE).startsWith(filterStr.toLowerCase(Locale.CHINESE)))
                            || (fisrtLetter.toLowerCase(Locale.CHINESE)).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                Collections.sort(filterDateList, pinyinComparator);
                adapterUsers = filterDateList;
            }
        }

        adapter.updateDatas(adapterUsers);
    }

    private List<SortUser> sortContacts(List<SortUser> datas) {
        // Sets each user's section letter from the first character of the name's full pinyin: A–Z
        // in upper case, anything else "#". For example, pinyin "zhang" gives "Z". A null name, or
        // a pinyin only one character long, gets no sort letter here.
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();
        tempSortUsers.clear();
        for (Iterator<SortUser> iterator = datas.iterator(); iterator.hasNext(); ) {
            SortUser sortuser = iterator.next();
            String userName = sortuser.getName();
            if (userName != null) {
                String pinyin = FirstLetterUtil.getFullSpell(userName);
                if (pinyin.length() > 1) {
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    if (sortString.matches("[A-Z]")) {
                        sortuser.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortuser.setSortLetters("#");
                    }
                }
            }
            //将数据录入到数组中
            sortuser.setName(sortuser.getName());
            // Initials that filterData searches; they are computed even when the name is null.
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
        // Sorting with the pinyin comparator groups users by section letter, which
        // getPositionForSection relies on for the letter bar.
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the company picker switches the org; the new org's contacts are
        // then loaded through the handler.
        if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            level = "3";
            handler.sendEmptyMessage(0);
        }
    }

    private void setCompanyName(String currNo) {
        // Linear scan over the App's companies. The label takes the name of the last company whose
        // id equals currNo, and stays unchanged if none matches.
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    @Override
    protected void onConvChanged(AVIMConversation conv) {
        // do nothing
    }

    private String getUrl(boolean isCompany) {
        // Builds the endpoint from the ip and port saved under "address"; isCompany picks the
        // organisation endpoint, otherwise the contacts endpoint is used.
        String tempUrl;
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        if (isCompany) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orgnaizinfo";
        }
        return tempUrl;
    }
}
