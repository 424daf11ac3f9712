/*
 * Activity that shows the application's companies as a single-choice list, pre-checks the one
 * whose id matches the "currNo" extra, and returns the chosen id and name to its caller. onCreate
 * must inject views and load companies before initData runs. initData builds two parallel arrays
 * of names and ids, indexed the same way as the list rows, and initTitle and initView depend on
 * those arrays. The confirm button reads the checked row and does nothing if no row is checked.
 */
package net.telvonix.yygk.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class CompanyList extends Activity {
	@InjectView(R.id.headerLayout)
	HeaderLayout title;
	@InjectView(R.id.company_list)
	ListView company;
	App app;
	private List<Company> companyList= new ArrayList<Company>();
	private String[] datas;
	private String[] ids;
	
	
	/** 返回码 */
	private static final int ResultCode = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list);
		ButterKnife.inject(this);
		app=(App)getApplicationContext();
		companyList=app.getCompanies();

		initData();
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		datas=new String[companyList.size()];
		ids=new String[companyList.size()];
		for (int i = 0; i < companyList.size(); i++) {
			datas[i] = companyList.get(i).getCompanyName();
			ids[i]=companyList.get(i).getId();
		}
	}

	private void initTitle() {
		title.showTitle("请选择公司");
		title.showLeftBackButton(new View.OnClickListener() {
			/** 返回原来  Activity 界面 */
			public void onClick(View v) {
				CompanyList.this.finish();
			}
		});

		title.isShowRightText(true);
		title.setRightText("确定");

		title.setRightTextListener(new View.OnClickListener() {
			/** 确定 选择某个公司 */
			public void onClick(View v) {
				// The row index also indexes ids and datas, because the adapter is built from
				// datas in the same order.
				int id = company.getCheckedItemPosition();
				if (id == ListView.INVALID_POSITION)
					return;

					Intent data = new Intent();
					data.putExtra("CompanyId",ids[id]);
					data.putExtra("CompanyName",datas[id]);
				CompanyList.this.setResult(ResultCode, data);
				CompanyList.this.finish();
			}
		});
	}

	private void initView() {
		
		company.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, datas));
		company.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setChecked();
	}

	private void setChecked() {
		String currNo = getIntent().getStringExtra("currNo");
		int id = ListView.INVALID_POSITION;
		// There is no break, so when ids repeat the last match is the one checked.
		for (int i = 0; i < ids.length; i++) {
			if (currNo.equals(ids[i]))
				id=i;
		}
		if (id != ListView.INVALID_POSITION)
			company.setItemChecked(id, true);
	}
}
