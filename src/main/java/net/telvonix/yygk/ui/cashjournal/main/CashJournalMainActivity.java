/*
 * Shows one day's cash report for the user's organisation as a list, two total figures and a chart
 * drawn by a bundled web page. Data is fetched only after the chart page finishes loading, and
 * again whenever a new date is picked. The date is read from the date text view, and the
 * organisation and user come from App.ctx. A successful response replaces the shared report, fills
 * the list and totals, and is passed to the page's drawChart function. Tapping a list row or a
 * chart item (through the page's jumptoDetail call) uses the same rows by position to open
 * CashJournalSingalActivity for that organisation.
 */
package net.telvonix.yygk.ui.cashjournal.main;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashJournalMainBean;
import net.telvonix.yygk.ui.cashjournal.singal.CashJournalSingalActivity;
import net.telvonix.yygk.ui.view.DateChooseView_new;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.WebChartUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashJournalMainActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private HeaderLayout headerLayout;
    private LinearLayout dateLayout;
    private TextView endCash, totalCash;
    private TextView dateText;

    private ExpandListView listView;
    private CashJournalMainAdapter adapter;
    /**
     * Last successfully parsed report. The list click and the chart callback both index its rows
     * by position, so it must hold the same rows that were given to the adapter.
     */
    private CashJournalMainBean bean;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_journal_main);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("资金日报");

        dateLayout = (LinearLayout) findViewById(R.id.cash_journal_main_date_layout);

        dateText = (TextView) findViewById(R.id.cash_journal_date_text);
        endCash = (TextView) findViewById(R.id.cash_journal_end_number);
        totalCash = (TextView) findViewById(R.id.cash_journal_total_number);

        listView = (ExpandListView) findViewById(R.id.cash_journal_main_list);
        // This text view is the only store of the chosen date: getDataFromService reads its text
        // back as the "date" request parameter.
        dateText.setText(DateFormatUtil.getNowDateHString());

        adapter = new CashJournalMainAdapter();
        listView.setAdapter(adapter);

        adapter.setForceShowEmpty(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps straight into bean.getRows(), the same list passed to the
                // adapter in parseResult.
                if (bean.getRows().size() > 0) {
                    CashJournalSingalActivity.jumpToCashJournalSingalActivity(CashJournalMainActivity.this, bean.getRows().get(position).getOrgNo(), bean.getRows().get(position).getOrgName());
                }
            }
        });

        initListener();
        initWebView();

    }

    private void initListener() {
        dateLayout.setOnClickListener(this);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {
        webView = (WebView) findViewById(R.id.cash_journal_webview);

        WebChartUtil.init(webView);
        // The page script reaches LineJavaScriptInterface under the name "listener".
        webView.loadUrl("file:///android_asset/echart/CashReport_pi.html");
        webView.addJavascriptInterface(new LineJavaScriptInterface(), "listener");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first fetch waits for the page to finish loading, so drawChart already
                // exists when parseResult calls it through a javascript: URL.
                getDataFromService();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_journal_main_date_layout:
                // pickDate writes the chosen date into dateText, and the callback then refetches,
                // which reads that new text.
                DateChooseView_new.pickDate(CashJournalMainActivity.this, dateText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataFromService();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void getDataFromService() {
        // The dialog is closed in both the success and the failure callbacks.
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("date", dateText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCashDailyReportList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void parseResult(String result) {
        CashJournalMainBean parsed = JsonParseUtil.parseObjectOrNull(result, CashJournalMainBean.class);
        // Only a parsed "success" response replaces bean. On a null parse or any other result, the
        // list, totals and chart keep their previous data.
        if (parsed != null && "success".equals(parsed.getResult())) {
            bean = parsed;
            adapter.setObjects(bean.getRows());
            totalCash.setText(bean.getTotal());
            // Both labels show getTotal(), and this one appends the 万元 unit.
            endCash.setText(bean.getTotal() + "万元");

            // %1$s is replaced by the JSON array as a quoted javascript string, so the page receives
            // one string argument, e.g. drawChart("[{\"value\":\"12\",\"name\":\"A\"}]").
            String url = "javascript:drawChart(%1$s)";
            JSONArray array = new JSONArray();
            // Builds one {value, name} object per row in row order, so a chart item's index
            // matches the list position that jumptoDetail looks up.
            for (int i = 0; i < bean.getRows().size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("value", bean.getRows().get(i).getBalance());
                    obj.put("name", bean.getRows().get(i).getOrgShortName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(obj);
            }
            webView.loadUrl(String.format(url, JSONObject.quote(array.toString()).replace("%", "\\u0025")));

        }
    }

    @Override
    public void onRefresh() {
        // Reloads the report for the date currently shown in dateText.
        getDataFromService();
    }

    @Override
    public void onLoadMore() {

    }

    private class LineJavaScriptInterface {

        /**
         * Called from page script on a WebView thread rather than the UI thread, hence
         * runOnUiThread before starting the activity. The index is the decimal text of a row
         * position in bean.
         */
        @JavascriptInterface
        public void jumptoDetail(final String index) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("CashJournalMain", index + "");
                    CashJournalSingalActivity.jumpToCashJournalSingalActivity(CashJournalMainActivity.this, bean.getRows().get(Integer.parseInt(index)).getOrgNo(), bean.getRows().get(Integer.parseInt(index)).getOrgName());

                }
            });
        }
    }

}
