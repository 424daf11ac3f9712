/*
 * Shows one project's details in five tabs, each backed by its own fragment. onCreate reads the
 * project number, name and organisation from the intent built by jumpProjectDetailActivity, builds
 * the tabs, then posts userid, orgno and prjno to "getProjectInfo". A "success" reply is parsed
 * once into a ProjectDetailBean and passed to every fragment's setData; the risk fragment also
 * receives orgno, the project number and the project name. The call order matters: initIntent must
 * precede initView, which puts the name in the title, and initView must precede loadData, which
 * uses the fragment fields that initView assigns.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.NewViewPagerAdapter;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class ProjectDetailActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    /**
     * Tab titles in display order. They must line up with the order in which initView adds the
     * fragments, because the adapter pairs titles and fragments by list index.
     */
    private String[] labels = {"概况", "人员", "进度", "风险", "回款"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String projectNo;
    private String projectName;
    private String orgno;

    /**
     * Kept as fields so loadData can push the parsed bean straight into each tab.
     */
    private OverViewFragment overviewFragment;
    private PersonFragment personFragment;
    private ProjectProgressFragment progressFragment;
    private RiskFragment riskFragment;
    private PayBackFragment paybackFragment;

    public static void jumpProjectDetailActivity(Context ctx, String projectNo, String orgno, String projectName) {
        Intent intent = new Intent(ctx, ProjectDetailActivity.class);
        intent.putExtra("projectNo", projectNo);
        intent.putExtra("orgno", orgno);
        intent.putExtra("projectName", projectName);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        initIntent();
        initView();
        loadData();
    }

    private void initIntent() {
        projectNo = getIntent().getStringExtra("projectNo");
        projectName = getIntent().getStringExtra("projectName");
        orgno = getIntent().getStringExtra("orgno");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(projectName + "详情");
        headerLayout.showLeftBackButton();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        for (int i = 0; i < labels.length; i++) {
            titleList.add(labels[i]);
        }
        overviewFragment = OverViewFragment.newInstance();
        fragmentList.add(overviewFragment);
        personFragment = PersonFragment.newInstance();
        fragmentList.add(personFragment);
        progressFragment = ProjectProgressFragment.newInstance();
        fragmentList.add(progressFragment);
        riskFragment = RiskFragment.newInstance();
        fragmentList.add(riskFragment);
        paybackFragment = PayBackFragment.newInstance();
        fragmentList.add(paybackFragment);

        viewPager.setAdapter(new NewViewPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        // With only five pages, a limit of 5 keeps every tab's fragment alive once created, not
        // just the neighbours of the current tab.
        viewPager.setOffscreenPageLimit(5);
        // The tab titles come from the adapter's title list.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void loadData() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("prjno", projectNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getProjectInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    // The result tag is checked with org.json before the full fastjson parse. Any
                    // parse exception is caught and printed, and the dialog is already closed by
                    // then.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultTag = jsonObject.optString("result");
                    if ("success".equals(resultTag)) {
                        ProjectDetailBean detailBean = JSON.parseObject(responseInfo.result, ProjectDetailBean.class);
                        // A null bean leaves all five tabs without data and shows no message.
                        if (detailBean != null) {
                            overviewFragment.setData(detailBean);
                            personFragment.setData(detailBean);
                            progressFragment.setData(detailBean);
                            riskFragment.setData(detailBean, orgno, projectNo, projectName);
                            paybackFragment.setData(detailBean);
                        }
                    } else {
                        // A non-success reply leaves every tab unfilled and shows a toast.
                        Utils.toast("获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }
}
