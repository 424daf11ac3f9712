/*
 * Searches the server for customers or contacts and shows the results page by page in one list. A
 * type chooser sets type (1 for customers, 2 for contacts), and getData resets paging and swaps in
 * the matching adapter. getDataFromService then posts type, search text, page and limit, and
 * parseResponse appends rows to rows_crm or rows_contact and advances page. requestSeq drops
 * replies from superseded requests, and a showing progress dialog blocks new requests. Tapping a
 * row opens a customer or contact detail screen, while the customer adapter's own callback opens a
 * work record form.
 */
package net.telvonix.yygk.ui.crm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.entity.SpinnerSelectedInfo;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SpinnerValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRMSearchActivity extends BaseActivity implements XListView.IXListViewListener
{

    private static final String TAG = "CRMSearchActivity";

    TextView crmsearch_type;//类型

    private XListView listview;
    private EditText crmsearch_content;

    private ImageView crmsearch_search;
    private HeaderLayout mHeaderLayout;
    private ProgressDialog progressDialog;
    private App app;
    /**
     * Only the list matching the current type is filled; getData clears both before every fresh
     * search.
     */
    private ArrayList<CRMEntity> rows_crm = new ArrayList<>();
    private ArrayList<CRMContactItem> rows_contact = new ArrayList<>();
    private CRMHomeAdapter adapter_crm;
    private CRMContactsAdapter adapter_contact;
    /**
     * One-based page to request next; getData resets it to 1 and parseResponse increments it after
     * each parsed reply.
     */
    private int page = 1;
    private int limit = 10;
    private Toast myToast = null;
    /**
     * Bumped for every request sent; a reply is handled only if its captured number still equals
     * this value.
     */
    private int requestSeq = 0;
    ArrayList<SpinnerSelectedInfo> spinnerSelectList = new ArrayList<>();
    /**
     * 1 means customer search, any other value means contact search; it is set from the chooser's
     * selected code.
     */
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmsearch_activity_layout);
        app = (App) getApplication();
        initProgress();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning from a detail screen reruns the search from page 1
        // with the current text and type.
        getData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides a pending network-error toast so it does not linger over the next screen.
        if (myToast != null) myToast.cancel();
    }

    private void initHeaderView()
    {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("客户搜索");//根据类型目的不同，显示不同的标题，此出设置默认标题
        crmsearch_search = (ImageView) findViewById(R.id.crmsearch_search);
        crmsearch_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getData();
            }
        });
        crmsearch_type = (TextView) findViewById(R.id.crmsearch_type);
        crmsearch_content = (EditText) findViewById(R.id.crmsearch_content);
        initSinnerData();
    }

    private void initListView()
    {
        listview = (XListView) findViewById(R.id.crmsearch_list);
        // Pull-to-refresh stays off; pull-to-load is switched on later by parseResponse only while
        // more rows remain on the server.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);

        adapter_crm = new CRMHomeAdapter(this, new CRMHomeAdapter.ItemClickListener()
        {
            @Override
            public void click(int position, int type)
            {
                Intent intent = new Intent();
                intent.setClass(CRMSearchActivity.this, WorkrecordAddActivity.class);
                intent.putExtra("edit", false);
                intent.putExtra("clientno", rows_crm.get(position).crmno);
                intent.putExtra("clientname", rows_crm.get(position).clientname);
                intent.putExtra("attribute", rows_crm.get(position).attribute);
                startActivity(intent);
            }
        });
        listview.setAdapter(adapter_crm);

        adapter_contact = new CRMContactsAdapter(this, 1);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // List positions here are one ahead of data indices, so position - 1 selects the
                // tapped row.
                Intent intent = new Intent();
                if (type == 1)
                {
                    intent.setClass(CRMSearchActivity.this, CRMDetailActivity.class);
                    intent.putExtra("crmno", rows_crm.get(position - 1).crmno);//客户编号
                    intent.putExtra("following", rows_crm.get(position - 1).following);
                    intent.putExtra("authority", 1);
                    startActivity(intent);
                } else
                {
                    CRMContactItem contactItem = rows_contact.get(position - 1);
                    intent.setClass(CRMSearchActivity.this, CRMContactDetailActivity.class);
                    intent.putExtra("CRMContactItem", contactItem);
                    startActivity(intent);
                }
            }
        });
    }

    private void initSinnerData()
    {
        SpinerPopWindow typeSpinerPopWindow;

        ArrayList<SpinerPopWindow> spinnerlist = new ArrayList<>();


        typeSpinerPopWindow = new SpinerPopWindow(this);
        spinnerlist.add(typeSpinerPopWindow);
        // The only selector entry: codes "1" and "2" pair with the customer and contact labels,
        // and the chosen code becomes type.
        spinnerSelectList.add(new SpinnerSelectedInfo("projecttype", crmsearch_type, new String[]{"1", "2"}, new String[]{"客户", "联系人"}));

        SpinnerValue spinnerValue = new SpinnerValue(this, spinnerlist, spinnerSelectList);
        spinnerValue.setCallBack(new SpinnerValue.ValueCallBack()
        {
            @Override
            public void onSelect(int position_list, int position_select)
            {
                // Only one selector is registered, so index 0 is the type chooser.
                if (position_list == 0)
                {
                    // Picking the second label sets type to 2 and the title to that label plus the
                    // search suffix, then searches again.
                    type = Integer.parseInt(spinnerSelectList.get(position_list).no_results.get(position_select));
                    mHeaderLayout.showTitle(spinnerSelectList.get(position_list).name_results.get(position_select) + "搜索");
                    getData();
                }
            }

            @Override
            public void handlerDate()
            {

            }
        });
        spinnerValue.initSpinnerdata();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh()
    {
        getData();
    }

    private void getData()
    {
        // A new search discards earlier pages so results from another query or type are never
        // mixed in.
        page = 1;
        rows_contact.clear();
        rows_crm.clear();
        // The list shows whichever adapter matches type; the other adapter keeps whatever it was
        // last given.
        if (type == 1)
        {
            listview.setAdapter(adapter_crm);
        } else
        {
            listview.setAdapter(adapter_contact);
        }
        getDataFromService();
    }

    @Override
    public void onLoadMore()
    {
        // Unlike getData, page and the row lists are kept, so the next page is appended to what is
        // shown.
        getDataFromService();
    }

    private void getDataFromService()
    {
        if (myToast != null)
            myToast.cancel();
        //避免重复加载
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
            // Captured per request so the callbacks can tell whether a newer request has started
            // since this one.
            final int seq = ++requestSeq;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            params.addBodyParameter("type", type + "");
            params.addBodyParameter("content", crmsearch_content.getText().toString());
            params.addBodyParameter("page", Integer.toString(page));
            params.addBodyParameter("limit", Integer.toString(limit));

            HttpRequestLog.e(TAG, app.getUrl("searchCRMList"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchCRMList"), params, new RequestCallBack<String>()
            {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    // A stale reply is ignored entirely, including its dialog and list-state
                    // updates, because the newer request owns them.
                    if (seq != requestSeq) return;
                    progressDialog.dismiss();
                    Log.e("result", "searchCRMList = " + responseInfo.result);
                    parseResponse(responseInfo.result);
                    // Ends any pull animation whether or not the reply parsed.
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }

                @Override
                public void onFailure(HttpException e, String s)
                {
                    if (seq != requestSeq) return;
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    progressDialog.dismiss();
                    myToast = Toast.makeText(CRMSearchActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                    myToast.show();
                }
            });
        }
    }

    private void parseResponse(String responseInfo)
    {
        if (!TextUtils.isEmpty(responseInfo))
        {
            try
            {
                JSONObject jo = new JSONObject(responseInfo);
                // optString yields an empty string for a missing total, and parseInt then throws;
                // the catch below skips the whole reply, so no rows are added and page stays
                // unchanged.
                int total = Integer.parseInt(jo.optString("total"));
                // With limit 10 and total 25, loading stays on after pages 1 and 2 (10 and 20 are
                // below 25) and turns off after page 3 (30 is not).
                listview.setPullLoadEnable((page * limit) < total);
                // A missing rows array gives null, which makes the parse methods throw inside
                // their own try blocks; page still advances afterwards.
                JSONArray ja = jo.optJSONArray("rows");
                if (type == 1)
                {
                    parseCRM(ja);
                } else
                {
                    parseContacts(ja);
                }
                // Advanced only after a reply with a valid total, so the next load-more asks for
                // the following page.
                page++;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void parseCRM(JSONArray ja)
    {
        try
        {
            // A bad element ends the loop early, but rows already added are kept and the adapter
            // is not updated.
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jo = ja.getJSONObject(i);
                CRMEntity infoBean = new CRMEntity();
                infoBean.crmno = jo.optString("crmno");
                infoBean.clientname = jo.optString("clientcompanyname");
                infoBean.clientaddress = jo.optString("clientaddress");
                infoBean.clientphone = jo.optString("clientphone");
                infoBean.lastvisittime = jo.optString("lastvisittime");
                infoBean.lastvisitnum = jo.optString("lastvisitnum");
                infoBean.following = jo.optString("following");
                infoBean.latlong = jo.optString("latlong");
                infoBean.distance = jo.optString("distance");
                infoBean.attribute = jo.optString("attribute");
                // Every search result gets type 0 on the entity.
                infoBean.type = 0;
                rows_crm.add(infoBean);
            }
            // The adapter is given the whole accumulated list each time, not just the new page.
            adapter_crm.setList(rows_crm);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void parseContacts(JSONArray ja)
    {

        try
        {
            // Same rules as parseCRM: a failing element stops the loop and skips the adapter
            // update.
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jo = ja.getJSONObject(i);
                CRMContactItem infoBean = new CRMContactItem();
                infoBean.crmno = jo.optString("crmno");
                infoBean.clientcompanyname = jo.optString("clientcompanyname");
                infoBean.contactno = jo.optString("contactno");
                infoBean.name = jo.optString("name");
                infoBean.sex = jo.optString("sex");
                infoBean.phone = jo.optString("phone");
                infoBean.landline = jo.optString("landline");
                infoBean.department = jo.optString("department");
                infoBean.position = jo.optString("position");
                infoBean.email = jo.optString("email");
                infoBean.area = jo.optString("area");
                infoBean.areaname = jo.optString("areaname");
                infoBean.contactdegree = jo.optString("contactdegree");
                infoBean.contactdegreename = jo.optString("contactdegreename");
                rows_contact.add(infoBean);
            }
            // Passes all contact rows gathered so far across pages.
            adapter_contact.setList(rows_contact);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initProgress()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the dialog lets a new request start; the earlier reply is then discarded by
        // the sequence check.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }
}
