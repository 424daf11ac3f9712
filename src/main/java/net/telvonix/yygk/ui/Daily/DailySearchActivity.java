/*
 * Collects report search filters (type, title, content, one person and a date range) and passes
 * them to DailySearchResultActivity as intent extras. The chosen type and person are stored as
 * codes in their views' tags, while the view text shows the readable name. For that reason
 * initData, clearData, the type popup and onActivityResult each update tag and text together. The
 * person comes back from SelectPersonActivity through onActivityResult, DateChooseView writes the
 * dates into their text views, and checkDate stops the search when the start date is after the end
 * date.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.schedule.beans.HeaderRightBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.Utils;

public class DailySearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvType;
	private EditText etTitle;
	private EditText etContent;
	private TextView tvChoosePerson;
	private TextView tvStartDate;
	private TextView tvEndDate;

	/**
	 * checkDate uses this to parse both date fields with the yyyy-MM-dd pattern set in the
	 * constructor.
	 */
	private DateFormat dateFormat; //初始化日期格式

	/**
	 * Parallel lists: typeNames.get(i) is the label shown and typeNos.get(i) is the code sent as
	 * the search type, so both must keep the same order and length.
	 */
	private List<String> typeNames;
	private List<String> typeNos;
	/**
	 * Created on the first tap on the type field and reused afterwards.
	 */
	private BottomPopupWindow typePopupWindow;

	/**
	 * Request code that onActivityResult matches to recognise the reply from the person picker.
	 */
	private final static int REQUEST_CHOOSE_PERSON = 123;

	public DailySearchActivity() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_search);
		// initData binds every field view before initEvent attaches listeners to them, so this
		// order must stay.
		initHeaderView();
		initData();
		initEvent();//添加监听器
	}

	/**
	 * The header's right button, "清空", resets every filter through clearData.
	 */
	private void initHeaderView() {
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("报告查询");
		List<HeaderRightBean> rightBeanList = new ArrayList<>();
		rightBeanList.add(new HeaderRightBean("清空", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearData();
			}
		}));
		headerLayout.setRight(rightBeanList);
	}

	private void initData() {
		tvType = (TextView) findViewById(R.id.tv_type_daily_search);
		etTitle = (EditText) findViewById(R.id.et_title_daily_search);
		etContent = (EditText) findViewById(R.id.et_content_daily_search);
		tvChoosePerson = (TextView) findViewById(R.id.tv_choose_person_daily_search);
		tvStartDate = (TextView) findViewById(R.id.tv_start_date_daily_search);
		tvEndDate = (TextView) findViewById(R.id.tv_end_date_daily_search);

		typeNames = new ArrayList<>();
		typeNames.add("日报");
		typeNames.add("周报");
		typeNames.add("月报");
		typeNos = new ArrayList<>();
		typeNos.add("00");
		typeNos.add("01");
		typeNos.add("02");
		// 进入该页面默认类型是日报
		tvType.setText(typeNames.get(0));
		// The tag holds the code "00", which is the value read as the type extra when searching.
		tvType.setTag(typeNos.get(0));
	}

	/**
	 * Restores the same defaults as initData. The type goes back to the first entry rather than
	 * blank, so a search always sends a type code, and the person tag becomes an empty string.
	 */
	private void clearData() {
		tvType.setText(typeNames.get(0));
		tvType.setTag(typeNos.get(0));
		etTitle.setText("");
		etContent.setText("");
		tvChoosePerson.setText("");
		tvChoosePerson.setTag("");
		tvStartDate.setText("");
		tvEndDate.setText("");
	}

	private void initEvent() {
		tvType.setOnClickListener(this);
		tvChoosePerson.setOnClickListener(this);
		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		findViewById(R.id.btn_daily_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_type_daily_search:
				// The popup is created lazily, and its item callback writes the chosen label and
				// code using the same index.
				if (typePopupWindow == null) typePopupWindow = new BottomPopupWindow();
				typePopupWindow.showPopupWindow(this, tvType, typeNames, new BottomPopupItemClickListener() {
					@Override
					public void onItemClick(int i) {
						tvType.setText(typeNames.get(i));
						tvType.setTag(typeNos.get(i));
					}
				});
				break;
			case R.id.tv_choose_person_daily_search:
				// Opens the picker with type 1 and a title; the picked person arrives in
				// onActivityResult.
				Intent intent = new Intent();
				intent.setClass(this, SelectPersonActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "人员选择");
				startActivityForResult(intent, REQUEST_CHOOSE_PERSON);
				break;
			case R.id.tv_start_date_daily_search:
				DateChooseView.pickDate(this, tvStartDate);
				break;
			case R.id.tv_end_date_daily_search:
				DateChooseView.pickDate(this, tvEndDate);
				break;
			case R.id.btn_daily_search:
				if (checkDate()) {
					Intent searchIntent = new Intent(this, DailySearchResultActivity.class);
					// Type and person are sent as the codes held in the tags, while the person
					// name and both dates are sent as the displayed text. Until a person is picked
					// or the form is cleared, the person tag is null, so selectuserid is null.
					searchIntent.putExtra("type", (String) tvType.getTag());
					searchIntent.putExtra("title", etTitle.getText().toString().trim());
					searchIntent.putExtra("content", etContent.getText().toString().trim());
					searchIntent.putExtra("selectuserid", (String) tvChoosePerson.getTag());
					searchIntent.putExtra("selectusername", tvChoosePerson.getText());
					searchIntent.putExtra("startdate", tvStartDate.getText());
					searchIntent.putExtra("enddate", tvEndDate.getText());
					startActivity(searchIntent);
				}
				break;
		}
	}

	/**
	 * Returns true unless both dates are filled in and the start is later than the end; a start
	 * one day after the end shows a toast and returns false. A blank field passes without parsing.
	 */
	private boolean checkDate() {
		boolean result = true;
		String startdate = tvStartDate.getText().toString();
		String endDate = tvEndDate.getText().toString();

		// 防止出现开始日期比结束日期大的情况
		if(!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(endDate)){
			try {
				Date start = dateFormat.parse(startdate);
				Date end = dateFormat.parse(endDate);
				if(start.getTime() > end.getTime()){
					Utils.toast("开始日期不能大于结束日期");
					result = false;
				}
			} catch (ParseException e) {
				// Text that fails to parse is only printed, and the check still passes.
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first returned name and id are shown and stored; any further people in the
		// reply are dropped.
		if (requestCode == REQUEST_CHOOSE_PERSON && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			ArrayList<String> usernames = bundle.getStringArrayList("usernames");
			ArrayList<String> userids = bundle.getStringArrayList("userids");
			tvChoosePerson.setText(usernames.get(0));
			tvChoosePerson.setTag(userids.get(0));
		}
	}
}
