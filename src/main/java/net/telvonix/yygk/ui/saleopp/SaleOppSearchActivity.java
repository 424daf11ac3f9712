/*
 * Collects sale-opportunity search criteria and hands them to SaleOppSearchResultActivity.
 * onCreate starts an asynchronous request for the stage options, then builds the header and the
 * form; the response fills two parallel lists and builds a dropdown popup from them. Taps on the
 * form rows are routed through onClick, and the chosen customer comes back through
 * onActivityResult. The chosen customer and stage are kept as codes in crmno and periodpromotionid
 * while the text views show their labels. The search button sends those codes, plus the typed text
 * and the two date texts, as extras.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SimpleTextWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOppSearchActivity extends BaseActivity implements View.OnClickListener{

    private App app;
    private HeaderLayout mHeaderLayout;
    private LinearLayout saleopp_search_startdate_layout;
    private LinearLayout saleopp_search_enddate_layout;
    private LinearLayout saleopp_search_periodpromotion_layout;
    private EditText saleopp_search_projectname;
    private TextView saleopp_search_crmno;
    private TextView saleopp_search_startdate;
    private TextView saleopp_search_enddate;
    private TextView saleopp_search;
    private TextView saleopp_search_periodpromotion;
    private LinearLayout saleopp_search_crmno_layout;

    /**
     * Code of the customer picked in CustomerSelectActivity, while the view shows the client name
     * instead. It stays empty until a pick and clear() resets it, so an empty string is what the
     * search sends when no customer is chosen.
     */
    private String crmno = "";
    /**
     * Request code for the customer picker, matched in onActivityResult to recognise its reply.
     */
    private static final int CUSTOMER = 3;

    /**
     * Value of the selected stage option, sent as the periodpromotion extra; empty until an item
     * is picked in the popup.
     */
    private String periodpromotionid = "";
    /**
     * Labels here and values in periodpromotionNo are filled together by index in
     * parseFieldOptionResponse, so the label at position i belongs to the value at the same
     * position.
     */
    private ArrayList<String> periodpromotionList = new ArrayList<String>();
    private ArrayList<String> periodpromotionNo = new ArrayList<String>();
    /**
     * Stays null until the option response has been parsed; onClick checks this, so tapping the
     * stage row before then does nothing.
     */
    private SpinerPopWindow periodpromotionSpinerPopWindow = null;
    /**
     * Any toast held here is cancelled in onPause so it does not outlast the screen.
     */
    private Toast myToast = null;
    /**
     * When true, onPause finishes the activity as it leaves the foreground.
     */
    private boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saleopp_search_activity);
        app = (App) getApplication();
        // Only starts the request; parsing and popup creation happen later in its callback.
        getFieldOptionFromService();
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles only the customer picker's reply, and only with RESULT_OK, so a cancelled pick
     * leaves the earlier customer in place. The Parcelable returned under "CRMEntity" supplies
     * both the code kept for the search and the client name shown in the form.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case CUSTOMER:
                switch (resultCode) {
                    case RESULT_OK:
                        Bundle bundle = intent.getExtras();
                        CRMEntity item = bundle.getParcelable("CRMEntity");
                        crmno=item.crmno;
                        saleopp_search_crmno.setText(item.clientname);
                        break;

                    default:
                        break;
                }
                break;

        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("销售机会查询");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("清空");
        mHeaderLayout.setRightTextSize(16);
        // The right-hand header text resets the whole form.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });
    }

    private void initView() {

        saleopp_search_crmno_layout = (LinearLayout) findViewById(R.id.saleopp_search_crmno_layout);
        saleopp_search_crmno_layout.setOnClickListener(this);
        saleopp_search_startdate_layout = (LinearLayout) findViewById(R.id.saleopp_search_startdate_layout);
        saleopp_search_startdate_layout.setOnClickListener(this);
        saleopp_search_enddate_layout = (LinearLayout) findViewById(R.id.saleopp_search_enddate_layout);
        saleopp_search_enddate_layout.setOnClickListener(this);
        saleopp_search_periodpromotion_layout = (LinearLayout) findViewById(R.id.saleopp_search_periodpromotion_layout);
        saleopp_search_periodpromotion_layout.setOnClickListener(this);
        saleopp_search_projectname = (EditText) findViewById(R.id.saleopp_search_projectname);
        saleopp_search_crmno = (TextView) findViewById(R.id.saleopp_search_crmno);
        saleopp_search_startdate = (TextView) findViewById(R.id.saleopp_search_startdate);
        // Each date text change re-runs DateUtil.checkDate on both fields. The last argument is
        // true when the start date changed and false when the end date changed, so the two
        // watchers share one check.
        saleopp_search_startdate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkDate(SaleOppSearchActivity.this, saleopp_search_startdate, saleopp_search_enddate, true);
            }
        });
        saleopp_search_enddate = (TextView) findViewById(R.id.saleopp_search_enddate);
        saleopp_search_enddate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkDate(SaleOppSearchActivity.this, saleopp_search_startdate, saleopp_search_enddate, false);
            }
        });
        saleopp_search_periodpromotion = (TextView) findViewById(R.id.saleopp_search_periodpromotion);
        saleopp_search = (TextView) findViewById(R.id.saleopp_search);
        saleopp_search.setOnClickListener(this);
    }


    /**
     * Resets every criterion, including the hidden codes crmno and periodpromotionid, so the next
     * search sends empty strings for anything not chosen again. Emptying the date texts also fires
     * both date watchers.
     */
    private void clear() {
        saleopp_search_projectname.setText("");
        saleopp_search_projectname.setText("");
        saleopp_search_crmno.setText("");
        saleopp_search_periodpromotion.setText("");
        crmno = "";
        periodpromotionid = "";
        saleopp_search_startdate.setText("");
        saleopp_search_enddate.setText("");
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> idlist = new ArrayList<String>();
        switch (view.getId()) {

            case R.id.saleopp_search_crmno_layout:
                intent.setClass(this, CustomerSelectActivity.class);
                startActivityForResult(intent,CUSTOMER);
                break;
            case R.id.saleopp_search_startdate_layout:
                DateChooseView.pickDate(this, saleopp_search_startdate);
                break;
            case R.id.saleopp_search_enddate_layout:
                DateChooseView.pickDate(this, saleopp_search_enddate);
                break;
            case R.id.saleopp_search_periodpromotion_layout:
                if(periodpromotionSpinerPopWindow!=null){
                    Log.e("Click", "periodpromotionSpinerPopWindow");
                    // The popup is sized to the stage text view's current width on every show, so
                    // it lines up with the field it drops under.
                    periodpromotionSpinerPopWindow.setWidth(saleopp_search_periodpromotion.getWidth());
                    periodpromotionSpinerPopWindow.showAsDropDown(saleopp_search_periodpromotion);
                }
                break;
            case R.id.saleopp_search:
                // All five extras are always set. The customer and stage go as codes rather than
                // the labels shown, and the texts go as they stand, which may be empty.
                intent.setClass(this, SaleOppSearchResultActivity.class);
                intent.putExtra("projectname", saleopp_search_projectname.getText().toString());
                intent.putExtra("periodpromotion", periodpromotionid);
                intent.putExtra("startdate", saleopp_search_startdate.getText().toString());
                intent.putExtra("enddate", saleopp_search_enddate.getText().toString());
                intent.putExtra("crmno", crmno);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
        if (exit) {
            finish();
        }
    }

    /**
     * Asks the getFieldOption service for the options of one table field, using the base
     * parameters from App.ctx. On failure the callback does nothing, so the stage popup is never
     * built and the stage row stays inert.
     */
    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        String tblfields="CRSPJSALEPRJMST@@PJEST_STA";
        params.addBodyParameter("tblfields", tblfields);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("response", "getFieldOption = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Expects an object whose CRSPJSALEPRJMST member holds a PJEST_STA array of value/label
     * objects. For example [{"value":"1","label":"A"}] gives periodpromotionNo ["1"] and
     * periodpromotionList ["A"]. A null or empty result is ignored. Both lists are cleared first,
     * so a repeated response replaces them rather than appending. A missing object or array
     * throws, is caught and printed, and the popup is then not built. A missing value or label key
     * becomes an empty string through optString.
     */
    private void parseFieldOptionResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                periodpromotionNo.clear();
                periodpromotionList.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObject1 =  jsonObject.getJSONObject("CRSPJSALEPRJMST");

                JSONArray periodpromotionArray = jsonObject1.getJSONArray("PJEST_STA");

                for(int i=0;i<periodpromotionArray.length();i++){
                    JSONObject temp=periodpromotionArray.getJSONObject(i);
                    periodpromotionNo.add(temp.optString("value"));
                    periodpromotionList.add(temp.optString("label"));
                }
                initSpinnerdata();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh popup over the label list each time options are parsed. A picked row shows
     * its label and stores the value at the same index as periodpromotionid, which is what the
     * search sends.
     */
    private void initSpinnerdata(){
        periodpromotionSpinerPopWindow = new SpinerPopWindow(this);
    periodpromotionSpinerPopWindow.refreshData(periodpromotionList, 0);
    periodpromotionSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
        public void onItemClick(View view,int pos){
            if (pos >= 0 && pos <= periodpromotionList.size())
            {
                saleopp_search_periodpromotion.setText(periodpromotionList.get(pos));
                periodpromotionid=periodpromotionNo.get(pos);
            }
        }});
    }
}
