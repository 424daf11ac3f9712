/*
 * Loads one candidate's details by recruitno and type with a single POST, then fills a profile
 * card and three optional lists. onCreate reads both extras, initView builds the views and
 * adapters, and the response flows through parseHRRecruitInfo into updateUI. The profile layout's
 * location row is relabeled as an interview date, and the contract row is hidden. Each list
 * section is shown only when its data is non-empty, and the scroll view is returned to the top
 * once the update is done.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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

/**
 * TYPE: 00: 面试, 01: 拟录, 02:报到
 */
public class RecruitInfoActivity extends BaseActivity {

	/**
	 * recruitno and type come from the Intent extras and are sent unchanged as request parameters.
	 */
	private String recruitno;
	private String type;

	private ScrollView scrollView;

	private TextView tvName, tvGender;
	private TextView tvPosition;
	private TextView tvCompanyAge, tvEducation, tvAge;
	private TextView tvPhone, tvPlace;
	private TextView tvContract;
	private CircleImageView civ;

	private EducationListAdapter adapter_education;
	private RecordListAdapter adapter_record;
	private ValuationListAdapter adapter_valuation;

	private ListView listview_record;
	private ListView listview_valuation;
	private ListView listview_education;

	private LinearLayout llEducation, llRecord;

	/**
	 * Called from RecruitHomeActivity with the tapped row's recruitno and the list's current type.
	 */
	public static void goActivity(Context context, String recruitno, String type) {
		Intent intent = new Intent(context, RecruitInfoActivity.class);
		intent.putExtra("recruitno", recruitno);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_recruit_info);
		recruitno = getIntent().getStringExtra("recruitno");
		// type must be set before initView, which calls equals on it to choose the title.
		type = getIntent().getStringExtra("type");
		initView();

		getHRRecruitInfo();
	}

	private void initView() {
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		// Only "00" and "01" get their own titles; any other type gets the register title.
		headerLayout.showTitle(type.equals("00") ? "面试人员详情" :
				type.equals("01") ? "拟录用人员详情" : "报到人员详情");
		headerLayout.showLeftBackButton();

		scrollView = (ScrollView) findViewById(R.id.scrollview_recruit_info);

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

		// The shared profile layout's location label is relabeled as an interview date, and
		// tvPlace later shows bean.date.
		TextView tvLabel = (TextView) findViewById(R.id.tv_employee_info_location_label);
		tvLabel.setText("面试日期：");
		Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_contract_info_date);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first; with empty bounds the icon would not be drawn.
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		tvLabel.setCompoundDrawables(drawableLeft, null, null, null);

		findViewById(R.id.ll_employee_info_contract).setVisibility(View.GONE);

		// The lists are found as ExpandListView but held as ListView. Each gets its adapter once
		// here, and updateUI only swaps data.
		listview_valuation = (ExpandListView) findViewById(R.id.listview_recruit_info_valuation);
		listview_education = (ExpandListView) findViewById(R.id.listview_recruit_info_education);
		listview_record = (ExpandListView) findViewById(R.id.listview_recruit_info_records);
		listview_valuation.setAdapter(adapter_valuation = new ValuationListAdapter(this));
		listview_education.setAdapter(adapter_education = new EducationListAdapter(this));
		listview_record.setAdapter(adapter_record = new RecordListAdapter(this));

		// Education and record sections are hidden through these containers rather than through
		// the lists themselves.
		llEducation = (LinearLayout) findViewById(R.id.ll_recruit_info_edutaion);
		llRecord = (LinearLayout) findViewById(R.id.ll_recruit_info_record);
	}

	/**
	 * 获取人力资源招聘详情
	 */
	public void getHRRecruitInfo() {
		// Closes the progress dialog in both callbacks before any parsing or toast.
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = App.ctx.getParams_2();
		params.addBodyParameter("recruitno", recruitno);
		params.addBodyParameter("type", type);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("getHRRecruitInfo"),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						parseHRRecruitInfo(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						closeProgressDialog();
						Utils.toast(R.string.request_failed);
					}
				});
	}

	private void parseHRRecruitInfo(String result) {
		EmployeeInfoBean infoBean = JSON.parseObject(result, EmployeeInfoBean.class);
		// Only a non-null bean whose result is "success" reaches updateUI; anything else shows a
		// toast and leaves the views as laid out.
		if (infoBean != null && "success".equals(infoBean.result)) {
			updateUI(infoBean);
		} else {
			toast(R.string.acquire_data_failed);
		}
	}

	private void updateUI(EmployeeInfoBean bean) {
		tvName.setText(bean.username);
		tvGender.setText(bean.gender);
		tvPosition.setText(bean.position + " · " + bean.org);
		tvCompanyAge.setText(bean.companyage);
		tvEducation.setText(bean.education);
		tvAge.setText(bean.age + "岁");
		tvPhone.setText(bean.tel);
		tvPlace.setText(bean.date);

		// The avatar lookup is wrapped so that an exception there is printed and the three list
		// sections below are still filled.
		try {
			AVUser avatarUser = CacheService.lookupUserByUserId(bean.userid);
			UserService.displayAvatar(avatarUser, civ);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EmployeeInfoBean.ValuationBean> valuations = bean.valuation;
		// The valuation list hides itself, whereas education and records hide their containers. A
		// null or empty list hides its section and leaves its adapter's earlier data in place.
		if (valuations != null && valuations.size() > 0) {
			listview_valuation.setVisibility(View.VISIBLE);
			adapter_valuation.setDatas(valuations);
		} else {
			listview_valuation.setVisibility(View.GONE);
		}

		List<EmployeeInfoBean.EducationsBean> educations = bean.educations;
		if (educations != null && educations.size() > 0) {
			llEducation.setVisibility(View.VISIBLE);
			adapter_education.setDatas(educations);
		} else {
			llEducation.setVisibility(View.GONE);
		}

		List<EmployeeInfoBean.RecordsBean> records = bean.records;
		if (records != null && records.size() > 0) {
			llRecord.setVisibility(View.VISIBLE);
			adapter_record.setDatas(records);
		} else {
			llRecord.setVisibility(View.GONE);
		}

		// The scroll is posted so it runs after the layout pass caused by filling the lists,
		// bringing the card back to the top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
}
