/*
 * Activity that lists the application's companies through OrgSelectAdapter and marks the row
 * matching the "currNo" extra. A tap on a row returns that company's id with RESULT_OK and closes
 * the screen. initData builds an id array whose indices match the adapter's rows, and both the
 * click handler and setCheck rely on that order. The organisation container is hidden, so only the
 * list is visible.
 */
package net.telvonix.yygk.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.OrgSelectAdapter;

public class CompanyList_CheckBox_Left extends Activity {

	private String currNo="";
	private List<Company> companyList;
	private String[] companyNameList;
	private String[] companyNoList;

	private ListView listView;
	private OrgSelectAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dept_orgselectlist);
		currNo=getIntent().getStringExtra("currNo");
		initData();
		initView();
	}

	private void initData() {
		companyList=((App)getApplicationContext()).getCompanies();
		companyNameList = new String[companyList.size()];
		companyNoList = new String[companyList.size()];
		for (int i = 0; i < companyList.size(); i++) {
			companyNameList[i] = companyList.get(i).getCompanyName();
			companyNoList[i]=companyList.get(i).getId();
		}
	}

	private void initView() {
		HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("请选择公司");
		findViewById(R.id.ll_container_org).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview_select_dept_org);
		mAdapter = new OrgSelectAdapter(this, companyList, null);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check state is updated before finishing, and the result intent carries only
				// the id, not the name.
				setCheck(companyNoList[position]);
				Intent data = new Intent();
				data.putExtra("CompanyId",companyNoList[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setCheck(currNo);
	}


	/**
	 * Checks each row whose id equals selectedNo and unchecks all the others, so a null or
	 * unmatched id leaves every row unchecked.
	 */
	private void setCheck(String selectedNo){
		for (int i=0;i<companyNoList.length;i++){
			if (companyNoList[i].equals(selectedNo)){
				listView.setItemChecked(i,true);
			}else{
				listView.setItemChecked(i,false);
			}
		}
	}

}
