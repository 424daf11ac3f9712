/*
 * Lets the user pick contacts of a chosen organisation and returns them to the caller. onCreate
 * reads the mode and any preselected users from the intent, loads shortcut users from the local
 * DAO into a list header, then chains readCompany, parseCompany, readPersons and parsePerson. Each
 * of those steps reads a cached JSON string, or fetches it over HTTP when the cache is empty or
 * older than 24 hours. Checked state lives on the SortUser objects themselves, and every toggle
 * rebuilds selectedUsers from the shortcut list and sortedUsers and redraws the bottom chips. Mode
 * 1 finishes on the first tap, other modes wait for the OK button, and mode 4 returns whole users
 * instead of id, name and position lists.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import net.telvonix.yygk.dao.CacheContactDao;
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.contact.CompanyList;
import net.telvonix.yygk.ui.conversation.CreateGroupAdapter;
import net.telvonix.yygk.ui.conversation.CreateGroupAdapter1;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.EnLetterView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DataCacheUtil;
import net.telvonix.yygk.util.FirstLetterUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PinyinComparator;
import net.telvonix.yygk.util.ReadNetData;
import net.telvonix.yygk.util.SimpleTextWatcher;

/*
 * 选择联系人activity
 */
public class SelectPersonActivity extends BaseActivity implements XListView.IXListViewListener {
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    /**
     * Lives in the inflated list header, not in the content view, so addlistviewheader looks it up
     * instead of ButterKnife injecting it.
     */
    LinearLayout selectperson_header;
    CacheContactDao cacheContactDao;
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
    @InjectView(R.id.selectperson_bottom)
    LinearLayout selectperson_bottom;
    @InjectView(R.id.selectperson_selected)
    LinearLayout selectperson_selected;
    @InjectView(R.id.selectperson_ok)
    Button selectperson_ok;

    /**
     * Request code for the company picker, matched in onActivityResult.
     */
    private static final int COM_REQUEST_CODE = 100;
    /**
     * Organisation id whose contacts are shown. It is replaced from preferences in initTools and
     * from the company picker result, and it also keys the person cache.
     */
    private String currNo = "16";
    private String level = "3";

    /**
     * Frequently selected contacts from the local DAO, shown in the header list. Their ids are
     * removed from sortedUsers so each appears only once on screen.
     */
    private List<SortUser> shortcutsUsers = new ArrayList<>();
    /**
     * Raw parsed contacts, still including shortcut users; searches scan this list.
     */
    private List<SortUser> sortUsers = new ArrayList<>();
    /**
     * sortUsers ordered by pinyin, minus shortcut users. Together with shortcutsUsers, this is the
     * list that selection is collected from.
     */
    private List<SortUser> sortedUsers = new ArrayList<>();
    /**
     * Whichever list the main adapter currently shows: activeUsers before the first load,
     * sortedUsers normally, or a fresh filtered list while searching. singleSelect indexes into
     * it.
     */
    private List<SortUser> adapterUsers = new ArrayList<>();
    private List<SortUser> activeUsers = new ArrayList<>();
    /**
     * Rebuilt from the checked flags by handlerSeleted after each change, and handed back in
     * finishWithResult.
     */
    private ArrayList<SortUser> selectedUsers = new ArrayList<>();
    /**
     * Users passed in by the caller, matched by id in setDefualtSelected after each load.
     */
    private ArrayList<SortUser> defaultUsers = new ArrayList<>();

    /**
     * Selection mode from the intent. 1 is a single pick that finishes at once, 4 returns
     * parcelable users, and any other value returns string lists; every mode except 1 allows many
     * picks.
     */
    private int type = 2;
    private String titleString = "";
    /**
     * Index into adapterUsers of the current single pick, or -1 for none. singleSelect_shortcut
     * does the same for shortcutsUsers, and at most one of the two is set at a time.
     */
    private int singleSelect = -1;
    private int singleSelect_shortcut = -1;

    DataCacheUtil companyDataCacheUtil;
    DataCacheUtil personDataCacheUtil;


    private static PinyinComparator pinyinComparator;
    private CustomProgressDialog progressDialog;
    private CreateGroupAdapter adapter;
    private CreateGroupAdapter1 adapter_shortcuts;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectperson_activity);
        ButterKnife.inject(this);
        getIntentData();
        initTools();
        setView();

        readCompany();
    }

    /**
     * title stays null when the extra is absent. defaultUsers keeps its empty list unless
     * DefaultSelectUsers is present.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 2);
        titleString = intent.getStringExtra("title");
        if (intent.hasExtra("DefaultSelectUsers")) {
            defaultUsers = intent.getParcelableArrayListExtra("DefaultSelectUsers");
        }
    }

    /**
     * Must run before setView, because addlistviewheader decides header visibility from
     * shortcutsUsers. Shortcuts are read once for the login organisation and are not reloaded when
     * another company is picked.
     */
    private void initTools() {
        currNo = getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("orgNo", "16");
        pinyinComparator = new PinyinComparator();
        cacheContactDao = CacheContactDao.getInstance(this);
        shortcutsUsers = cacheContactDao.getShortcutUsers(currNo);
        companyDataCacheUtil = new DataCacheUtil(this, "org");
        personDataCacheUtil = new DataCacheUtil(this, "contact");
    }

    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.showTitle(titleString);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // The adapter starts on the empty activeUsers list until parsePerson swaps in sortedUsers.
        adapterUsers = activeUsers;
        adapter = new CreateGroupAdapter(this, adapterUsers);
        xListView.setAdapter(adapter);
        addlistviewheader();
        rightLetter.setTextView(dialog);

        setViewListener();

        clearEditText.setHint("搜索联系人-汉字/拼音/手机号码");
    }

    private void setViewListener() {
        // Opens the company picker; its answer comes back through onActivityResult.
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectPersonActivity.this, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // List positions run two ahead of adapterUsers indexes, so position 2 maps to
                // index 0, the first contact.
                index = index - 2;
                // Single mode clears any earlier pick, checks this one and returns at once. The
                // other modes toggle the flag and only refresh the chips.
                if (type == 1) {
                    setSingleSelectPos(index, -1);
                    adapterUsers.get(singleSelect).setIsChecked(true);
                    adapter.notifyDataSetChanged();
                    // handlerSeleted reads the flags on shortcutsUsers, so a pick made on a
                    // matching search entry only counts once handleSearchSeleted has copied it
                    // back. That copy must happen first.
                    if (search) {
                        handleSearchSeleted();
                    }
                    handlerSeleted();
                    finishWithResult();
                } else {
                    adapterUsers.get(index).setIsChecked(!adapterUsers.get(index).getIsChecked());
                    adapter.notifyDataSetChanged();
                    if (search) {
                        handleSearchSeleted();
                    }
                    handlerSeleted();
                    handlerSelectedView();
                }
            }
        });

        rightLetter.setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no contact starts with the letter. Found
                // positions get the same two-row offset that clicks remove.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position + 2);
                }
            }
        });

        selectperson_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });


        /**
         * 根据输入框中的值来过滤数据并更新ListView
         */
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering replaces adapterUsers, so a single-pick index into the old list would
                // point at the wrong user. The pick is therefore unchecked and cleared first.
                if (singleSelect != -1) {
                    adapterUsers.get(singleSelect).setIsChecked(false);
                    singleSelect = -1;
                }
                filterData(s.toString());
            }
        });
    }

    /*
     * 快捷方式头部
     */
    private void addlistviewheader() {
        // Inflated without a parent. The header is only made visible here when there is at least
        // one shortcut user.
        LinearLayout headView = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.selectperson_header, null);
        selectperson_header = (LinearLayout) headView.findViewById(R.id.selectperson_header);
        if (shortcutsUsers.size() > 0) {
            selectperson_header.setVisibility(View.VISIBLE);
        }
        ExpandListView listview_shortcut = (ExpandListView) headView.findViewById(R.id.selectperson_shortcuts);
        adapter_shortcuts = new CreateGroupAdapter1(this, shortcutsUsers);
        listview_shortcut.setAdapter(adapter_shortcuts);
        listview_shortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Shortcut list positions map straight onto shortcutsUsers, with no offset.
                if (type == 1) {
                    setSingleSelectPos(-1, position);
                    shortcutsUsers.get(singleSelect_shortcut).setIsChecked(true);
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    finishWithResult();
                } else {
                    shortcutsUsers.get(position).setIsChecked(!shortcutsUsers.get(position).getIsChecked());
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                }
            }
        });
        xListView.addHeaderView(headView);
    }

    /**
     * One of pos and pos_shortcut is a real index and the other is -1. Whichever earlier pick
     * existed in either list is unchecked first, so only one user stays checked.
     */
    private void setSingleSelectPos(int pos, int pos_shortcut) {
        if (singleSelect != -1) {
            adapterUsers.get(singleSelect).setIsChecked(false);
        }
        if (singleSelect_shortcut != -1) {
            shortcutsUsers.get(singleSelect_shortcut).setIsChecked(false);
        }
        singleSelect = pos;
        singleSelect_shortcut = pos_shortcut;
    }

    /**
     * Copies checked flags from entries in adapterUsers onto shortcut users with the same id,
     * letting a pick made in search results reach the shortcut entries.
     */
    private void handleSearchSeleted() {
        for (SortUser user : shortcutsUsers) {
            for (int i = 0; i < adapterUsers.size(); i++) {
                String userid = adapterUsers.get(i).getUserId();
                if (user.getUserId().equals(userid)) {
                    user.setIsChecked(adapterUsers.get(i).getIsChecked());
                }
            }
        }
    }


    /*
     * 处理选中
     */
    private void handlerSeleted() {
        // Shortcuts are collected first, then sortedUsers, which fixes the chip order and the
        // order of the returned lists. A search pick of a non-shortcut user is counted because
        // sortContacts puts the same SortUser objects into sortedUsers that sortUsers holds.
        selectedUsers.clear();
        for (int i = 0; i < shortcutsUsers.size(); i++) {
            if (shortcutsUsers.get(i).getIsChecked()) {
                selectedUsers.add(shortcutsUsers.get(i));
                // Selection counts are recorded once in finishWithResult, not on every toggle.
            }
        }
        for (int i = 0; i < sortedUsers.size(); i++) {
            if (sortedUsers.get(i).getIsChecked()) {
                selectedUsers.add(sortedUsers.get(i));
            }
        }
    }

    /*
     * 所有选中的
     */
    private void handlerSelectedView() {
        // The OK label shows the count; for example, three picks give 确定(3).
        selectperson_ok.setText("确定(" + selectedUsers.size() + ")");
        LayoutInflater inflater = LayoutInflater.from(this);
        selectperson_selected.removeAllViews();
        for (int i = 0; i < selectedUsers.size(); i++) {
            final SortUser user = selectedUsers.get(i);
            View view = inflater.inflate(R.layout.selectperson_button, null);
            final LinearLayout lnr = (LinearLayout) view.findViewById(R.id.selectperson_bottom_lnr);
            TextView tv = (TextView) view.findViewById(R.id.selectperson_bottom_tv);
            tv.setText(user.getUserName());
            // Each chip's tag is its index in selectedUsers. The row is rebuilt after every
            // change, so the tags stay in step with the list.
            lnr.setTag(i);
            lnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelected((Integer) lnr.getTag());
                }
            });
            selectperson_selected.addView(view);
        }
    }

    /**
     * Unchecks only the first checked user with this id, searching shortcuts before sortedUsers.
     * It then refreshes that list's adapter and rebuilds the selection and chips; nothing happens
     * when no checked match exists.
     */
    private void removeSelected(int pos) {
        String userid = selectedUsers.get(pos).getUserId();
        for (SortUser user : shortcutsUsers) {
            if (user.getUserId().equals(userid) && user.getIsChecked()) {
                user.setIsChecked(false);
                adapter_shortcuts.notifyDataSetChanged();
                handlerSeleted();
                handlerSelectedView();
                return;
            }
        }
        for (SortUser user : sortedUsers) {
            if (user.getUserId().equals(userid) && user.getIsChecked()) {
                user.setIsChecked(false);
                adapter.notifyDataSetChanged();
                handlerSeleted();
                handlerSelectedView();
                return;
            }
        }
    }

    /**
     * Also empties defaultUsers, so the reload that follows a refresh does not check the caller's
     * preselection again.
     */
    private void removeAllSelected() {
        for (SortUser user : shortcutsUsers) {
            user.setIsChecked(false);
        }
        for (SortUser user : sortedUsers) {
            user.setIsChecked(false);
        }
        adapter_shortcuts.notifyDataSetChanged();
        selectedUsers.clear();
        defaultUsers.clear();
        adapter.notifyDataSetChanged();
        handlerSelectedView();
    }

    private void finishWithResult() {
        for (SortUser user : selectedUsers) {
            cacheContactDao.increaseSelected(user);
        }
        // Mode 4 returns the SortUser objects under users. Other modes return three parallel
        // lists, where index i of userids, usernames and positions describes the same user.
        if (type == 4) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("users", selectedUsers);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<String> positions = new ArrayList<String>();
            for (int i = 0; i < selectedUsers.size(); i++) {
                ids.add(selectedUsers.get(i).getUserId());
                names.add(selectedUsers.get(i).getUserName());
                positions.add(selectedUsers.get(i).getPosition());
            }
            bundle.putStringArrayList("userids", ids);
            bundle.putStringArrayList("usernames", names);
            bundle.putStringArrayList("positions", positions);

            intent.putExtras(bundle);
            // A single pick confirmed with nobody chosen returns as cancelled; callers read index 0.
            setResult(type == 1 && ids.isEmpty() ? RESULT_CANCELED : RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 读取公司信息
     */
    private void readCompany() {
        // The interval is treated as seconds and cut to whole hours by integer division. For
        // example, 90000 gives 25 and forces a fetch, while 86400 gives 24 and keeps the cache. An
        // empty cached string, as written by onRefresh, also forces a fetch.
        long time_interval = companyDataCacheUtil.computeTimeInerval();
        long hours_interval = time_interval / 60 / 60;  //s/m/h；
        if ((hours_interval > 24) || TextUtils.isEmpty(companyDataCacheUtil.read("orgkey"))) {
            // One dialog is created lazily and shared with readPersons.
            if (progressDialog == null)
                progressDialog = new CustomProgressDialog(this);
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("orginfo"), null, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    String resultStr = responseInfo.result;
                    // Parsing runs before the cache write and starts readPersons, so the person
                    // load follows the company data.
                    parseCompany(resultStr);
                    companyDataCacheUtil.write("orgkey", resultStr);
                    xListView.stopRefresh();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    xListView.stopRefresh();
                    progressDialog.dismiss();
                    Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            parseCompany(companyDataCacheUtil.read("orgkey"));
        }

    }

    /**
     * 解析公司信息
     *
     * @param resultStr 服务器返回结果
     */
    private void parseCompany(String resultStr) {
        // Companies must be stored on App before setCompanyName looks up the name.
        App.ctx.setCompanies(ReadNetData.parseJsonToCom(resultStr));
        setCompanyName(currNo);
        readPersons();
    }


    /**
     * 读取联系人信息
     */
    private void readPersons() {
        long time_interval = personDataCacheUtil.computeTimeInerval();
        long hours_interval = time_interval / 60 / 60;  //s/m/h；
        // Same 24-hour rule as readCompany, but the cache is keyed by the organisation id, so each
        // company keeps its own copy.
        if ((hours_interval > 24) || TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {

            if (progressDialog == null)
                progressDialog = new CustomProgressDialog(this);
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("currNo", currNo);
            rp.addBodyParameter("level", "3");
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("orgnaizinfo"), rp, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    String resultStr = responseInfo.result;
                    Log.e("result", "orgnaizinfo  -- " + resultStr);
                    parsePerson(resultStr);
                    // The success path leaves stopRefresh to parsePerson.
                    personDataCacheUtil.write(currNo, resultStr);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    xListView.stopRefresh();
                    progressDialog.dismiss();
                    Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            parsePerson(personDataCacheUtil.read(currNo));
        }

    }

    /**
     * 解析联系人信息
     *
     * @param resultStr 服务器返回结果
     */
    private void parsePerson(String resultStr) {
        sortUsers.clear();
        sortedUsers.clear();
        activeUsers.clear();
        // sortUsers is replaced by the parsed list. sortContacts runs only when that list has
        // entries; otherwise sortedUsers stays the emptied list.
        sortUsers = ReadNetData.parseJsonToList(resultStr, "users");
        if (sortUsers.size() > 0)
            sortedUsers = sortContacts(sortUsers);
        // Drops contacts whose id matches a shortcut user, so each such contact shows only in the
        // header.
        for (SortUser user : shortcutsUsers) {
            for (int i = 0; i < sortedUsers.size(); i++) {
                String userid = sortedUsers.get(i).getUserId();
                if (user.getUserId().equals(userid)) {
                    sortedUsers.remove(i);
                }
            }
        }
        xListView.stopRefresh();
        // adapterUsers and sortedUsers are now the same list until a search replaces adapterUsers.
        adapterUsers = sortedUsers;
        adapter.updateDatas(adapterUsers);
        setDefualtSelected();
    }

    /**
     * Checks every shortcut and sorted user whose id appears in defaultUsers, then rebuilds the
     * selection and chips. It runs after each load because each load brings new contact objects.
     */
    private void setDefualtSelected() {
        for (SortUser user : shortcutsUsers) {
            for (int i = 0; i < defaultUsers.size(); i++) {
                SortUser temp = defaultUsers.get(i);
                if (user.getUserId().equals(temp.getUserId())) {
                    user.setIsChecked(true);
                }
            }
        }
        for (SortUser user : sortedUsers) {
            for (int i = 0; i < defaultUsers.size(); i++) {
                SortUser temp = defaultUsers.get(i);
                if (user.getUserId().equals(temp.getUserId())) {
                    user.setIsChecked(true);
                }
            }
        }
        adapter_shortcuts.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        handlerSeleted();
        handlerSelectedView();
    }

    @Override
    public void onRefresh() {
        // Clears the selection and writes empty strings to both caches, so readCompany and
        // readPersons fetch again. The chain then reselects defaultUsers, which is now empty.
        removeAllSelected();
        companyDataCacheUtil.write("orgkey", "");
        personDataCacheUtil.write(currNo, "");
        readCompany();
    }

    @Override
    public void onLoadMore() {
    }

    boolean search = false;

    /**
     * 为ListView填充数据
     *
     * @param filterStr 查询字符串
     */
    private void filterData(String filterStr) {
        // Empty input restores sortedUsers and the header. Input of digits only searches phone
        // numbers by substring, so 138 matches any number containing it. Other input matches a
        // name substring, a full-spell prefix or a first-letter substring, ignoring case, so zs or
        // zhang finds a name whose initials are zs. Matches come from sortUsers, which still
        // includes shortcut users.
        adapterUsers = sortedUsers;
        if (TextUtils.isEmpty(filterStr)) {
            search = false;
            if (shortcutsUsers.size() > 0) {
                selectperson_header.setVisibility(View.VISIBLE);
            }
        } else {
            search = true;
            selectperson_header.setVisibility(View.GONE);
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            if (filterStr.matches("[0-9]+")) {
                for (SortUser sortModel : sortUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else {
                for (SortUser sortModel : sortUsers) {
                    String name = sortModel.getUserName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    if ((name != null && (name.contains(filterStr) || FirstLetterUtil.getFullSpell(name).toLowerCase(Locale.CHINESE).startsWith(filterStr.toLowerCase(Locale.CHINESE))))
                            || fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }

                }
                // 根据拼音来排列ListView里面的数据类
                Collections.sort(filterDateList, pinyinComparator);
                adapterUsers = filterDateList;
            }
            // Shortcut users shown in results take their checked state from the shortcut entry
            // with the same id, so header picks appear checked in the results.
            for (SortUser user : shortcutsUsers) {
                for (SortUser found : adapterUsers) {
                    if (user.getUserId().equals(found.getUserId())) {
                        found.setIsChecked(user.getIsChecked());
                    }
                }
            }
        }
        adapter.updateDatas(adapterUsers);
    }

    /**
     * 排列并重新拼装好联系人数据
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();
        tempSortUsers.clear();
        for (Iterator<SortUser> iterator = datas.iterator(); iterator.hasNext(); ) {
            SortUser sortuser = iterator.next();
            String userName = sortuser.getUserName();
            if (userName != null) {
                String pinyin = FirstLetterUtil.getFullSpell(userName);
                // A spelling of length 1 or less leaves the sort letters unset. Otherwise the
                // upper-cased first letter becomes the section, so zhang gives Z, and any
                // character outside A to Z gives #.
                if (pinyin.length() > 1) {

                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortuser.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortuser.setSortLetters("#");
                    }
                }
            }
            sortuser.setUserName(sortuser.getUserName());
            // These initials are what filterData matches for input such as zs.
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
        // The same comparator orders search results, so both lists follow one order.
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the company picker is handled; any other result keeps the
        // current organisation.
        if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            level = "3";
            // Reloads contacts for the new organisation without touching the company data or the
            // shortcut list.
            readPersons();
        }
    }

    /**
     * Linear scan by id; the label keeps its old text when no company matches.
     */
    private void setCompanyName(String currNo) {
        List<Company> companies = App.ctx.getCompanies();
        for (int i = 0; i < companies.size(); i++) {
            if (currNo.equals(companies.get(i).getId())) {
                company.setText(companies.get(i).getCompanyName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
