/*
 * Lets the user pick contacts of one customer record and returns the checked ones to the caller.
 * The mode depends on whether the starting intent carries a marketdaily extra. Without it, the
 * contacts are loaded once from the CRM detail request, and several can be checked before
 * confirming in the header. With it, the list is reloaded from the market daily report request on
 * every resume, the header offers adding a contact, and a single tap returns at once. Both loaders
 * refill the shared rows list shown by the adapter, and finishWithResult reads the ck flags from
 * it.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.ContactAddActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSelectActivity extends BaseActivity{
    /**
     * Backs the list. The same instance is handed to the adapter, so each loader clears and
     * refills it in place and then calls setDatas to redraw. The ck flag on each item is the
     * selection state.
     */
    List<CRMContactItem> rows = new ArrayList<>();
    /**
     * Record number from the crmno extra. It is sent as crmno to the detail request, as prjNo to
     * the market daily request and to the add screen, and is copied onto every parsed contact.
     */
    String crmno = "";
    HeaderLayout headerLayout;
    XListView listView;
    ContactSelectAdapter adapter;
    /**
     * Set only when the marketdaily extra exists and otherwise false; false picks multi-select
     * here and the plain row layout in the adapter.
     */
    private boolean ismarketdaily;
    private String prjName; //项目名称
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        crmno = getIntent().getStringExtra("crmno");
        // No load starts here in market daily mode; onResume does it.
        if(getIntent().hasExtra("marketdaily")){
         ismarketdaily=getIntent().getBooleanExtra("marketdaily", false);
            prjName=getIntent().getStringExtra("prjName");
        }else{
            getDataFromService();
        }
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the only place the market daily list
        // is loaded. It runs again on return from the add screen, which brings in a newly added
        // contact.
        if(getIntent().hasExtra("marketdaily")){
            getMarketDailyReportContactList();
        }
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
      // In market daily mode the title is the project name and the right button opens the add
      // screen for this project. There is no confirm button, since a tap on a row returns
      // directly.
      if(ismarketdaily){
          headerLayout.showTitle(prjName);
          headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Intent intent = new Intent(ContactSelectActivity.this,ContactAddActivity.class);
                  intent.putExtra("prjNo",crmno);
                  intent.putExtra("prjName",prjName);
                  startActivity(intent);
              }
          });
      }else {
          headerLayout.showTitle("客户选择");
          headerLayout.setRightText("确定");
          headerLayout.setRightTextListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  finishWithResult();
              }
          });
      }
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.customer_contact_listview);
        // Paging and pull-to-refresh are both off, so each loader fetches the whole list in one
        // response.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new ContactSelectAdapter(this,ismarketdaily);
        listView.setAdapter(adapter);
        adapter.setDatas(rows);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the list position to the rows index (position 1 is
                // rows[0]). The tap flips ck, so tapping the same row twice unchecks it.
                rows.get(position - 1).ck = !rows.get(position - 1).ck;
                adapter.setDatas(rows);
                if(ismarketdaily){
                    // The tap returns right away. If it just unchecked the only checked row,
                    // finishWithResult finds nothing and only shows its prompt.
                    finishWithResult();
                }
            }
        });
    }

    /**
     * Collects every checked item in list order. With none checked it prompts and keeps the screen
     * open; otherwise it returns them under the Contacts key with RESULT_OK and closes.
     */
    private void finishWithResult() {
        ArrayList<CRMContactItem> result = new ArrayList<CRMContactItem>();
        for (CRMContactItem item : rows) {
            if (item.ck) {
                result.add(item);
            }
        }
        if (result.size() == 0) {
            toast("请选择客户");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("Contacts", result);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Posts crmno with authority 1 to getCRMDetail. The dialog is closed before the response is
     * handled, and a failure only shows the network toast, keeping rows as they were.
     */
    private void getDataFromService() {
        showProgressDialog("正在加载数据……");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("crmno", crmno);
        params.addBodyParameter("authority", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCRMDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.netnotavaliable);
            }
        });
    }

    /**
     * An empty body leaves rows and the adapter untouched. Otherwise rows is cleared first, so a
     * non-success result or an exception still ends with a redraw. The list is then empty, or
     * holds the contacts added before the error.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                rows.clear();
                JSONObject object = new JSONObject(result);
                if (object.optString("result").equals("success")) {
                    // The company name is read once from the top level and copied onto every
                    // contact.
                    String clientcompanyname = object.optString("clientcompanyname", "");
                    JSONArray jsonArray = object.optJSONArray("contacts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        CRMContactItem infoBean = new CRMContactItem();
                        infoBean.crmno = crmno;
                        infoBean.clientcompanyname = clientcompanyname;
                        infoBean.contactno = itemObject.optString("contactno");
                        infoBean.name = itemObject.optString("name");
                        infoBean.sex = itemObject.optString("sex");
                        infoBean.phone = itemObject.optString("phone");
                        infoBean.landline = itemObject.optString("landline");
                        infoBean.department = itemObject.optString("department");
                        infoBean.position = itemObject.optString("position");
                        infoBean.email = itemObject.optString("email");
                        infoBean.creatorid = itemObject.optString("creatorid");
                        infoBean.area = itemObject.optString("area");
                        infoBean.areaname = itemObject.optString("areaname");
                        infoBean.contactdegree = itemObject.optString("contactdegree");
                        infoBean.contactdegreename = itemObject.optString("contactdegreename");
                        rows.add(infoBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.setDatas(rows);
        }
    }

    //市场日报联系人列表
    private void getMarketDailyReportContactList(){
        // Here the response is parsed before the progress dialog closes. A failure only shows the
        // network toast and keeps the current rows.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("prjNo",crmno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getMarketDailyReportContactList", Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseMarketDailyReportContactList(responseInfo.result);
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(getString(R.string.netnotavaliable));
            }
        });
    }
    //市场日报联系人列表
    private void parseMarketDailyReportContactList(String result) {
        // There is no empty-body check, so an unparsable body throws after rows was cleared, and
        // the list is redrawn empty. Each row carries its own company name and a cardtime, which
        // parseResponse does not read.
        try {
            rows.clear();
            JSONObject object = new JSONObject(result);
            if (object.optString("result").equals("success")) {
                JSONArray jsonArray = object.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    CRMContactItem infoBean = new CRMContactItem();
                    infoBean.name = itemObject.optString("name");
                    infoBean.sex = itemObject.optString("sex");
                    infoBean.phone = itemObject.optString("phone");
                    infoBean.landline = itemObject.optString("landline");
                    infoBean.department = itemObject.optString("department");
                    infoBean.position = itemObject.optString("position");
                    infoBean.email = itemObject.optString("email");
                    infoBean.contactdegree = itemObject.optString("contactdegree");
                    infoBean.contactdegreename = itemObject.optString("contactdegreename");
                    infoBean.area = itemObject.optString("area");
                    infoBean.areaname = itemObject.optString("areaname");
                    infoBean.cardtime = itemObject.optString("cardtime");
                    infoBean.crmno = crmno;
                    infoBean.contactno = itemObject.optString("contactno");
                    infoBean.clientcompanyname = itemObject.optString("clientcompanyname");
                    infoBean.creatorid = itemObject.optString("creatorid");
                    rows.add(infoBean);
                }
            }else{
                // A non-success result shows a failure toast and redraws the now empty list before
                // returning.
                toast(R.string.acquire_data_failed);
                adapter.setDatas(rows);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setDatas(rows);
    }

}
