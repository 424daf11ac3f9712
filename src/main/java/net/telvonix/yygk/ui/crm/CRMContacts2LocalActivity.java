/*
 * Lets the user tick CRM contacts, passed in the "CRMContactItems" extra, and writes the ticked
 * ones into the device address book. On start, PhoneAsyncTask reads every phone entry on the
 * device into localrows as a name plus a digits-only number. Tapping a row flips its ck flag and
 * keeps num as the count of ticks, and the header button runs export2local only when num is
 * non-zero. Each export skips items whose name and reduced number already appear in localrows.
 * Each successful insert is added to localrows, so a second press does not create duplicates.
 */
package net.telvonix.yygk.ui.crm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;

/**
 * 导出联系人到通信录页面
 */
public class CRMContacts2LocalActivity extends BaseActivity {

    private XListView listview;

    private CRMContacts2LocalAdapter mAdapter;
    private List<CRMContactItem> rows = new ArrayList<CRMContactItem>();
    /**
     * Device contacts used for duplicate checks. It is empty until PhoneAsyncTask finishes, so an
     * export before then treats every item as new.
     */
    private List<SortUser> localrows = new ArrayList<SortUser>();
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;
    /**
     * Number of rows ticked by tapping in this screen; each tap moves it up or down by one.
     */
    private int num = 0;
    /**
     * Set by addtoContact when any insert fails during the current export, and reset at the start
     * of each export.
     */
    private boolean saveFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectselect_activity_layout);

        rows = getIntent().getParcelableArrayListExtra("CRMContactItems");

        initHeaderView();
        initListView();
        // Scans the device address book off the main thread, and its result replaces localrows
        // when done.
        new PhoneAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("导出联系人");
        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (num == 0) {
                    myToast = Toast.makeText(CRMContacts2LocalActivity.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    export2local();
                }
            }
        });
    }

    private void export2local() {
        saveFailed = false;
        // Only ticked items are written, one after another, on the calling thread.
        for (CRMContactItem item : rows) {
            if (item.ck && !isExist(item)) {
                addtoContact(item);
            }
        }
        // addtoContact catches its own failures and records them in saveFailed.
        Toast.makeText(CRMContacts2LocalActivity.this, saveFailed ? "保存到手机通信录失败" : "保存到手机通信录成功", Toast.LENGTH_SHORT).show();
    }

    private void addtoContact(CRMContactItem item) {
        long contactid = -1;
        try {
            //添加联系人，在raw_contacts表中获取联系人ID
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            // Inserting empty values creates a bare raw contact, and its new row id links the data
            // rows below. A null result makes parseId throw, which leaves contactid at -1 so the
            // catch deletes nothing.
            contactid = ContentUris.parseId(resolver.insert(uri, values));
            //姓名 在data表中填写姓名记录
            uri = Uri.parse("content://com.android.contacts/data");
            values.put(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, contactid);
            values.put(ContactsContract.RawContacts.Data.MIMETYPE, "vnd.android.cursor.item/name");
            // For the name MIME type, data1 holds the display name. For the phone and email rows
            // below, it holds the number and the address.
            values.put("data1", item.name);
            resolver.insert(uri, values);

            //手机
            values.clear();
            values.put(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, contactid);
            values.put(ContactsContract.RawContacts.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            values.put("data1", item.phone);
            resolver.insert(uri, values);
            //邮件
            values.clear();
            values.put(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, contactid);
            values.put(ContactsContract.RawContacts.Data.MIMETYPE, "vnd.android.cursor.item/email_v2");
            values.put("data1", item.email);
            resolver.insert(uri, values);
            values.clear();

            // Recorded only after every insert succeeds, so isExist skips this item on later
            // exports. The phone is stored reduced in the same way as the scanned device numbers.
            SortUser sortUser = new SortUser();
            sortUser.setName(item.name);
            sortUser.setPhone(getNumber(item.phone));
            localrows.add(sortUser);
        } catch (Exception e) {
            e.printStackTrace();
            saveFailed = true;
            // Only a positive id means a raw contact row was created and can be removed.
            if (contactid > 0) {
                // Remove the partly written raw contact.
                try {
                    getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactid), null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private boolean isExist(CRMContactItem item) {
        boolean exist = false;
        for (int i = 0; i < localrows.size(); i++) {
            SortUser sortUser = localrows.get(i);
            // Name and phone must both match exactly. Device phones were reduced by getNumber to
            // digits, at most 11, and item.phone is reduced the same way before comparing.
            if (item.name.equals(sortUser.getName()) && getNumber(item.phone).equals(sortUser.getPhone())) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.projectselect_list);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        mAdapter = new CRMContacts2LocalAdapter(this);
        mAdapter.setList(rows);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions run one ahead of rows indices, so position 1 toggles rows.get(0).
                rows.get(position - 1).ck = !rows.get(position - 1).ck;
                if (rows.get(position - 1).ck) {
                    num += 1;
                } else {
                    num -= 1;
                }
                // Setting the same list again notifies the adapter, so the check boxes redraw.
                mAdapter.setList(rows);
            }
        });
    }

    /**
     * Concatenates every run of digits in arg, then drops leading digits until at most 11 remain,
     * keeping the last 11. For example, "+86 138-0013-8000" gives "8613800138000", which is 13
     * digits, and trimming two from the front gives "13800138000".
     */
    private String getNumber(String arg) {
        StringBuffer result = new StringBuffer();
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(arg);
        while (matcher.find()) {
            result.append(matcher.group());
        }
        while (result.length() > 11) {
            result.deleteCharAt(0);
        }
        return result == null ? "" : result.toString();
    }

    public class PhoneAsyncTask extends AsyncTask<Void, Void, List<SortUser>> {
        @Override
        protected List<SortUser> doInBackground(Void... voids) {
            // This local list shadows the activity's rows field and holds only device entries.
            List<SortUser> rows = new ArrayList<SortUser>();
            //循环读取联系人
            ContentResolver resolver = getContentResolver();
            // The phone data table has one row per number, so a contact with two numbers yields
            // two entries with the same name.
            Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                //姓名
                SortUser sortUser = new SortUser();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                sortUser.setName(name);
                //手机号
                String phone = getNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // Entries whose number contains no digits are left out.
                if (!TextUtils.isEmpty(phone)) {
                    sortUser.setPhone(phone);
                    rows.add(sortUser);
                }
            }
            cursor.close();
            return rows;
        }

        @Override
        protected void onPostExecute(List<SortUser> sortUsers) {
            progressDialog.dismiss();
            // Replaces the whole list rather than merging, which drops anything export2local added
            // to the old list before the scan finished.
            localrows = sortUsers;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and reused if the task runs again.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(CRMContacts2LocalActivity.this);
            }
            progressDialog.show();
        }
    }
}
