/*
 * Loads the device's phone contacts in the background, normalises each number, groups and sorts
 * them by the first letter of the name's spelling, and lets the user search and check contacts to
 * import. rows holds the full sorted list and adapterrows the list on screen, which is either rows
 * or a filtered copy. Both share the same item objects, so ck flags set through one are seen
 * through the other. With type 1 a click replaces the previous choice and confirm opens
 * ContactAddActivity; with type 2 clicks toggle many contacts and confirm opens
 * CustomerAddActicity. The checked items are passed on as a parcelable list.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.FirstLetterUtil;
import net.telvonix.yygk.util.SimpleTextWatcher;

/**
 * 通信录导入界面
 */

public class ShareUnifyActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;

    private ListView listview;
    private ShareUnifyAdapter mAdapter;

    // 完整表格增加汉字首字母
    private List<CRMContactItem> rows=new ArrayList<CRMContactItem>();
    /**
     * Rebuilt from rows on each confirm tap and sent as the reslutUsers extra.
     */
    private ArrayList<CRMContactItem> reslutUsers=new ArrayList<CRMContactItem>();
    /**
     * The list the adapter currently shows; click positions and singleSelect are indexes into it,
     * not into rows.
     */
    private List<CRMContactItem> adapterrows=new ArrayList<CRMContactItem>();
    private Toast myToast = null;
    CustomProgressDialog progressDialog = null ;
    private App app;
    private ClearEditText clearEditText;
    /**
     * Number of checked contacts, shown in the confirm label; in type 1 it stays at 0 or 1.
     */
    private int peopleCount = 0;
    /**
     * 1 for single choice into a contact form, 2 (the default) for multiple choice into a customer
     * form; read from the intent in onCreate.
     */
    private int type=2;
    /**
     * Index in adapterrows of the single checked contact in type 1, or -1 when none is checked.
     */
    private int singleSelect=-1;

    // 根据拼音来排列ListView里面的数据类
    MyPinyinComparator pinyinComparator = new MyPinyinComparator();

    /**
     * Orders by section letter, with "@" before everything and "#" after everything, and otherwise
     * by plain string order. For example, "#" against "B" returns 1, placing the # group at the
     * end. Equal letters compare as 0, so the stable Collections.sort keeps the previous order
     * within a section.
     */
    public class MyPinyinComparator implements Comparator<CRMContactItem> {
        @Override
        public int compare(CRMContactItem o1, CRMContactItem o2) {
            if (o1.sortLetters.equals(o2.sortLetters))
            {
                return 0;
            }
            if (o1.sortLetters.equals("@")|| o2.sortLetters.equals("#"))
            {
                return -1;
            }else if(o1.sortLetters.equals("#")|| o2.sortLetters.equals("@"))
            {
                return 1;
            }else {
                return o1.sortLetters.compareTo(o2.sortLetters);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareunify_activity);
        // Created here, so the null check in onPreExecute finds it already set.
        progressDialog=new CustomProgressDialog(this);
        type=getIntent().getIntExtra("type",2);
        app = (App) getApplication();
        initHeaderView();
        initView();

        initEditText();

        // Contacts load off the main thread; the list stays empty until onPostExecute hands the
        // sorted result to the adapter.
        new PhoneAsyncTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including opening the next form from the confirm button, closes this screen,
        // so going back from that form does not return here.
        finish();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("通信录导入");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        // The label shows the running count; type 1 clicks replace it with a plain label.
        mHeaderLayout.setRightText("确定(" + peopleCount + ")");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is checked, so warn and stay.
                if (peopleCount == 0) {
                    Toast.makeText(ShareUnifyActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent=new Intent();
                    // In type 1 the client number, client name and opportunity number from the
                    // launching intent are forwarded, the first two under the new keys clientno
                    // and clientname.
                    if (type==1) {
                        intent.setClass(ctx, ContactAddActivity.class);
                        if (getIntent().hasExtra("crmno"))
                            intent.putExtra("clientno",getIntent().getStringExtra("crmno"));
                        if (getIntent().hasExtra("clientcompanyname"))
                            intent.putExtra("clientname",getIntent().getStringExtra("clientcompanyname"));
                        if (getIntent().hasExtra("saleopportunitiesno"))
                            intent.putExtra("saleopportunitiesno",getIntent().getStringExtra("saleopportunitiesno"));
                    }else if (type==2){
                        intent.setClass(ctx, CustomerAddActicity.class);
                    }
                    // Collected from rows rather than adapterrows, so contacts checked before a
                    // search filter was applied are still included.
                    reslutUsers.clear();
                    for (int i=0;i<rows.size();i++){
                        if (rows.get(i).ck)
                            reslutUsers.add(rows.get(i));
                    }
                    intent.putParcelableArrayListExtra("reslutUsers",reslutUsers);
                    startActivity(intent);

                }
            }
        });
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.shareunify_list);
        // rows is still empty here; the adapter shares this reference until PhoneAsyncTask
        // replaces it.
        adapterrows=rows;
        mAdapter = new ShareUnifyAdapter(this, adapterrows);
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice unchecks the previous row and checks the clicked one, so
                // peopleCount ends at 1 even when the same row is tapped twice.
                if (type==1) {
                    if (singleSelect!=-1) {
                        adapterrows.get(singleSelect).ck=false;
                        peopleCount--;
                    }
                    singleSelect=i;
                    adapterrows.get(singleSelect).ck=true;
                    peopleCount++;
                    mHeaderLayout.setRightText("确定");
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Multiple choice toggles the clicked row; the guard below keeps the count
                    // from going below zero.
                    if (!adapterrows.get(i).ck) {
                        adapterrows.get(i).ck=true;
                        peopleCount++;
                        mHeaderLayout.setRightText("确定(" + peopleCount + ")");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        adapterrows.get(i).ck=false;
                        if (peopleCount>0)
                            peopleCount--;
                        mHeaderLayout.setRightText("确定(" + peopleCount + ")");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initEditText() {
        clearEditText = (ClearEditText) findViewById(R.id.shareunify_search);
        // 根据输入框输入值的改变来过滤搜索
        clearEditText.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The single-choice index points into the list about to be replaced, so the choice
                // is dropped before filtering.
                if (singleSelect!=-1){
                    adapterrows.get(singleSelect).ck=false;
                    peopleCount--;
                    singleSelect=-1;
                }
                filterData(s.toString());
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter shows the full list again, with any checks still set.
        if (TextUtils.isEmpty(filterStr)) {
            adapterrows = rows;
            mAdapter.updateDatas(adapterrows);
        } else {
            List<CRMContactItem> filterDateList = new ArrayList<CRMContactItem>();
            filterDateList.clear();
            // All-digit input matches anywhere inside the stored number, for example 138 matches
            // 13812345678.
            if (filterStr.matches("[0-9]+")) {
                for (CRMContactItem sortModel : rows) {
                    String num = sortModel.phone;
                    if (num.contains(filterStr))
                    {
                        filterDateList.add(sortModel);
                    }
                }
                adapterrows = filterDateList;
                mAdapter.updateDatas(adapterrows);
            } else {

                for (CRMContactItem sortModel : rows) {
                    String name = sortModel.name;
                    String fisrtLetter = sortModel.firstLetters;
                    // Otherwise a contact matches when its name contains the text, when its full
                    // spelling starts with the text ignoring case, or when its first-letter string
                    // contains the text ignoring case.
                    if (name != null && (name.contains(filterStr) || FirstLetterUtil.getFullSpell(name).toLowerCase(Locale.CHINESE).startsWith(filterStr.toLowerCase(Locale.CHINESE)))
                            || fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE)))
                        filterDateList.add(sortModel);
                }
                // 根据a-z进行排序
                Collections.sort(filterDateList, pinyinComparator);
                adapterrows = filterDateList;
                mAdapter.updateDatas(adapterrows);
            }
        }
    }

    private void test() {
        // Fills rows with three sample contacts, sorts them and shows them in place of the device
        // contacts.
        CRMContactItem sortUser = new CRMContactItem();
        sortUser.name = "李四";
        sortUser.phone = "12345678911";
        rows.add(sortUser);

        CRMContactItem sortUser1 = new CRMContactItem();
        sortUser1.name = "张三";
        sortUser1.phone = "12345678912";
        rows.add(sortUser1);

        CRMContactItem sortUser2 = new CRMContactItem();
        sortUser2.name = "王五";
        sortUser2.phone = "12345678913";
        rows.add(sortUser2);

        rows = sortContacts(rows);
        adapterrows = rows;
        mAdapter.updateDatas(adapterrows);
    }

    private String getNumber(String arg) {
        // Joins every run of digits and keeps only the last 11. For example, "+86 139 1234 5678"
        // gives 8613912345678, whose first two digits are dropped to leave 13912345678. Input with
        // no digits gives an empty string, which the loader skips.
        StringBuffer result = new StringBuffer();
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(arg);
        while (matcher.find()) {
            result.append(matcher.group());
        }
        while (result.length() > 11) {
            result.deleteCharAt(0);
        }
        if (result == null) {
            return "";
        } else {
            return result.toString();
        }
    }

    private List<CRMContactItem> sortContacts(List<CRMContactItem> datas) {
        // Sets sortLetters and firstLetters on each item in place, then returns a new list sorted
        // with pinyinComparator; the input list keeps its own order.
        List<CRMContactItem> sortUsers = new ArrayList<CRMContactItem>();
        sortUsers.clear();
        for (CRMContactItem sortuser : datas) {
            String userName = sortuser.name;
            if (userName != null) {
                // The section key is the uppercased first letter of the name's full spelling.
                // Anything outside A–Z, or an empty name, goes under "#".
                String sortString = userName.isEmpty() ? "#" : FirstLetterUtil.getFullSpell(userName).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortuser.sortLetters = sortString.toUpperCase();
                } else {
                    sortuser.sortLetters = "#";
                }
            }
            sortuser.name = sortuser.name;
            // firstLetters feeds the search in filterData.
            String firstletter = FirstLetterUtil.getFirstSpell(userName);
            sortuser.firstLetters = firstletter;
            sortuser.position=sortuser.position;
            sortuser.phone=sortuser.phone;
            sortUsers.add(sortuser);
        }
        // 根据a-z进行排序源数据
        Collections.sort(sortUsers, pinyinComparator);
        return sortUsers;
    }

    /**
     * Reads phone numbers from the contacts provider off the main thread and delivers the sorted
     * list to the UI thread.
     */
    public class PhoneAsyncTask extends AsyncTask<Void, Void, List<CRMContactItem>> {

        @Override
        protected List<CRMContactItem> doInBackground(Void... params) {
            // This local list shadows the field rows; the field is replaced only in onPostExecute
            // on the main thread.
            List<CRMContactItem> rows = new ArrayList<CRMContactItem>();
            // Phone.CONTENT_URI has one row per phone number, so a contact with several numbers
            // appears several times.
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                CRMContactItem sortUser = new CRMContactItem();
                sortUser.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String num = getNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // Rows whose number holds no digits are skipped.
                if (!TextUtils.isEmpty(num)) {
                    sortUser.phone = num;
                    rows.add(sortUser);
                }
            }
            cursor.close();
            return sortContacts(rows);
        }

        @Override
        protected void onPostExecute(List<CRMContactItem> users) {
            progressDialog.dismiss();
            // Replacing rows and adapterrows together keeps clicks, search and the confirm button
            // working on the loaded list.
            rows = users;
            adapterrows = rows;
            mAdapter.updateDatas(adapterrows);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(ShareUnifyActivity.this);
            }
            progressDialog.show();
        }
    }

}
