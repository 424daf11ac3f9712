/*
 * Lets the user edit a set of employee search filters and hands them back to the calling screen.
 * goActivity packs the current codes, their display texts and the org list into extras and starts
 * this screen for a result. onCreate then reads the extras into fields, binds and fills the views,
 * and fetches the position, gender and company-age options from the server. The org choice comes
 * back from SelectOrgByMarketAnalysisActivity through onActivityResult. The search button returns
 * every code and text as RESULT_OK extras under the same keys that goActivity uses.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketanalysis.SelectOrgByMarketAnalysisActivity;
import net.telvonix.yygk.ui.marketanalysis.bean.OrgInfoResp;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvOrgname;
    private TextView tvPosition;
    private TextView tvGender;
    private TextView tvCompanyAge;
    private EditText etStartAge;
    private EditText etEndAge;
    private String pkname;
    private String startage, endage;
    private String pkvalue;
    private String position;
    private String positionString;
    private List<String> positionNameList;
    private List<String> positionNoList;
    private String gender;
    private String genderString;
    private List<String> genderNameList;
    private List<String> genderNoList;
    private String companyage;
    private String companyageString;
    private List<String> companyageNameList;
    private List<String> companyageNoList;

    private List<OrgInfoResp.RowsBean> orgInfos;
    /**
     * The caller's onActivityResult should match this code to recognise the returned filters.
     */
    public static final int REQUEST_CODR_SEARCH = 110;

    /**
     * Each code travels with its display string, for example position with positionString. This
     * lets updateUI show the current choice before the option lists have been fetched.
     */
    public static void goActivity(Activity activity, String pkvalue, String pkname,
                                  String position, String positionString, String gender,
                                  String genderString, String startage, String endage,
                                  String companyage, String companyageString,
                                  List<OrgInfoResp.RowsBean> orgInfos) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("pkname", pkname);
        intent.putExtra("position", position);
        intent.putExtra("positionString", positionString);
        intent.putExtra("gender", gender);
        intent.putExtra("genderString", genderString);
        intent.putExtra("startage", startage);
        intent.putExtra("endage", endage);
        intent.putExtra("companyage", companyage);
        intent.putExtra("companyageString", companyageString);
        // putExtra needs a Serializable, so the list's runtime class has to implement it or this
        // cast throws; initData casts it back without a check.
        intent.putExtra("orgInfos", (Serializable) orgInfos);
        activity.startActivityForResult(intent, REQUEST_CODR_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_search);
        // initData must run before initView, because updateUI inside initView reads the fields
        // that initData sets.
        initData();
        initView();
        // Until this request succeeds, the three name lists stay null and onClick shows a no-data
        // toast instead of a popup.
        getHRFieldOption();
    }

    private void initData() {
        pkvalue = getIntent().getStringExtra("pkvalue");
        pkname = getIntent().getStringExtra("pkname");
        position = getIntent().getStringExtra("position");
        positionString = getIntent().getStringExtra("positionString");
        gender = getIntent().getStringExtra("gender");
        genderString = getIntent().getStringExtra("genderString");
        startage = getIntent().getStringExtra("startage");
        endage = getIntent().getStringExtra("endage");
        companyage = getIntent().getStringExtra("companyage");
        companyageString = getIntent().getStringExtra("companyageString");
        // This is null when the caller passed no list, and it is then handed on as null to the org
        // picker.
        orgInfos = (List<OrgInfoResp.RowsBean>) getIntent().getSerializableExtra("orgInfos");
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("筛选条件");
        headerLayout.showLeftBackButton();
        // The right header text resets every filter through clearData.
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });
        tvOrgname = (TextView) findViewById(R.id.tv_hr_search_orgname);
        tvPosition = (TextView) findViewById(R.id.tv_hr_search_position);
        tvGender = (TextView) findViewById(R.id.tv_hr_search_gender);
        etStartAge = (EditText) findViewById(R.id.et_hr_search_startage);
        etEndAge = (EditText) findViewById(R.id.et_hr_search_endage);
        tvCompanyAge = (TextView) findViewById(R.id.tv_hr_search_companyage);
        findViewById(R.id.ll_hr_search_orgname).setOnClickListener(this);
        findViewById(R.id.ll_hr_search_position).setOnClickListener(this);
        findViewById(R.id.ll_hr_search_gender).setOnClickListener(this);
        findViewById(R.id.ll_hr_search_companyage).setOnClickListener(this);
        findViewById(R.id.tv_hr_search).setOnClickListener(this);

        // This fills the views from the intent values; a missing extra leaves its view blank.
        updateUI();
    }

    private void updateUI() {
        tvOrgname.setText(pkname);
        tvPosition.setText(positionString);
        tvGender.setText(genderString);
        etStartAge.setText(startage);
        etEndAge.setText(endage);
        tvCompanyAge.setText(companyageString);
    }

    //从后台拉取筛选字段的可选项
    private void getHRFieldOption() {
        // The dialog is closed in both the success and the failure callback.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRFieldOption(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRFieldOption(String result) {
        // Only a parsed bean whose result is "success" rebuilds the option lists; anything else
        // keeps the old lists and shows a toast.
        FieldOptionBean fieldOptionBean = JSON.parseObject(result, FieldOptionBean.class);
        if (fieldOptionBean != null && "success".equals(fieldOptionBean.result)) {
            //组数据
            List<FieldOptionBean.NameNoBean> positionOption = fieldOptionBean.position;
            // The name and code lists are filled in step, so index i means the same option in
            // both. The popup reports an index into the name list, and onItemClick maps it to a
            // code. With options {A,1} and {B,2}, picking index 1 shows B and stores 2.
            positionNameList = new ArrayList<>();
            positionNoList = new ArrayList<>();
            // A missing group leaves both lists empty rather than null, so onClick's size check
            // still shows the no-data toast.
            if (positionOption != null) {
                for (FieldOptionBean.NameNoBean item : positionOption) {
                    positionNameList.add(item.name);
                    positionNoList.add(item.no);
                }
            }

            List<FieldOptionBean.NameNoBean> genderOption = fieldOptionBean.gender;
            genderNameList = new ArrayList<>();
            genderNoList = new ArrayList<>();
            if (genderOption != null) {
                for (FieldOptionBean.NameNoBean item : genderOption) {
                    genderNameList.add(item.name);
                    genderNoList.add(item.no);
                }
            }

            List<FieldOptionBean.NameNoBean> companyageOption = fieldOptionBean.companyage;
            companyageNameList = new ArrayList<>();
            companyageNoList = new ArrayList<>();
            if (companyageOption != null) {
                for (FieldOptionBean.NameNoBean item : companyageOption) {
                    companyageNameList.add(item.name);
                    companyageNoList.add(item.no);
                }
            }
        } else {
            // The lists keep their earlier values, which are null on the first load.
            toast(R.string.acquire_data_failed);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the org picker's result is handled here; it returns the chosen name and code as
        // extras.
        if (resultCode == RESULT_OK && requestCode == SelectOrgByMarketAnalysisActivity.REQUEST_SELECT_ORG_BY_MARKET_ANALYSIS) {
            pkname = data.getStringExtra("orgname");
            pkvalue = data.getStringExtra("orgno");
            // Only the org view is refreshed. Calling updateUI here would write the stale startage
            // and endage fields back over ages the user has typed.
            tvOrgname.setText(pkname);
        }
    }

    /**
     * Fields are set to empty strings, not null, and updateUI also empties the age boxes. The
     * option lists and orgInfos are kept, so the popups still work after a reset.
     */
    private void clearData() {
        companyageString = "";
        companyage = "";
        endage = "";
        startage = "";
        genderString = "";
        gender = "";
        positionString = "";
        position = "";
        pkname = "";
        pkvalue = "";
        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hr_search_orgname:
                // This passes the org list and the current code; the choice arrives later in
                // onActivityResult.
                SelectOrgByMarketAnalysisActivity.goMyActivity(this, orgInfos, pkvalue);
                break;
            case R.id.ll_hr_search_position:
                // The list is null before the fetch succeeds and empty when the server sent no
                // options; either way only a toast is shown.
                if (positionNameList != null && positionNameList.size() > 0) {
                    BottomPopupWindow windows_position = new BottomPopupWindow();
                    windows_position.showPopupWindow(SearchActivity.this, tvPosition, positionNameList, new BottomPopupItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            tvPosition.setText(positionNameList.get(i));
                            // Only the code is kept in a field; the display text is read back from
                            // tvPosition when the result is built.
                            position = positionNoList.get(i);
                        }
                    });
                } else {
                    toast("暂无数据可选择");
                }
                break;
            case R.id.ll_hr_search_gender:
                if (genderNameList != null && genderNameList.size() > 0) {
                    BottomPopupWindow windows_gender = new BottomPopupWindow();
                    windows_gender.showPopupWindow(SearchActivity.this, tvGender, genderNameList, new BottomPopupItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            tvGender.setText(genderNameList.get(i));
                            gender = genderNoList.get(i);
                        }
                    });
                } else {
                    toast("暂无数据可选择");
                }
                break;
            case R.id.ll_hr_search_companyage:
                if (companyageNameList != null && companyageNameList.size() > 0) {
                    BottomPopupWindow windows_departmentage = new BottomPopupWindow();
                    windows_departmentage.showPopupWindow(SearchActivity.this, tvCompanyAge, companyageNameList, new BottomPopupItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            tvCompanyAge.setText(companyageNameList.get(i));
                            companyage = companyageNoList.get(i);
                        }
                    });
                } else {
                    toast("暂无数据可选择");
                }

                break;
            case R.id.tv_hr_search:
                // Codes come from the fields, while display texts and ages are read from the
                // views. Ages are trimmed, so " 25 " returns "25", and an empty box returns "",
                // not null.
                Intent intent = new Intent();
                intent.putExtra("pkvalue", pkvalue);
                intent.putExtra("pkname", tvOrgname.getText().toString());
                intent.putExtra("position", position);
                intent.putExtra("positionString", tvPosition.getText().toString());
                intent.putExtra("gender", gender);
                intent.putExtra("genderString", tvGender.getText().toString());
                intent.putExtra("startage", etStartAge.getText().toString().trim());
                intent.putExtra("endage", etEndAge.getText().toString().trim());
                intent.putExtra("companyage", companyage);
                intent.putExtra("companyageString", tvCompanyAge.getText().toString());
                setResult(RESULT_OK, intent);
                // The caller receives this intent in its onActivityResult with
                // REQUEST_CODR_SEARCH.
                finish();
                break;
        }
    }
}
