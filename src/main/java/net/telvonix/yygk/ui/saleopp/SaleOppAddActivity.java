/*
 * Screen for creating or editing a sales opportunity. onCreate reads the launch intent, binds the
 * views and listeners, fills the defaults, then asynchronously fetches the option lists for four
 * dropdown fields. Picker screens return their choices through onActivityResult, and server-backed
 * dropdowns write into parallel value/label lists. Each choice is kept in two places: its id in a
 * String field, which is what gets posted, and its name in a TextView, which is only for display.
 * Saving first runs isValid, then posts every id and text field to the saveSaleOpportunity
 * endpoint. Edit mode either reuses a passed SaleOppDetail or loads one by number.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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
import net.telvonix.yygk.entity.SaleOppDetail;
import net.telvonix.yygk.entity.TwoInfo1;
import net.telvonix.yygk.ui.approval.SelectForeignActivity;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.OrgSelectList;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOppAddActivity extends BaseActivity implements OnClickListener{

	/**
	 * Request codes passed to startActivityForResult. onActivityResult uses them to tell which
	 * picker answered, so the four values must stay distinct.
	 */
	private static final int PROJECTTYPE = 1;
	private static final int OPPORTUNITYFROM = 2;
	private static final int CUSTOMER = 3;
	private static final int DEPART = 4;

	private HeaderLayout headerLayout;

	private EditText saleopp_add_projectname;	//projectname	机会名称
	private TextView saleopp_add_clientcompanyname;	//crmno	关联客户
	private TextView saleopp_add_opportunityfrom;	//opportunityfrom	机会来源
	private TextView saleopp_add_periodpromotion;	//periodpromotion	期间促销
	private TextView saleopp_add_expectedzbdate;	//expectedzbdate	预期招标日期
	private EditText saleopp_add_expectedzbrate;	//expectedzbrate	预期中标概率
	private EditText saleopp_add_expectedamount;	//expectedamount	预计合同金额
	private TextView saleopp_add_projecttype;		//projecttype	项目类型
	private TextView saleopp_add_projectsize;		//projectsize	项目规模
	private TextView saleopp_add_projectproperty;	//projectproperty	项目性质
	private TextView saleopp_add_marketdirection;	//marketdirection	市场拓展方向
	private TextView saleopp_add_cstno;				//cstno	所属部门

	/**
	 * Set only from the intent's "edit" extra. It chooses the title, whether defaults or stored
	 * values fill the form, and whether dropdowns get a first option preselected.
	 */
	private boolean edit = false;
	private SaleOppDetail saleOppDetail = null;

	private String title = "新建销售机会";

	/**
	 * Id fields holding the codes that are posted on save. The matching TextViews show only names,
	 * so a field whose text changes without its id changing posts the old id.
	 */
	private String crmno = "";
	private String clientname = "";
	/**
	 * Becomes false when the caller supplies the client. The customer TextView then gets no click
	 * listener, and the client cannot be changed.
	 */
	private boolean crm_clickable = true;
	private String projecttypeid = "";
	private String opportunityfromid = "";
	private String periodpromotionid = "";
	private String projectsizeid = "";
	private String projectpropertyid = "";
	private String marketdirectionid = "";
	private String cstno = "";

	/**
	 * Empty for a new opportunity. After a successful save it takes the number returned by the
	 * server, which showPop then passes on.
	 */
	private String saleopportunitiesno = "";

	/**
	 * Parallel lists, filled by parseFieldOptionResponse. The *List entries hold labels for
	 * display and the *No entries hold the values to post, so index i of one always pairs with
	 * index i of the other.
	 */
	private ArrayList<String> periodpromotionList = new ArrayList<>();
	private ArrayList<String> periodpromotionNo = new ArrayList<>();
	private ArrayList<String> projectsizeList = new ArrayList<>();
	private ArrayList<String> projectsizeNo = new ArrayList<>();
	private ArrayList<String> projectpropertyList = new ArrayList<>();
	private ArrayList<String> projectpropertyNo = new ArrayList<>();
	private ArrayList<String> marketdirectionList = new ArrayList<>();
	private ArrayList<String> marketdirectionNo = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters. getIntentData must set title, edit and crm_clickable
		// before the header and listeners read them. initView must bind the views before
		// setViewListener and initDefaultData touch them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saleopp_add);
		getIntentData();
		initHeaderView();
		initView();
		setViewListener();
		initDefaultData();
		// The option request is asynchronous. The four dropdown TextViews get their click
		// listeners only once its response has been parsed.
		getFieldOptionFromService();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch handles a result code of RESULT_OK only. The customer picker returns a
		// parcelable CRMEntity. The two SelectForeignActivity pickers return "no"/"name", the keys
		// set in startForeignActivity's response_params. The org picker returns
		// "deptno"/"deptname".
		if (resultCode == RESULT_OK && requestCode == CUSTOMER) {
			CRMEntity entity = (CRMEntity) data.getExtras().getParcelable("CRMEntity");
			crmno = entity.crmno;
			saleopp_add_clientcompanyname.setText(entity.clientname);
		}else if(resultCode == RESULT_OK && requestCode == PROJECTTYPE){
			Bundle bundle = data.getExtras();
			projecttypeid = bundle.getString("no");
			saleopp_add_projecttype.setText(bundle.getString("name"));
		}else if(resultCode == RESULT_OK && requestCode == OPPORTUNITYFROM){
			Bundle bundle = data.getExtras();
			opportunityfromid = bundle.getString("no");
			saleopp_add_opportunityfrom.setText(bundle.getString("name"));
		}else if (resultCode == RESULT_OK && requestCode == DEPART) {	//部门
			saleopp_add_cstno.setText(data.getExtras().getString("deptname"));
			cstno = data.getExtras().getString("deptno");
		}

	}

	private void getIntentData(){
		Intent intent = getIntent();
		// There are two edit paths. A full SaleOppDetail in the intent is used at once; a bare
		// number instead triggers getDetail, whose response later refills the form through
		// parseDetailResult.
		edit = intent.getBooleanExtra("edit", false);
		if(edit){
			title = "修改销售机会";
			if(intent.hasExtra("SaleOppDetail")){
				saleOppDetail = (SaleOppDetail) intent.getSerializableExtra("SaleOppDetail");
				saleopportunitiesno = saleOppDetail.saleopportunitiesno;
			}else if(intent.hasExtra("saleopportunitiesno")){
				saleopportunitiesno = intent.getStringExtra("saleopportunitiesno");
				getDetail();
			}
		}
		// A supplied client number and name are applied in both new and edit mode. crm_clickable
		// is set to false so that the client stays fixed.
		if(intent.hasExtra("clientno")){
			crm_clickable = false;
			crmno = intent.getStringExtra("clientno");
			clientname = intent.getStringExtra("clientname");
		}

	}

	private void initHeaderView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle(title);
		headerLayout.isShowDeleteText(true);
		// The right-hand "delete" text of the header is relabelled as the save action. onClick
		// routes it to saveSaleOpportunity(false).
		headerLayout.setDeleteText("保存");
	}
	
	private void initView() {
		saleopp_add_projectname = (EditText) findViewById(R.id.saleopp_add_projectname);
		saleopp_add_clientcompanyname = (TextView) findViewById(R.id.saleopp_add_clientcompanyname);
		saleopp_add_opportunityfrom = (TextView) findViewById(R.id.saleopp_add_opportunityfrom);
		saleopp_add_periodpromotion = (TextView) findViewById(R.id.saleopp_add_periodpromotion);
		saleopp_add_expectedzbdate = (TextView) findViewById(R.id.saleopp_add_expectedzbdate);
		saleopp_add_expectedzbrate = (EditText) findViewById(R.id.saleopp_add_expectedzbrate);
		saleopp_add_expectedamount = (EditText) findViewById(R.id.saleopp_add_expectedamount);
		saleopp_add_projecttype = (TextView) findViewById(R.id.saleopp_add_projecttype);
		saleopp_add_projectsize = (TextView) findViewById(R.id.saleopp_add_projectsize);
		saleopp_add_projectproperty = (TextView) findViewById(R.id.saleopp_add_projectproperty);
		saleopp_add_marketdirection = (TextView) findViewById(R.id.saleopp_add_marketdirection);
		saleopp_add_cstno = (TextView) findViewById(R.id.saleopp_add_cstno);
	}
	
	private void setViewListener(){
		headerLayout.setDeleteTextListener(this);
		headerLayout.setRightTextListener(this);
		saleopp_add_expectedzbdate.setOnClickListener(this);
		// The customer TextView gets a listener only when the client was not supplied in the
		// intent.
		if(crm_clickable)
		saleopp_add_clientcompanyname.setOnClickListener(this);
		saleopp_add_projecttype.setOnClickListener(this);
		saleopp_add_opportunityfrom.setOnClickListener(this);
		saleopp_add_cstno.setOnClickListener(this);
		// Keeps the win-probability field within (0, 100]. Empty text is accepted. Text starting
		// with "." is rejected before parsing. Otherwise "0" and "150" are cleared with a toast,
		// and "50" or "100" is kept. Clearing the text fires the watcher again, and the empty-text
		// return ends that second pass.
		saleopp_add_expectedzbrate.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				String str = saleopp_add_expectedzbrate.getText().toString();
				if(TextUtils.isEmpty(str))
					return;
				if(str.startsWith(".")){
					toast("请输入0~100之间的数字");
					saleopp_add_expectedzbrate.setText("");
					return;
				}
				double d = Double.parseDouble(str);
				if(d <= 0 || d>100){
					toast("请输入0~100之间的数字");
					saleopp_add_expectedzbrate.setText("");
				}
			}
		});
	}

	private void initDefaultData(){
		// clientname is set first, so an intent-supplied client shows in both modes. In edit mode
		// the detail's clientcompanyname then overwrites it.
		saleopp_add_clientcompanyname.setText(clientname);
		if(!edit){
			// A new opportunity defaults its tender date to the current date from
			// DateFormatUtil.getNowDateHString.
			saleopp_add_expectedzbdate.setText(DateFormatUtil.getNowDateHString());
		}else if(edit && saleOppDetail != null){
			crmno = saleOppDetail.crmno;
			// The select-type detail fields each combine an id and a name. SplitUtil.getIdBy1
			// extracts the id that is posted, and getNameBy1 extracts the name that is displayed.
			projecttypeid = SplitUtil.getIdBy1(saleOppDetail.projecttype);
			opportunityfromid = SplitUtil.getIdBy1(saleOppDetail.opportunityfrom);
			periodpromotionid = SplitUtil.getIdBy1(saleOppDetail.periodpromotion);
			projectsizeid = SplitUtil.getIdBy1(saleOppDetail.projectsize);
			projectpropertyid = SplitUtil.getIdBy1(saleOppDetail.projectproperty);
			marketdirectionid = SplitUtil.getIdBy1(saleOppDetail.marketdirection);
			cstno = saleOppDetail.cstno;

			saleopp_add_projectname.setText(saleOppDetail.projectname);
			saleopp_add_clientcompanyname.setText(saleOppDetail.clientcompanyname);
			saleopp_add_opportunityfrom.setText(SplitUtil.getNameBy1(saleOppDetail.opportunityfrom));
			saleopp_add_periodpromotion.setText(SplitUtil.getNameBy1(saleOppDetail.periodpromotion));
			saleopp_add_expectedzbdate.setText(saleOppDetail.expectedzbdate);
			saleopp_add_expectedzbrate.setText(saleOppDetail.expectedzbrate);
			saleopp_add_expectedamount.setText(saleOppDetail.expectedamount);
			saleopp_add_projecttype.setText(SplitUtil.getNameBy1(saleOppDetail.projecttype));
			saleopp_add_projectsize.setText(SplitUtil.getNameBy1(saleOppDetail.projectsize));
			saleopp_add_projectproperty.setText(SplitUtil.getNameBy1(saleOppDetail.projectproperty));
			saleopp_add_marketdirection.setText(SplitUtil.getNameBy1(saleOppDetail.marketdirection));
			saleopp_add_cstno.setText(saleOppDetail.cstname);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A single handler serves the header texts and the picker TextViews. The intent is used
		// only by the customer and department branches.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.saleopp_add_clientcompanyname:	//客户
				intent.setClass(this, CustomerSelectActivity.class);
				startActivityForResult(intent, CUSTOMER);
				break;
			case R.id.saleopp_add_opportunityfrom:	//机会来源
				startForeignActivity("获取机会来源","getOpportunityFrom",OPPORTUNITYFROM);
				break;
			case R.id.saleopp_add_expectedzbdate:
				DateChooseView.pickDate(this, saleopp_add_expectedzbdate);
				break;
			case R.id.saleopp_add_projecttype:
				startForeignActivity("选择项目类型","getProjectType",PROJECTTYPE);
				break;
			case R.id.saleopp_add_cstno:	//所属部门
				intent.setClass(this, OrgSelectList.class);
				// The org picker starts at the current user's organisation number with level "0".
				// Its result comes back under DEPART.
				intent.putExtra("currNo", App.ctx.getOrgNo());
				intent.putExtra("level", "0");
				intent.putExtra("title", "所属部门");
				startActivityForResult(intent, DEPART);
				break;
			// The "保存" text saves as a draft (commit=false). The sure text calls with commit=true,
			// which only shows a toast telling the user to submit from the PC client.
			case R.id.right_delete_text:
				Log.e("00000","right_delete_text");
				saveSaleOpportunity(false);
				break;
			case R.id.right_sure_text:
				Log.e("00000","right_sure_text");
				saveSaleOpportunity(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the generic SelectForeignActivity, which calls the named service with the user id, org
	 * number and paging page 1 / limit 15. response_params maps the response keys "no" and "name"
	 * to the result extras that onActivityResult reads.
	 */
	private void startForeignActivity(String title,String service,int requestcode){
		Intent intent = new Intent();
		intent.setClass(SaleOppAddActivity.this, SelectForeignActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("request_action",service);

		ArrayList<TwoInfo1> requestParams = new ArrayList<>();
		requestParams.add(new TwoInfo1("userid",App.ctx.getUserId_2()));
		requestParams.add(new TwoInfo1("orgno",App.ctx.getOrgNo()));
		requestParams.add(new TwoInfo1("page","1"));
		requestParams.add(new TwoInfo1("limit","15"));
		intent.putExtra("rows","rows");
		ArrayList<TwoInfo1> responseParams = new ArrayList<>();
		responseParams.add(new TwoInfo1("no","no"));
		responseParams.add(new TwoInfo1("name","name"));

		intent.putParcelableArrayListExtra("response_params",responseParams);
		intent.putParcelableArrayListExtra("request_params",requestParams);
		startActivityForResult(intent, requestcode);
	}

	private void saveSaleOpportunity(final boolean commit){

		// Nothing is sent unless every required field passes isValid, which toasts the first field
		// that is missing.
		if(!isValid())
			return;

		if(commit){
			toast("请保存，然后到pc端提交");
		}else{
			// Only the commit=false path reaches here, so the dialog reads "正在保存……" and status is
			// posted as "1".
			showProgressDialog("正在"+(commit?"提交":"保存")+"……");

			RequestParams params = App.ctx.getParams_2();
			// An empty saleopportunitiesno marks a new record. Once a save succeeds, the number
			// returned by the server is kept in this field.
			params.addBodyParameter("saleopportunitiesno",saleopportunitiesno);
			params.addBodyParameter("projectname",saleopp_add_projectname.getText().toString());
			params.addBodyParameter("crmno",crmno);
			params.addBodyParameter("projecttype",projecttypeid);        //select类
			params.addBodyParameter("opportunityfrom",opportunityfromid);        //select类
			params.addBodyParameter("periodpromotion",periodpromotionid);        //select类
			params.addBodyParameter("projectsize",projectsizeid);        //select类
			params.addBodyParameter("projectproperty",projectpropertyid);        //select类
			params.addBodyParameter("marketdirection",marketdirectionid);        //select类
			params.addBodyParameter("cstno",cstno);
			params.addBodyParameter("expectedzbdate",saleopp_add_expectedzbdate.getText().toString());
			params.addBodyParameter("expectedzbrate",saleopp_add_expectedzbrate.getText().toString());
			params.addBodyParameter("expectedamount",saleopp_add_expectedamount.getText().toString());
			params.addBodyParameter("status",commit?"0":"1");
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveSaleOpportunity"), params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeProgressDialog();
					Log.e("saveSaleOpportunity", "result = " + responseInfo.result);
					String result = responseInfo.result;
					try {
						JSONObject object = new JSONObject(result);
						// A "success" result stores the returned number and sets
						// SaleOppHomeActivity.fresh so the list screen knows to refresh. A draft
						// save then toasts and closes. Any other result, or JSON that fails to
						// parse, shows "获取数据失败" and keeps the screen open.
						if(object.optString("result").equals("success")){
							saleopportunitiesno = object.optString("saleopportunitiesno");
							SaleOppHomeActivity.fresh = true;
							if(commit){
								showPop();
								toast("提交成功");
							}else{
								if(edit)
									toast("保存成功");
								else
									toast("保存成功，请到后台提交");
								finish();
							}
						}else{
							toast("获取数据失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						toast("获取数据失败");
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					closeProgressDialog();
					// A network failure only closes the dialog and shows a toast. The form is left
					// intact, so the user can retry.
					Toast.makeText(ctx, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Checks the required fields in a fixed order and shows a toast only for the first empty one.
	 * Id fields are tested rather than TextViews, so a field counts as chosen only once its id has
	 * been set. periodpromotionid is not among the checks.
	 */
	private boolean isValid(){
		if(TextUtils.isEmpty(saleopp_add_projectname.getText().toString()))
			toast("请输入机会名称");
		else if(TextUtils.isEmpty(crmno))
			toast("请选择客户");
		else if(TextUtils.isEmpty(projecttypeid))
			toast("请选择项目类型");
		else if(TextUtils.isEmpty(opportunityfromid))
			toast("请选择机会来源");
		else if(TextUtils.isEmpty(projectsizeid))
			toast("请选择项目规模");
		else if(TextUtils.isEmpty(projectpropertyid))
			toast("请选择项目性质");
		else if(TextUtils.isEmpty(marketdirectionid))
			toast("请选择市场拓展方向");
		else if(TextUtils.isEmpty(cstno))
			toast("请选择所属部门");
		else if(TextUtils.isEmpty(saleopp_add_expectedzbdate.getText().toString()))
			toast("请输入预期招标日期");
		else if(TextUtils.isEmpty(saleopp_add_expectedzbrate.getText().toString()))
			toast("请输入预期中标概率");
		else if(TextUtils.isEmpty(saleopp_add_expectedamount.getText().toString()))
			toast("请输入预计合同金额");
		else
			return true;
		return false;
	}

	private void getFieldOptionFromService(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = App.ctx.getParams_2();
		params.addBodyParameter("tblfields",	//CRSPJSALEPRJMST@@PJEST_STA 期间促销，项目状态
				"CRSPJSALEPRJMST@@PJEST_STA,CRSPJSALEPRJMST@@PRJ_GM,CRSPJSALEPRJMST@@PJEST_NATURE,CRSPJSALEPRJMST@@SCHTZ_SOURCE");
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("response", "getFieldOption = " + responseInfo.result);
				parseFieldOptionResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Utils.showCustomToast(SaleOppAddActivity.this, R.string.request_failed);
			}
		});
	}

	private void parseFieldOptionResponse(String result){
		if (TextUtils.isEmpty(result))
			return;
		try {
			// All lists are cleared before parsing so that a repeated response cannot append
			// duplicates. If any of the four arrays is missing, getJSONArray throws, the catch
			// swallows it, and initSpinnerdata is never reached, leaving the dropdowns
			// unclickable.
			periodpromotionNo.clear();
			periodpromotionList.clear();
			projectsizeNo.clear();
			projectsizeList.clear();
			projectpropertyNo.clear();
			projectpropertyList.clear();
			marketdirectionNo.clear();
			marketdirectionList.clear();
			JSONObject jsonObject = new JSONObject(result).getJSONObject("CRSPJSALEPRJMST");
			//PJEST_STA	status 项目状态,选择器		期间促销 periodpromotion
			JSONArray periodpromotionArray = jsonObject.getJSONArray("PJEST_STA");
			for(int i=0;i<periodpromotionArray.length();i++){
				JSONObject temp = periodpromotionArray.getJSONObject(i);
				// Each option's "value" is stored at the same index as its "label". Keeping them
				// paired is what lets a tapped position map back to the id that is posted.
				periodpromotionNo.add(temp.optString("value"));
				periodpromotionList.add(temp.optString("label"));
			}
			//PRJ_GM	projectsize 项目规模			项目规模 projectsize
			JSONArray projectsizeArray = jsonObject.getJSONArray("PRJ_GM");
			for(int i=0;i<projectsizeArray.length();i++){
				JSONObject temp = projectsizeArray.getJSONObject(i);
				projectsizeNo.add(temp.optString("value"));
				projectsizeList.add(temp.optString("label"));
			}
			//PJEST_NATURE	projectproperty 项目性质
			JSONArray projectpropertyArray = jsonObject.getJSONArray("PJEST_NATURE");
			for(int i=0;i<projectpropertyArray.length();i++){
				JSONObject temp = projectpropertyArray.getJSONObject(i);
				projectpropertyNo.add(temp.optString("value"));
				projectpropertyList.add(temp.optString("label"));
			}
			//SCHTZ_SOURCE   marketdirection	市场开发方向，选择器
			JSONArray marketdirectionArray = jsonObject.getJSONArray("SCHTZ_SOURCE");
			for(int i=0;i<marketdirectionArray.length();i++){
				JSONObject temp = marketdirectionArray.getJSONObject(i);
				marketdirectionNo.add(temp.optString("value"));
				marketdirectionList.add(temp.optString("label"));
			}
			initSpinnerdata();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void initSpinnerdata(){
		// Builds one popup per field, each filled from its label list. Each item listener writes
		// the tapped label to the TextView and the value at the same position to the id field.
		// Each popup opens as a dropdown matching the width of its TextView. The local popup
		// variables are effectively final, as the anonymous listeners require.
		SpinerPopWindow periodpromotionSpinerPopWindow = new SpinerPopWindow(this);
		periodpromotionSpinerPopWindow.refreshData(periodpromotionList,0);
		periodpromotionSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(View view, int pos) {
				if(pos >= 0 && pos <= periodpromotionList.size()){
					saleopp_add_periodpromotion.setText(periodpromotionList.get(pos));
					periodpromotionid = periodpromotionNo.get(pos);
				}
			}
		});
		saleopp_add_periodpromotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				periodpromotionSpinerPopWindow.setWidth(saleopp_add_periodpromotion.getWidth());
				periodpromotionSpinerPopWindow.showAsDropDown(saleopp_add_periodpromotion);
			}
		});

		SpinerPopWindow projectsizeSpinerPopWindow = new SpinerPopWindow(this);
		projectsizeSpinerPopWindow.refreshData(projectsizeList,0);
		projectsizeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(View view, int pos) {
				if(pos >= 0 && pos <= projectsizeList.size()){
					saleopp_add_projectsize.setText(projectsizeList.get(pos));
					projectsizeid = projectsizeNo.get(pos);
				}
			}
		});
		saleopp_add_projectsize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				projectsizeSpinerPopWindow.setWidth(saleopp_add_projectsize.getWidth());
				projectsizeSpinerPopWindow.showAsDropDown(saleopp_add_projectsize);
			}
		});

		SpinerPopWindow marketdirectionSpinerPopWindow = new SpinerPopWindow(this);
		marketdirectionSpinerPopWindow.refreshData(marketdirectionList,0);
		marketdirectionSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(View view, int pos) {
				if(pos >= 0 && pos <= marketdirectionList.size()){
					saleopp_add_marketdirection.setText(marketdirectionList.get(pos));
					marketdirectionid = marketdirectionNo.get(pos);
				}
			}
		});
		saleopp_add_marketdirection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				marketdirectionSpinerPopWindow.setWidth(saleopp_add_marketdirection.getWidth());
				marketdirectionSpinerPopWindow.showAsDropDown(saleopp_add_marketdirection);
			}
		});

		SpinerPopWindow projectpropertySpinerPopWindow = new SpinerPopWindow(this);
		projectpropertySpinerPopWindow.refreshData(projectpropertyList,0);
		projectpropertySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(View view, int pos) {
				if(pos >= 0 && pos <= projectpropertyList.size()){
					saleopp_add_projectproperty.setText(projectpropertyList.get(pos));
					projectpropertyid = projectpropertyNo.get(pos);
				}
			}
		});
		saleopp_add_projectproperty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				projectpropertySpinerPopWindow.setWidth(saleopp_add_projectproperty.getWidth());
				projectpropertySpinerPopWindow.showAsDropDown(saleopp_add_projectproperty);
			}
		});
		// Default selection runs only after all four popups exist and the lists have been filled.
		initSpinnerDefaultData();
	}

	/**
	 * Only a new opportunity gets defaults, and each non-empty list preselects its first option.
	 * In edit mode, the values from the detail are left untouched.
	 */
	private void initSpinnerDefaultData(){
		if(!edit){
			if(periodpromotionList.size()>0){
				saleopp_add_periodpromotion.setText(periodpromotionList.get(0));
				periodpromotionid = periodpromotionNo.get(0);
			}
			if(projectsizeList.size()>0){
				saleopp_add_projectsize.setText(projectsizeList.get(0));
				projectsizeid = projectsizeNo.get(0);
			}
			if(marketdirectionList.size()>0){
				saleopp_add_marketdirection.setText(marketdirectionList.get(0));
				marketdirectionid = marketdirectionNo.get(0);
			}
			if(projectpropertyList.size()>0){
				saleopp_add_projectproperty.setText(projectpropertyList.get(0));
				projectpropertyid = projectpropertyNo.get(0);
			}
		}
	}

	private void getDetail(){
		// progressDialog may not exist yet when this runs from getIntentData during onCreate, so
		// one is created here if needed.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("加载数据中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = App.ctx.getParams_2();
		// Only the opportunity number is sent. The response carries the full record, which
		// parseDetailResult maps onto a SaleOppDetail.
		params.addBodyParameter("saleopportunitiesno",saleopportunitiesno);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSaleOpportunityDetail"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e("result", "getSaleOppDetail == " + responseInfo.result);
				parseDetailResult(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				Utils.showCustomToast(SaleOppAddActivity.this, R.string.request_failed);
			}
		});
	}

	private void parseDetailResult(String result) {
		System.out.println("leave detail result is: " + result);
		try {
			JSONObject object = new JSONObject(result);
			// Each field defaults to "" when its key is absent. initDefaultData then reruns in
			// edit mode to fill the form and the id fields from this detail. A response other than
			// "success" leaves the form as it is.
			if(object.optString("result").equals("success")){
				saleOppDetail = new SaleOppDetail();
				saleOppDetail.saleopportunitiesno = object.optString("saleopportunitiesno","");
				saleOppDetail.crmno = object.optString("crmno","");
				saleOppDetail.clientcompanyname = object.optString("clientcompanyname","");
				saleOppDetail.creatdate = object.optString("creatdate","");
				saleOppDetail.periodpromotion = object.optString("periodpromotion","");
				saleOppDetail.projectname = object.optString("projectname","");
				saleOppDetail.projectno = object.optString("projectno","");
				saleOppDetail.projecttype = object.optString("projecttype","");
				saleOppDetail.opportunityfrom = object.optString("opportunityfrom","");
				saleOppDetail.projectsize = object.optString("projectsize","");
				saleOppDetail.projectproperty = object.optString("projectproperty","");
				saleOppDetail.marketdirection = object.optString("marketdirection","");
				saleOppDetail.expectedzbdate = object.optString("expectedzbdate","");
				saleOppDetail.expectedzbrate = object.optString("expectedzbrate","");
				saleOppDetail.expectedamount = object.optString("expectedamount","");
				saleOppDetail.remark = object.optString("remark","");
				saleOppDetail.cstno = object.optString("cstno","");
				saleOppDetail.cstname = object.optString("cstname","");
				saleOppDetail.creatorid = object.optString("creatorid","");
				saleOppDetail.creator = object.optString("creator","");
				saleOppDetail.approvestatus = object.optString("approvestatus","");
				initDefaultData();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Passes the fixed workflow codes, the table name, the saved opportunity number and the home
	 * screen's class name to WorkFlowUtil. That utility then shows the commands and handles
	 * navigation.
	 */
	private void showPop(){
		String clazz = SaleOppHomeActivity.class.getName();
		WorkFlowUtil util = new WorkFlowUtil(this,headerLayout,"B1CRG00050","CRSPJSALEPRJMST",saleopportunitiesno,clazz,"");
		util.ShowCommandAndJump();
	}
}
