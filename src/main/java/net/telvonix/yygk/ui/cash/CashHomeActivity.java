/*
 * Shows a personal funds summary for a chosen year and month range and links to its detail
 * screens. Entry goes through gotoCashHome, which asks for the login password and opens the screen
 * only when the login response contains "success". onCreate fills the year and month choice lists,
 * wires the views and loads the summary. One shared popup serves all three pickers, and mode
 * records which list it is showing. The search button reloads the summary, and the other buttons
 * pass the current year, begMonth and endMonth to the detail activities.
 */
package net.telvonix.yygk.ui.cash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 个人资金对账
 */
public class CashHomeActivity extends BaseActivity implements View.OnClickListener{

    TextView yearTxt;//年
    TextView fromMonTxt;//从
    TextView toMonTxt;//到
    TextView originalMoneyTxt;//起初结余
    TextView incomeMoneyTxt;//已入账
    TextView paidMoneyTxt;//已支付
    TextView debtMoneyTxt;//欠款
    TextView loanChkTxt;//借款已审核
    TextView loanPayTxt;//借款已支付
    TextView expenseChkTxt;//报销已审核
    TextView expensePayTxt;//报销已支付
    TextView actualMoneyTxt;//实发
    TextView awardMoneyTxt;//奖励

    /**
     * The defaults run from January to the current month of the current year. Calendar.MONTH
     * counts from 0, so March gives 2 and the +1 turns it into "3".
     */
    String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    String begMonth = "1";
    String endMonth = String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);

    SpinerPopWindow spinerPopWindow;
    /**
     * Stays -1 until a picker is opened, so a popup click before that changes nothing; onClick
     * sets it together with the list it hands to the popup.
     */
    int mode = -1;//弹出框模式 0:年 1：月(从) 2：月（到）

    List<String> years = new ArrayList<String>();
    List<String> fromMonths = new ArrayList<String>();
    List<String> toMonths = new ArrayList<String>();

    /**
     * Static, so any screen can open the password gate. The password is sent with
     * Utils.getUserId(), and the name shown in the dialog comes from Utils.getUserName().
     */
    public static void gotoCashHome(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.cash_pwd_input_layout, null);
        builder.setView(contentView);
        TextView messageTxt = (TextView)contentView.findViewById(R.id.login_message);
        messageTxt.setText("登录名：" + Utils.getUserName());
        final EditText editText = (EditText)contentView.findViewById(R.id.pwd_input);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty password only shows a toast and sends no request.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Utils.showCustomToast(context, "请输入登录密码");
                } else {
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                    ActionUntil.login(Utils.getUserId(), editText.getText().toString(), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            progressDialog.dismiss();
                            try {
                                // Success is a substring test on the raw response text, so any
                                // response that contains "success" opens the screen. A null result
                                // throws inside the try and is only printed, so no message is
                                // shown.
                                if (response.result.contains("success")) {
                                    Intent intent = new Intent(context, CashHomeActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    Utils.showCustomToast(context, "密码错误");
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Failure dismisses the progress dialog before the toast, as onSuccess
                            // does, so the dialog is closed on both outcomes.
                            progressDialog.dismiss();
                            Utils.showCustomToast(context, R.string.request_failed);
                        }
                    });
                }


            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_home);

        // initDates and initView must run before getCashPortalInfo, because the pickers index
        // these lists and updateUI writes into the text views.
        initDates();
        initView();
        getCashPortalInfo();
    }

    private void initDates(){
        //初始化年份
        years.clear();
        // i runs from 7 down to 0, so the list holds eight years in ascending order: with current
        // year Y it is Y-7, Y-6 … Y.
        for (int i = 7; i > -1; i--) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -i);
            years.add(String.valueOf(calendar.get(Calendar.YEAR)));
        }
        //初始化月份
        fromMonths.clear();
        // Both month lists hold "1" to "12", so position 0 is month 1.
        for (int i = 1; i < 13; i++){
            toMonths.add(String.valueOf(i));
            fromMonths.add(String.valueOf(i));
        }
    }



    private void initView(){
        HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("个人资金对账");

        yearTxt = (TextView)findViewById(R.id.calendar_year);
        fromMonTxt = (TextView)findViewById(R.id.from_month);
        toMonTxt = (TextView)findViewById(R.id.to_month);
        originalMoneyTxt = (TextView)findViewById(R.id.original_money);
        incomeMoneyTxt = (TextView)findViewById(R.id.income_money);
        paidMoneyTxt = (TextView)findViewById(R.id.outcome_money);
        debtMoneyTxt = (TextView)findViewById(R.id.debt_money);
        loanChkTxt = (TextView)findViewById(R.id.loan_checked);
        loanPayTxt = (TextView)findViewById(R.id.loan_pay);
        expenseChkTxt = (TextView)findViewById(R.id.expense_checked);
        expensePayTxt = (TextView)findViewById(R.id.expense_pay);
        actualMoneyTxt = (TextView)findViewById(R.id.actual_money);
        awardMoneyTxt = (TextView)findViewById(R.id.award_money);

        yearTxt.setText(year);
        fromMonTxt.setText(begMonth);
        toMonTxt.setText(endMonth);
        // The four counts show "0" inside their format strings until a response fills them.
        loanChkTxt.setText(getString(R.string.loan_checked, "0"));
        loanPayTxt.setText(getString(R.string.loan_pay, "0"));
        expenseChkTxt.setText(getString(R.string.loan_checked, "0"));
        expensePayTxt.setText(getString(R.string.loan_pay, "0"));

        yearTxt.setOnClickListener(this);
        fromMonTxt.setOnClickListener(this);
        toMonTxt.setOnClickListener(this);
        findViewById(R.id.cash_search_text).setOnClickListener(this);
        findViewById(R.id.foresee_cash_detail).setOnClickListener(this);
        findViewById(R.id.loan_layout).setOnClickListener(this);
        findViewById(R.id.expense_layout).setOnClickListener(this);
        findViewById(R.id.foresee_salary_detail).setOnClickListener(this);

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setWidth(PixelUtils.dp2px(65f));
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes the list last passed to refreshData, so mode and that list must
                // always be set together. A pick only updates the field and its label; nothing
                // reloads until the search button is pressed.
                if (mode == 0){
                    year = years.get(pos);
                    yearTxt.setText(year);
                }else if (mode == 1){
                    begMonth = fromMonths.get(pos);
                    fromMonTxt.setText(begMonth);
                }else if (mode == 2){
                    endMonth = toMonths.get(pos);
                    toMonTxt.setText(endMonth);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.calendar_year:
                mode = 0;
                // Each picker loads its own list into the shared popup before showing it under the
                // tapped view.
                spinerPopWindow.refreshData(years, 0);
                spinerPopWindow.showAsDropDown(v);
                break;
            case R.id.from_month:
                mode = 1;
                spinerPopWindow.refreshData(fromMonths, 0);
                spinerPopWindow.showAsDropDown(v);
                break;
            case R.id.to_month:
                mode = 2;
                spinerPopWindow.refreshData(toMonths, 0);
                spinerPopWindow.showAsDropDown(v);
                break;
            // Reloads the summary with the range now held in year, begMonth and endMonth.
            case R.id.cash_search_text:
                getCashPortalInfo();
                break;
            case R.id.foresee_cash_detail://预见性资金明细
                CashDetailActivity.gotoCashDetail(this, year, begMonth, endMonth);
                break;
            // The loan and expense lists are opened with an empty project name and id.
            case R.id.loan_layout:
                LoanBillActivity.gotoLoanBill(this,year, begMonth, endMonth, "", "");
                break;
            case R.id.expense_layout:
                ExpenseBillActivity.gotoExpenseBill(this, year, begMonth, endMonth, "", "");
                break;
            case R.id.foresee_salary_detail:
                SalaryDetailActivity.gotoSalaryDetail(this, year, begMonth, endMonth);
                break;
            default:
                break;
        }
    }

    private void getCashPortalInfo(){
        showProgressDialog("");
        //刷新数据
        ActionUntil.getSalaryPortalInfo(year, begMonth, endMonth, new ParseCallBack<CashPortalBean>() {
            @Override
            public void done(CashPortalBean cashPortalBean, Exception e) {
                updateUI(cashPortalBean);
            }
        });
    }

    private void updateUI(CashPortalBean portalBean){
        closeProgressDialog();
        // A null bean leaves every field showing its previous value. Each section is checked on
        // its own, so a missing section leaves only its own views unchanged.
        if (portalBean != null) {
            if (portalBean.zjdz != null) {
                originalMoneyTxt.setText(portalBean.zjdz.qcye);//起初结余
                incomeMoneyTxt.setText(portalBean.zjdz.yrz);//已入账
                paidMoneyTxt.setText(portalBean.zjdz.yzf);//已支付
                debtMoneyTxt.setText(portalBean.zjdz.qk);//欠款
            }
            if (portalBean.jkd != null) {
                loanChkTxt.setText(getString(R.string.loan_checked, portalBean.jkd.ysh));//借款已审核
                loanPayTxt.setText(getString(R.string.loan_pay, portalBean.jkd.ydk));//借款已支付
            }
            if (portalBean.bxd != null) {
                // The expense counts use the same format strings as the loan counts.
                expenseChkTxt.setText(getString(R.string.loan_checked, portalBean.bxd.ysh));
                expensePayTxt.setText(getString(R.string.loan_pay, portalBean.bxd.ydk));
            }
            if (portalBean.xzfl != null){
                actualMoneyTxt.setText(portalBean.xzfl.sf);//实发
                awardMoneyTxt.setText(portalBean.xzfl.jx);//奖励
            }
        }
    }
}
