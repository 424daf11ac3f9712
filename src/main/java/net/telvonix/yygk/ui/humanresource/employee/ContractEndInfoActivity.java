/*
 * Shows one employee's contract-end details for a contract number passed in the launching Intent.
 * onCreate reads the number, initView binds the header, text views, avatar and emergency-contact
 * list, and getHRContractEndInfo posts the number to the server. The response string is parsed
 * into an EmployeeInfoBean, and only a bean whose result equals "success" reaches updateUI, which
 * fills the views. initView has to run before the request, because updateUI writes to the views
 * and the adapter that it assigns.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.humanresource.EmployeeInfoBean;
import net.telvonix.yygk.ui.view.CircleImageView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

public class ContractEndInfoActivity extends BaseActivity {

    private TextView tvName;
    private TextView tvGender;
    private TextView tvPosition;
    private TextView tvCompanyAge;

    private TextView tvEducation;
    private TextView tvAge;
    private TextView tvPhone;
    private TextView tvPlace;
    private TextView tvContract;

    private CircleImageView civ;

    private ListView listView;

    private String contractno;
    private EmergencyContactListAdapter adapter;

    /**
     * Entry point for other screens: the contract number travels as the "contractno" extra, which
     * onCreate reads back under the same key.
     */
    public static void goActivity(Context context, String contractno) {
        Intent intent = new Intent(context, ContractEndInfoActivity.class);
        intent.putExtra("contractno", contractno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_contract_end_info);

        contractno = getIntent().getStringExtra("contractno");

        initView();

        getHRContractEndInfo();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("合同到期员工信息");
        headerLayout.showLeftBackButton();

        tvName = (TextView) findViewById(R.id.tv_employee_info_name);
        tvGender = (TextView) findViewById(R.id.tv_employee_info_gender);
        tvPosition = (TextView) findViewById(R.id.tv_employee_info_position);
        tvCompanyAge = (TextView) findViewById(R.id.tv_employee_info_companyage);
        tvEducation = (TextView) findViewById(R.id.tv_employee_info_degree);
        tvAge = (TextView) findViewById(R.id.tv_employee_info_age);
        tvPhone = (TextView) findViewById(R.id.tv_employee_info_phone);
        tvPlace = (TextView) findViewById(R.id.tv_employee_info_location);
        tvContract = (TextView) findViewById(R.id.tv_employee_info_contract);
        civ = (CircleImageView) findViewById(R.id.civ_employee_info);
        listView = (ExpandListView) findViewById(R.id.listview_contract_info_contact);
        // The adapter is built in contract-end mode, so each emergency-contact row shows the
        // contact's own name.
        listView.setAdapter(adapter = new EmergencyContactListAdapter(this, EmergencyContactListAdapter.TYPE_CONTRACT_END_INFO));
    }

    private void getHRContractEndInfo() {
        // Both callbacks close this dialog, so it is dismissed before any parsing or toast.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from App.ctx.getParams_2(), and only the contract number is added
        // for this endpoint.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("contractno", contractno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRContractEndInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRContractEndInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRContractEndInfo(String result) {
        // A null bean and any result other than "success" both end in the acquire-data-failed
        // toast, so updateUI never sees a failed response.
        EmployeeInfoBean contactEndInfoBean = JSON.parseObject(result, EmployeeInfoBean.class);
        if (contactEndInfoBean != null && "success".equals(contactEndInfoBean.result)) {
            updateUI(contactEndInfoBean);
        } else {
            toast(R.string.acquire_data_failed);
        }
    }

    private void updateUI(EmployeeInfoBean bean) {
        tvName.setText(bean.username);
        tvGender.setText(bean.gender);
        // Position and organisation are joined with a middle dot, so position "Manager" and org
        // "Sales" display as "Manager · Sales".
        tvPosition.setText(bean.position + " · " + bean.org);
        // Company age and age are raw values with a unit suffix appended, so a companyage of "3"
        // shows as "3年".
        tvCompanyAge.setText(bean.companyage + "年");
        tvEducation.setText(bean.education);
        tvAge.setText(bean.age + "岁");
        tvPhone.setText(bean.tel);
        tvPlace.setText(bean.place);
        tvContract.setText(bean.contractdate);

        // Any exception from the user lookup or the avatar display is only logged. The avatar then
        // stays as the layout set it, while the text fields above are already filled.
        try {
            AVUser avatarUser = CacheService.lookupUserByUserId(bean.userid);
            UserService.displayAvatar(avatarUser, civ);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EmployeeInfoBean.EmergencyContactBean> adapterList = bean.emergencycontact;
        // The contact list is shown only when the bean carries at least one contact. A null or
        // empty list sets it to GONE, so it takes no space.
        if (adapterList != null && adapterList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter.setDatas(adapterList);
        } else {
            listView.setVisibility(View.GONE);
        }
    }
}
