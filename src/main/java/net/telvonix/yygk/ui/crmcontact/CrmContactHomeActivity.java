/*
 * Shows the user's CRM contacts as a paged, searchable list fetched from the getCrmContactList
 * endpoint. onRefresh resets to page 1, and getCrmContactList posts the filter, page and limit.
 * parseResponse turns the JSON rows into CRMContactItem objects, replaces or extends the shared
 * rows list, advances page and notifies the adapter. requestSeq tags each request so that only the
 * newest response updates the screen. The header's add menu opens the create, card-scan, import
 * and export screens.
 */
package net.telvonix.yygk.ui.crmcontact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.CRMContactDetailActivity;
import net.telvonix.yygk.ui.crm.CRMContacts2LocalActivity;
import net.telvonix.yygk.ui.crm.CardScanActivity;
import net.telvonix.yygk.ui.crm.ContactAddActivity;
import net.telvonix.yygk.ui.crm.ShareUnifyActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PopupMenu;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.SimpleTextWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 联系人列表主页
 */

public class CrmContactHomeActivity extends BaseActivity implements XListView.IXListViewListener {
    ImageView crmcontact_search;
    ClearEditText crmcontact_home_search;
    XListView listView;
    /**
     * The adapter holds this same list object, so clearing or extending it here changes what the
     * list draws once setList is called.
     */
    ArrayList<CRMContactItem> rows = new ArrayList<>();
    CRMContactsAdapter_group adapter;
    HeaderLayout headerLayout;
    /**
     * Next page to request, starting at 1. parseResponse increments it after each applied page, so
     * onLoadMore fetches the following one.
     */
    int page = 1;
    int limit = 20;
    /**
     * Identifies the latest list request; responses to earlier requests are ignored.
     */
    int requestSeq = 0;
    /**
     * Updated on each keystroke but sent only when a request is made, so typing alone never
     * reloads the list.
     */
    String filter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmcontact_home);
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 from the server each time the screen returns to the foreground, including
        // on return from any screen opened here.
        onRefresh();
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("联系人");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the header's right image view, looked up by id inside
                // the header.
                View rightText = headerLayout.findViewById(R.id.right_im);
                showMenuPop(rightText);
            }
        });
    }

    private void initView() {
        crmcontact_home_search = (ClearEditText) findViewById(R.id.crmcontact_home_search);
        crmcontact_search = (ImageView) findViewById(R.id.crmcontact_search);
        crmcontact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        crmcontact_home_search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter = crmcontact_home_search.getText().toString();
            }
        });
        listView = (XListView) findViewById(R.id.crmcontact_home_listview);
        adapter = new CRMContactsAdapter_group(this, 1);
        adapter.setList(rows);
        listView.setAdapter(adapter);
        // Load-more starts off. parseResponse turns it on only when the server's total exceeds the
        // contacts requested so far.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        //点击条目
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions run one ahead of the indices in rows, so a tap at position
                // 1 opens rows.get(0).
                CRMContactItem contactItem = rows.get(position - 1);
                Intent intent = new Intent(CrmContactHomeActivity.this, CRMContactDetailActivity.class);
                intent.putExtra("CRMContactItem", contactItem);
                startActivity(intent);
            }
        });

        //数据为空时填充提示
        EmptyFiller.fill(this, listView, "暂无数据");
    }

    @Override
    public void onRefresh() {
        // With page back at 1, parseResponse clears rows before adding the result instead of
        // appending to it.
        page = 1;
        getCrmContactList();
    }

    @Override
    public void onLoadMore() {
        // Requests the page left by the last applied response, using whatever filter text is
        // current.
        getCrmContactList();
    }

    private void getCrmContactList() {
        showProgressDialog("正在加载数据……");
        // Each call takes a new sequence number. The callbacks compare it with requestSeq and drop
        // their response if a later request has started, for example when a pull-down refresh
        // overlaps the refresh from onResume.
        final int seq = ++requestSeq;
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("filter", filter);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        HttpUtils utils = new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("getCrmContactList"), params);
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCrmContactList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A stale response returns before closing the dialog or stopping the list
                // indicators, which leaves that work to the callback of the newest request.
                if (seq != requestSeq) {
                    return;
                }
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                String result = responseInfo.result;
                Log.e("result", "getCrmContactList = " + result);
                parseResponse(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (seq != requestSeq) {
                    return;
                }
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // On failure, rows and page stay unchanged, so a later load-more asks for the same
                // page again.
                Toast.makeText(CrmContactHomeActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponse(String result) {
        // An empty response leaves rows, page and the load-more state untouched.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Items are collected here and merged only after the loop finishes. A failure
                // part-way through therefore cannot leave rows half updated.
                ArrayList<CRMContactItem> parsed = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                // total is read as a string. If it is absent or not a number, parseInt throws and
                // the catch below skips the whole page.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // The check uses page before it is incremented. With limit 20 and total 45, page 1
                // gives 20 < 45 and page 2 gives 40 < 45, so load-more stays on; page 3 gives 60
                // >= 45 and turns it off.
                listView.setPullLoadEnable(page * limit >= total ? false : true);//设置是否显示加载更多
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    CRMContactItem infoBean = new CRMContactItem();
                    infoBean.crmno = itemObject.optString("crmno");
                    infoBean.clientcompanyname = itemObject.optString("clientcompanyname");
                    infoBean.contactno = itemObject.optString("contactno");
                    infoBean.name = itemObject.optString("name");
                    // Every row gets the same fixed sort and first letters, so nothing
                    // alphabetical is derived from the name.
                    infoBean.sortLetters = "123";
                    infoBean.firstLetters = "#";
                    infoBean.sex = itemObject.optString("sex");
                    infoBean.phone = itemObject.optString("phone");
                    infoBean.landline = itemObject.optString("landline");
                    infoBean.department = itemObject.optString("department");
                    infoBean.position = itemObject.optString("position");
                    infoBean.email = itemObject.optString("email");
                    infoBean.area = itemObject.optString("area");
                    infoBean.areaname = itemObject.optString("areaname");
                    infoBean.contactdegree = itemObject.optString("contactdegree");
                    infoBean.contactdegreename = itemObject.optString("contactdegreename");
                    infoBean.cardtime = itemObject.optString("cardtime");
                    infoBean.creatorid = itemObject.optString("creatorid");
                    infoBean.area = itemObject.optString("area");
                    infoBean.areaname = itemObject.optString("areaname");
                    infoBean.contactdegree = itemObject.optString("contactdegree");
                    infoBean.contactdegreename = itemObject.optString("contactdegreename");
                    parsed.add(infoBean);
                }
                if (page == 1) {//刷新
                    rows.clear();
                }
                // On later pages the items are appended, so rows holds every page loaded since the
                // last refresh.
                rows.addAll(parsed);
                page++;//设置加载页面
                // Passes the same list object again. Its effect is the notifyDataSetChanged call
                // inside setList.
                adapter.setList(rows);
            } catch (Exception e) {
                // Parse errors are swallowed with no toast. Rows are left as they were.
                e.printStackTrace();
            }
        }
    }

    //添加弹框
    private void showMenuPop(View textView) {
        // Converts the popup width of 150dp to pixels for the screen's density.
        int width = PixelUtils.dp2px(150);
        final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        items.add(new PopupMenuItem("xjlxr", -1, "手动创建", 0));
        items.add(new PopupMenuItem("mpsm", -1, "扫描名片", 0));
        items.add(new PopupMenuItem("drlxr", -1, "通讯录导入", 0));
        items.add(new PopupMenuItem("dclxr", -1, "导出联系人", 0));
        new PopupMenu().showPopupWindow(this, textView, width, 2, 0, 0 - PixelUtils.dp2px(5), items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each action is chosen by the item's code string, not its index, so reordering
                // the items above does not change what any entry does.
                if (items.get(position).no.equals("mpsm")) {
                    Intent intent = new Intent(CrmContactHomeActivity.this, CardScanActivity.class);
                    startActivity(intent);
                } else if (items.get(position).no.equals("xjlxr")) {//新建联系人
                    Intent intent = new Intent(CrmContactHomeActivity.this, ContactAddActivity.class);
                    startActivity(intent);
                } else if (items.get(position).no.equals("dclxr")) {//导出联系人
                    Intent intent = new Intent(CrmContactHomeActivity.this, CRMContacts2LocalActivity.class);
                    // Only the contacts loaded so far are exported, because rows holds just the
                    // pages fetched since the last refresh.
                    intent.putParcelableArrayListExtra("CRMContactItems", rows);
                    startActivityForResult(intent, 0);
                } else if (items.get(position).no.equals("drlxr")) {//导入联系人
                    Intent intent = new Intent(CrmContactHomeActivity.this, ShareUnifyActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

            }
        });
    }
}
