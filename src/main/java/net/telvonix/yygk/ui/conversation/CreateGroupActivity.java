/*
 * Lets the user pick contacts, either to create a group chat or to add people to a conversation,
 * depending on the "add" intent extra. onCreate binds the views and reads the stored organisation
 * id, then readCompany loads the company list from a cache or an HTTP POST. parseCompany posts
 * message 0 to handler, which runs readPersons to load that organisation's users in the same way.
 * parsePerson sorts the users by pinyin, keeps the active ones and shows them; the search box
 * narrows the shown list through filterData, and tapping an item toggles its check and
 * peopleCount. The header's right text then runs createGroup or addMembers with the adapter's
 * checked users.
 */
package net.telvonix.yygk.ui.conversation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.model.ConversationType;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.service.event.FinishEvent;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.ui.contact.CompanyList;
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

public class CreateGroupActivity extends ConversationBaseActivity implements XListView.IXListViewListener {

    /**
     * Request code for CompanyList; onActivityResult acts only on results for this code.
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
    TextView company;//选择的企业名称
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;

    /**
     * Organisation id that keys the person cache and is sent with the user request. onCreate
     * replaces the default with orgNo from the LoginUser preferences, and a CompanyList result
     * replaces it again.
     */
    private String currNo = "16";//默认企业id
    private String level = "3";//组织结构级别
    private CreateGroupAdapter adapter; //好友列表
    /**
     * Static, so each onCreate reassigns them and all instances share them; sortContacts and
     * filterData read them.
     */
    private static CharacterParser characterParser; //排序对象
    private static PinyinComparator pinyinComparator; // 根据拼音来排列ListView里面的数据类
    private List<SortUser> sortUsers = new ArrayList<>();//网络读取到的用户的集合
    private List<SortUser> sortedUsers = new ArrayList<>();//排序之后的集合
    /**
     * This same list object is handed to the adapter in setView, and parsePerson clears and
     * refills it in place rather than replacing it.
     */
    private List<SortUser> activeUsers = new ArrayList<>();//目的集合，所有激活的用户
    /**
     * Count of checked users, shown in the header as 确定(n); confirming is refused while it is 0.
     */
    private int peopleCount = 0;// 人数记录
    /**
     * Points either at activeUsers or at the latest filter result. Item clicks index into it, so
     * it must hold what the adapter is currently showing.
     */
    private List<SortUser> adapterUsers = new ArrayList<>();//适配adapter的集合

    /**
     * Set by setIsAdd; it selects the title text and whether confirming creates a group or adds
     * members.
     */
    private boolean isAdd;//是否是添加用户

    //手机号，公司信息首次请求后的缓存工具类
    DataCacheUtil companyDataCacheUtil, personDataCacheUtil;

    App app;

    private ConversationManager conversationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        ButterKnife.inject(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        conversationManager = ConversationManager.getInstance();
        app = (App) getApplicationContext();
        // The second argument is only a fallback for when LoginUser has no orgNo.
        currNo = getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("orgNo", "16");

        companyDataCacheUtil = new DataCacheUtil(this, "org");
        personDataCacheUtil = new DataCacheUtil(this, "contact");

        // setIsAdd must run before setView, because setView reads isAdd for the title and for the
        // confirm action.
        setIsAdd();
        setView();
        initEditText();
        // The refresh indicator stays visible until parsePerson or a failed request hides it.
        title.isShowRefresh(this, true);
        readCompany();
    }

    /**
     * 布局
     */
    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isAdd) {
            title.showTitle("添加群聊成员");
        } else {
            title.showTitle("创建群组");
        }
        title.isShowRightText(true);
        // The count starts at 0 here and is rewritten after every toggle and every reload.
        title.setRightText("确定(" + peopleCount + ")");

        title.setRightTextListener(new View.OnClickListener() {//点击右上角确定,即创建或添加群聊
            @Override
            public void onClick(View v) {
                // Blocks both the create path and the add path when nothing is checked.
                if (peopleCount == 0) {
                    Toast.makeText(CreateGroupActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                } else {
                    if (isAdd) {
                        addMembers();
                    } else {
                        View view = View.inflate(CreateGroupActivity.this, R.layout.creat_group_dialog, null);
                        final EditText editText = (EditText) view.findViewById(R.id.creatEt);
                        new AlertDialog.Builder(CreateGroupActivity.this).setView(view)
                                .setTitle("请输入群组名称")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() { //增加确定按钮
                                    public void onClick(DialogInterface dialog, int which) {
                                        String groupName = editText.getText().toString();
                                        // The name is passed as typed, so an empty name still
                                        // reaches createGroup.
                                        createGroup(groupName);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() { //增加取消按钮
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                    }
                }
            }
        });

        // Companies may not be loaded yet at this point; the label then keeps its layout text
        // until parseCompany sets it again.
        setCompanyName(currNo);
        companySelect.setOnClickListener(new View.OnClickListener() {//选择公司,进入CompanyList
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateGroupActivity.this, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // The adapter shares activeUsers, so the refills done by parsePerson are what it displays.
        adapter = new CreateGroupAdapter(this, activeUsers);//默认是全部的，放入总的集合
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击条目
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one higher than indexes in adapterUsers, the same offset
                // that the letter index adds back with setSelection(position + 1). For example, a
                // click at position 1 toggles adapterUsers.get(0).
                position = position - 1;
                // The list holds the same SortUser objects as activeUsers, even after filtering,
                // so a check made in a filtered view survives when the filter is cleared.
                if (!adapterUsers.get(position).getIsChecked()) {//没选中则选中
                    adapterUsers.get(position).setIsChecked(true);
                    peopleCount++;
                    title.setRightText("确定(" + peopleCount + ")");
                } else {
                    adapterUsers.get(position).setIsChecked(false);
                    // Keeps the count from going below zero.
                    if (peopleCount > 0) {
                        peopleCount--;
                    }
                    title.setRightText("确定(" + peopleCount + ")");
                }
                adapter.updateDatas(adapterUsers);//更新集合
            }
        });
        rightLetter.setTextView(dialog);
        rightLetter.setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position + 1);
                }
            }
        });
    }

    /**
     * 创建群组
     */
    private void createGroup(final String groupName) {
        // Checked users are read from the adapter, not from peopleCount, so an empty result only
        // logs and nothing is created.
        final List<String> checkedUsers = adapter.getCheckedUsers();
        if (checkedUsers.size() == 0) {
            Log.d("CreateGroupActivity", "checkedUsers.size()" + checkedUsers.size());
        } else {
            List<String> members = new ArrayList<String>();
            members.addAll(checkedUsers);
            // The confirm button is disabled for the whole request so that a second tap cannot
            // create a duplicate group. It is re-enabled only when filterException reports a
            // failure.
            title.setRightButtonEnable(false);
            final Intent intent = getIntent();
            // A "rows" extra means files were passed in; the group is then created as a file group
            // and the files are posted into it.
            if (intent.hasExtra("rows")) {
                conversationManager.createFileGroupConversation(members, groupName, new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(final AVIMConversation conversation, AVException e) {
                        boolean succeed = CreateGroupActivity.this.filterException(e);
                        if (succeed) {
                            // The name is set again through updateName, and the chat opens once
                            // this callback returns, whatever its exception.
                            conversationManager.updateName(conversation, groupName, new AVIMConversationCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (intent.hasExtra("rows")) {
                                        ArrayList<FileEntity> rows = intent.getParcelableArrayListExtra("rows");
                                        for (FileEntity fileEntity : rows) {
                                            // Each file goes out as an AVIMLocationMessage whose
                                            // attrs carry the file id, format and size and whose
                                            // text is the file name; sendMessage gets no callback,
                                            // so send results are not observed.
                                            AVIMLocationMessage avimLocationMessage = new AVIMLocationMessage();
                                            Map<String, Object> hashmap = new HashMap<>();
                                            hashmap.put("docId", fileEntity.fileno);
                                            hashmap.put("service", "ShowFileContent");
                                            hashmap.put("platform", "android");
                                            hashmap.put("type", "file");
                                            hashmap.put("format", fileEntity.fileext);
                                            hashmap.put("size", fileEntity.filesize);
                                            avimLocationMessage.setAttrs(hashmap);
                                            avimLocationMessage.setText(fileEntity.filename);
                                            conversation.sendMessage(avimLocationMessage, null);
                                        }
                                    }
                                    // The chat opens right after the sends are queued, without
                                    // waiting for them to finish.
                                    ChatRoomActivity.chatByConversation(CreateGroupActivity.this, conversation);
                                }
                            });
                        } else {
                            title.setRightButtonEnable(true);
                        }
                    }
                });
            } else {
                conversationManager.createGroupConversation(members, groupName, new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(final AVIMConversation conversation, AVException e) {
                        boolean succeed = CreateGroupActivity.this.filterException(e);
                        if (succeed) {
                            conversationManager.updateName(conversation, groupName, new AVIMConversationCallback() {
                                @Override
                                public void done(AVException e) {
                                    ChatRoomActivity.chatByConversation(CreateGroupActivity.this, conversation);
                                }
                            });
                        } else {
                            title.setRightButtonEnable(true);
                        }
                    }
                });
            }
        }
    }

    private void addMembers() {
        final List<String> checkedUsers = adapter.getCheckedUsers();
        // The spinner appears before the empty check, so it is shown even when the method only
        // finishes the screen.
        final ProgressDialog dialog = showSpinnerDialog();
        if (checkedUsers.size() == 0) {
            finish();
        } else {
            // A single chat cannot gain members, so a new group is created from the checked users
            // plus the chat's existing members.
            if (ConversationHelper.typeOfConversation(conv()) == ConversationType.Single) {
                List<String> members = new ArrayList<String>();
                members.addAll(checkedUsers);
                members.addAll(conv().getMembers());
                conversationManager.createGroupConversation(members, new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVException e) {
                        dialog.dismiss();
                        if (filterException(e)) {
                            EventBus eventBus = EventBus.getDefault();
                            FinishEvent finishEvent = new FinishEvent();
                            // FinishEvent is posted before the new chat opens, so that screens
                            // subscribed to it can close.
                            eventBus.post(finishEvent);
                            ChatRoomActivity.chatByConversation(CreateGroupActivity.this, conversation);
                        }
                    }
                });
            } else {
                // A group conversation gains the checked users directly, and this screen closes
                // after the success toast.
                conv().addMembers(checkedUsers, new AVIMConversationCallback() {
                    @Override
                    public void done(AVException e) {
                        dialog.dismiss();
                        if (filterException(e)) {
                            Utils.toast(R.string.conversation_inviteSucceed);
                            finish();
                        }
                    }
                });
            }
        }
    }

    private void initEditText() {
        // 根据输入框输入值的改变来过滤搜索
        clearEditText = (ClearEditText) findViewById(R.id.et_create_group);
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //搜索过滤条件
                filterData(s.toString());
            }
        });
    }

    private void filterData(String filterStr) {
        // Each search starts over from all active users, so narrowing never builds on a previous
        // filter.
        adapterUsers = activeUsers;//一来就先放入总的集合
        List<SortUser> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            adapter.updateDatas(adapterUsers);
        } else {
            filterDateList.clear();
            // A query made only of digits, such as "138", keeps users whose phone contains it; any
            // other query is matched against names.
            if (filterStr.matches("[0-9]+")) {//纯数字，认为搜索的是手机号
                for (SortUser sortModel : adapterUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else {//否则搜索所有
                for (SortUser sortModel : adapterUsers) {
                    String name = sortModel.getName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    // A name matches if it contains the query or if its pinyin starts with it,
                    // ignoring case; for example "zh" matches a name whose pinyin begins "Zhang".
                    if (name != null && (name.contains(filterStr) ||
                            characterParser.getSelling(name).toLowerCase(Locale.CHINESE)
                                    .startsWith(filterStr.toLowerCase(Locale.CHINESE)))) {
                        filterDateList.add(sortModel);
                    } else if (fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            }
            adapter.updateDatas(adapterUsers);
        }
    }

    /**
     * 读取展示公司信息
     */
    private void readCompany() {
        // The cache is used only while its age, divided by 60 twice, is at most 24 and the stored
        // text is not empty; onRefresh empties it to force the network path.
        if ((companyDataCacheUtil.computeTimeInerval() / 60 / 60) <= 24
                && !TextUtils.isEmpty(companyDataCacheUtil.read("orgkey"))) {
            parseCompany(companyDataCacheUtil.read("orgkey"));//解析缓存好的数据
        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), null, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // When a pull-to-refresh is running, the header indicator is hidden because
                    // the list shows its own.
                    if (xListView.getPullRefreshing()) {//如果是上拉刷新
                        title.isShowRefresh(CreateGroupActivity.this, false);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    parseCompany(result);//解析集合
                    // The raw response is cached under orgkey, so the next read within the window
                    // skips the request.
                    companyDataCacheUtil.write("orgkey", result);
                    xListView.stopRefresh();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    xListView.stopRefresh();
                    title.isShowRefresh(CreateGroupActivity.this, false);
                    Toast.makeText(CreateGroupActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 解析展示公司信息
     *
     * @param result
     */
    private void parseCompany(String result) {
        app.setCompanies(ReadNetData.parseJsonToCom(result));//维护公司列表的集合
        setCompanyName(currNo);//默认展示当前公司
        // Loading people only after companies are parsed keeps readPersons from running before
        // company data exists.
        handler.sendEmptyMessage(0);//刷新数据
    }

    /**
     * Bound to the thread that creates the activity, so readPersons runs on the UI thread. Message
     * 0 is the only one it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
                case 0:
                    readPersons();
                    break;
            }
        }
    };

    /**
     * 从网络读取数据
     */
    private void readPersons() {
        // The person cache is keyed by currNo, so each organisation keeps its own cached response
        // under the same age rule as the company cache.
        if ((personDataCacheUtil.computeTimeInerval() / 60 / 60) <= 24
                && !TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {
            parsePerson(personDataCacheUtil.read(currNo));//解析缓存好的数据
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("currNo", currNo);
            // The level sent here is always the literal "3".
            params.addBodyParameter("level", "3");
            httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // parsePerson stops the refresh and hides the indicator, so success needs no
                    // separate cleanup here.
                    parsePerson(result);//解析集合
                    personDataCacheUtil.write(currNo, result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    xListView.stopRefresh();
                    title.isShowRefresh(CreateGroupActivity.this, false);
                    Toast.makeText(CreateGroupActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 解析展示数据
     *
     * @param result
     */
    private void parsePerson(String result) {
        sortUsers.clear();
        sortedUsers.clear();
        activeUsers.clear();
        // sortUsers is replaced with the new parse, and sortedUsers is replaced by the sorted
        // copy. Only activeUsers keeps its identity, because the adapter holds it.
        sortUsers = ReadNetData.parseJsonToList(result, "users");
        if (sortUsers.size() > 0) {
            sortedUsers = sortContacts(sortUsers);
            for (SortUser user : sortedUsers) {
                // Only users whose cloudSta is "1" are kept.
                if (user.getCloudSta().equals("1")) {//选出激活了cloudSta的用户
                    activeUsers.add(user);
                }
            }
        }
        // Any search filter is dropped, so adapterUsers again lines up with what the adapter
        // shows.
        adapterUsers = activeUsers;//只显示激活的用户
        xListView.stopRefresh();
        // The count goes back to 0 because a new user list replaces the one whose checks it
        // counted.
        peopleCount = 0;
        title.setRightText("确定(" + peopleCount + ")");
        adapter.updateDatas(activeUsers);//更新数据,只显示激活的用户
        title.isShowRefresh(this, false);
    }

    @Override
    public void onRefresh() {
        // Empty strings fail the isEmpty test in readCompany and readPersons, so both reload from
        // the network.
        companyDataCacheUtil.write("orgkey", "");
        personDataCacheUtil.write(currNo, "");
        readCompany();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Sets each user's sort letter to the upper-case first pinyin letter, or "#" when that letter
     * is not A to Z. For example, a name whose pinyin starts with "z" sorts under "Z". Users with
     * a null or empty name get no sort letter. The list is then ordered by PinyinComparator.
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();
        tempSortUsers.clear();
        for (SortUser sortuser : datas) {
            String userName = sortuser.getName();
            if (!TextUtils.isEmpty(userName)) {
                String sortString = characterParser.getSelling(userName).substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortuser.setSortLetters(sortString.toUpperCase());
                } else {
                    sortuser.setSortLetters("#");
                }
            }
            sortuser.setName(sortuser.getName());
            // 汉字 首字母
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
        // Sorting happens in a new list, but the SortUser objects are the same ones passed in.
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the CompanyList request with result code 10 changes the organisation; any other
        // result leaves the current list in place.
        if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            level = "3";
            title.isShowRefresh(this, true);

            // Posts message 0 to reload people for the new currNo without reloading the company
            // list.
            handler.sendEmptyMessage(0);//重新刷新数据
        }
    }

    /**
     * 根据ID查找当前公司名
     * @param currNo
     */
    private void setCompanyName(String currNo) {
        // Checks every company; when none has this id the label keeps its previous text, and when
        // several do, the last one wins.
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    @Override
    protected void onConvChanged(AVIMConversation conv) {

    }

    /**
     * 根据add参数来判断是创建群聊还是添加群聊成员
     */
    private void setIsAdd() {
        // isAdd becomes true only when the extra equals "add"; a missing extra, an empty one or
        // any other value means create.
        String add = getIntent().getStringExtra("add");
        if (add != null && !add.equals("")) {
            isAdd = add.equals("add");
        } else {
            isAdd = false;
        }
    }

    /**
     * 组织从网络获取数据
     *
     * @param isCompany
     * @return
     */
    private String getUrl(boolean isCompany) {
        // Builds the request URL from the ip and port saved in the address preferences. isCompany
        // chooses the organisation-list path used by readCompany, and false chooses the path that
        // readPersons posts to.
        SharedPreferences sharedPreferences = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isCompany) {
            tempUrl = "http://" + tempIp +
                    ":" + tempPort + "/Liems/webservice/orginfo";
        } else {
            tempUrl = "http://" + tempIp +
                    ":" + tempPort + "/Liems/webservice/orgnaizinfo";
        }
        return tempUrl;
    }
}
