/*
 * Collects a business-trip request (place, start and end dates, travel mode, trip type, reason,
 * goal, project and attachments), checks it, and posts it to the server's addNewEvection endpoint.
 * The reply's table and pkValue then key the attachment uploads: all server-side files go in one
 * request, and each local file goes in its own request. The workflow panel opens through
 * WorkFlowUtil once uploads finish, or at once when there are none. Travel-mode and trip-type
 * options are fetched asynchronously at creation and turned into dropdown popups. The fields
 * table, pkValue, uploadfailure and uploadFileSuccess are shared by the submit and upload
 * callbacks, and they decide whether a later submit posts the form again or only resends failed
 * uploads.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventDetailEntity;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.EventCreateParticipantAdapter;
import net.telvonix.yygk.ui.evnet.EventCreateSurveyAdapter;
import net.telvonix.yygk.ui.evnet.LocalFileChooseSurveyActivity;
import net.telvonix.yygk.ui.evnet.LocalPictrueChooseSurveyActivity;
import net.telvonix.yygk.ui.evnet.NetFileChooseSurveyActivity;
import net.telvonix.yygk.ui.evnet.ProjectDetailSelectActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter.IOnItemSelectListener;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.ui.view.SwitchButton;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewBusinessActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Shows the chosen project's name; the project number sent to the server is kept separately in
	 * projectfromSelectno.
	 */
	private TextView project_ower;
	private RelativeLayout business_trip_types_layout, business_trip_tools_layout,
			start_date_layout,end_date_layout,
			businesscreate_survey_layout;
	public static boolean fresh = false;
	private TextView business_trip_tools,business_types, start_date, end_date, business_place;
	private EditText business_reason, business_aim;
	private ScrollView business_scroll;

	private ProgressDialog progressDialog;

	private SwitchButton eventcreate_creategroup;
	private ExpandGridView eventcreate_eventparticipant_gridview,
			eventcreate_survey_gridview;
	private EventCreateSurveyAdapter eventCreateSurveyAdapter;
	private EventCreateParticipantAdapter eventCreateParticipantAdapter;

	private LinearLayout file_open_dialog_layout;
	private Button file_open_dialog_cancel;
	private LinearLayout file_open_dialog_picture, file_open_dialog_file,
			file_open_dialog_folder, file_open_dialog_more,
			file_open_dialog_more1;

	private HeaderLayout mHeaderLayout;
	private Dialog addDialog;
	private App app;

	ArrayList<String> selectuseridresult = new ArrayList<String>();
	ArrayList<String> selectusernameresult = new ArrayList<String>();
	/**
	 * Filled in parallel by getArrayList, so index i in selectuserid and index i in selectusername
	 * describe the same user.
	 */
	private ArrayList<String> selectuserid = new ArrayList<String>();
	private ArrayList<String> selectusername = new ArrayList<String>();

	/**
	 * Holds every attachment shown in the grid, both server files (identified by fileno) and local
	 * files (identified by filepath). The grid handlers treat position surveyList.size() as the
	 * add cell.
	 */
	public ArrayList<EventSurveyEntity> surveyList = new ArrayList<EventSurveyEntity>();
	private ExpandGridView expandGridView;
	private boolean child = false;
	private boolean edit = false;
	/**
	 * Request codes that route picker results in onActivityResult: place, project and attachment
	 * pickers respectively.
	 */
	final private int REQUEST_PLACE = 2;
	final private int REQUEST_PROJECT = 0;
	final private int REQUEST_SURVEY = 212;
	final private int REQUEST_CONTACT = 1;

	private Toast myToast = null;
	private boolean exit = false;

	private EventDetailEntity eventDetailEntity = null;

	private SpinerPopWindow projectprogressSpinerPopWindow = null;

	private SpinerPopWindow eventtypeSpinerPopWindow = null;
	private SpinerPopWindow eventcategorySpinerPopWindow = null;
	private SpinerPopWindow eventfromSpinerPopWindow = null;
	private SpinerPopWindow business_trip_toolsSpinerPopWindow = null;
	private SpinerPopWindow business_typesSpinerPopWindow = null;
	
	private String projectselectno = "";

	/**
	 * Parallel lists filled by parseFieldOptionResponse: the _List entries are the labels shown in
	 * the popup and the _No entries are the values sent to the server, with index i in one
	 * matching index i in the other.
	 */
	private ArrayList<String> business_trip_tools_List = new ArrayList<String>(), 
							  business_trip_tools_No = new ArrayList<String>();
	/**
	 * Stays empty until the user picks a travel mode, and ennableAddNewEvent rejects the form
	 * while it is empty.
	 */
	private String business_trip_tools_Selectno = "";
							  
	private ArrayList<String> business_trip_types_List = new ArrayList<String>(), 
			  				  business_trip_types_No = new ArrayList<String>();
	private String business_trip_types_Selectno = "";


	private ArrayList<String> projectfromList = new ArrayList<String>();
	private ArrayList<String> projectfromNo = new ArrayList<String>();
	/**
	 * Project number returned by the project picker and sent as projectno. An empty value fails
	 * validation.
	 */
	private String projectfromSelectno = "";


	/**
	 * Records which attachment uploads failed: -1 stands for the whole server-file batch, and any
	 * other value is an index into localFileList. Because it is a set, a repeated failure of the
	 * same upload is stored once.
	 */
	private HashSet<Integer> uploadfailure = new HashSet<Integer>();
	/**
	 * Both are set from every parsable submit reply. Once table is non-empty, addNewEvent stops
	 * posting the form and only resends the uploads listed in uploadfailure.
	 */
	private String table = "";
	private String pkValue = "";

	private ArrayList<EventSurveyEntity> netFileList = new ArrayList<EventSurveyEntity>();
	private ArrayList<EventSurveyEntity> localFileList = new ArrayList<EventSurveyEntity>();
	/**
	 * Counts uploaded attachments: a successful server-file batch adds netFileList.size(), and
	 * each successful local file adds one. The workflow opens when a local upload brings it to
	 * surveyList.size().
	 */
	private int uploadFileSuccess = 0;


	/**
	 * Place code sent as evectionplace, while business_place shows only the readable name.
	 */
	private String selectaddressno = "";

	/**
	 * app is assigned first because getFieldOptionFromService builds its request parameters from
	 * it. The options request runs asynchronously, so the popups may still be null when the views
	 * are first shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_business);
		app = (App) this.getApplication();
		getFieldOptionFromService();
		initHeaderView();
		initView();
		initAddDialog();
		scrollToTop();
	}

	/**
	 * Posting to the handler delays the scroll until after the pending layout pass, so fullScroll
	 * works on measured content instead of an empty scroll view.
	 */
	public void scrollToTop(){
		new Handler().post(new Runnable(){
			@Override
			public void run() {
				business_scroll.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
	}
	
	/**
	 * The right header text serves as the submit button. It flags BusinessTripActivity.fresh
	 * before addNewEvent runs, so the flag is set even when validation then rejects the form.
	 */
	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("新建出差申请");
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.isShowRightText(true);
		mHeaderLayout.setRightText("提交");
		mHeaderLayout.setRightTextListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessTripActivity.fresh = true;
				addNewEvent("");
			}
		});
	}

	// methods in this activity
	@Override
	public void onClick(View v) {
		Log.e("onClick", "Click");
		switch (v.getId()) {
		case R.id.business_place:
			// The chosen city returns through onActivityResult under REQUEST_PLACE, which fills
			// both the shown name and selectaddressno.
			Intent intent1 = new Intent();
			intent1.setClass(NewBusinessActivity.this,
					CitySelectActivity.class);
			intent1.putExtra("title", "出差地点选择");
			startActivityForResult(intent1, REQUEST_PLACE);
			break;
		case R.id.start_date_layout:
			// Validation and submit later read the picked date back from the start_date and
			// end_date text views.
			DateChooseView.pickDate(this, start_date);
			break;
		case R.id.end_date_layout:
			DateChooseView.pickDate(this, end_date);
			break;
		case R.id.business_trip_tools_layout:
			// The window is created only after the field options are parsed. Until then, or if
			// loading failed, a tap requests the options again.
			if (null != business_trip_toolsSpinerPopWindow) {
				// Matching the popup width to the text view lines the dropdown up under the field
				// it fills.
				business_trip_toolsSpinerPopWindow
						.setWidth(business_trip_tools.getWidth());
				business_trip_toolsSpinerPopWindow
						.showAsDropDown(business_trip_tools);
			} else {
				getFieldOptionFromService();
			}
			break;
		case R.id.business_trip_types_layout:
			if (null != business_typesSpinerPopWindow) {
				business_typesSpinerPopWindow
						.setWidth(business_types.getWidth());
				business_typesSpinerPopWindow
						.showAsDropDown(business_types);
			} else {
				getFieldOptionFromService();
			}
			break;
		// The project picker's answer comes back under REQUEST_PROJECT, with extras selectno and
		// selectname.
		case R.id.project_ower:
			Intent intent2 = new Intent();
			intent2.setClass(NewBusinessActivity.this, ProjectDetailSelectActivity.class);
			intent2.putExtra("title", "项目列表");
			intent2.putExtra("type", 0);
			intent2.putExtra("sublogTyp", "20");
			startActivityForResult(intent2, REQUEST_PROJECT);
			break;
		default:
			break;
		}

	}

	/**
	 * Turns a JSON array of file records into server-file entries appended to surveyList, each
	 * tagged with filetype "file". getString throws on a missing key, so the first incomplete
	 * record ends parsing silently and keeps only the entries added before it.
	 */
	private void getFileArrayList(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				EventSurveyEntity eventSurveyEntity = new EventSurveyEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				eventSurveyEntity.fileno = jsonObject.getString("fileno");
				eventSurveyEntity.filename = jsonObject.getString("filename");
				eventSurveyEntity.uploadtime = jsonObject
						.getString("uploadtime");
				eventSurveyEntity.fileext = jsonObject.getString("fileext");
				eventSurveyEntity.filesize = jsonObject.getString("filesize");
				eventSurveyEntity.modifytime = jsonObject
						.getString("modifytime");
				eventSurveyEntity.ownerid = jsonObject.getString("ownerid");
				eventSurveyEntity.ownername = jsonObject.getString("ownername");
				eventSurveyEntity.filetype = "file";
				surveyList.add(eventSurveyEntity);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Each branch runs only on RESULT_OK, so a cancelled picker leaves the form unchanged. For
	 * attachments, the returned entities are appended and the adapter is set again so the grid is
	 * rebuilt with the new count and the add cell moves to the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			projectfromSelectno = bundle.getString("selectno");
			project_ower.setText(bundle.getString("selectname"));
		}else if(requestCode == REQUEST_PLACE && resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				business_place.setText(bundle.getString("selectaddress"));
				selectaddressno=bundle.getString("selectaddressno");
		} else if (requestCode == REQUEST_SURVEY && resultCode == RESULT_OK) {
			if (data != null) {
				ArrayList<EventSurveyEntity> resultList = data.getExtras()
						.getParcelableArrayList("EventSurveyEntity");
				surveyList.addAll(resultList);
				eventCreateSurveyAdapter.setList(surveyList);
				eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
			}
		} 

	}

	/**
	 * Binds the form views and registers this activity as click listener for the place, date,
	 * mode, type and project fields. It also wires the attachment grid: a tap on the add cell
	 * opens the source dialog, and a long press on a file offers to delete it.
	 */
	private void initView() {
		business_scroll = (ScrollView)findViewById(R.id.business_scroll);
		
		business_place = (TextView) (findViewById(R.id.business_place));
		business_place.setOnClickListener(this);
		business_reason = (EditText) (findViewById(R.id.business_reason));
		business_aim = (EditText) (findViewById(R.id.business_aim));
		end_date_layout = (RelativeLayout) (findViewById(R.id.end_date_layout));
		end_date = (TextView) (findViewById(R.id.end_date));
		end_date_layout.setOnClickListener(this);
		start_date_layout = (RelativeLayout) (findViewById(R.id.start_date_layout));
		start_date = (TextView) (findViewById(R.id.start_date));
		start_date_layout.setOnClickListener(this);
		business_trip_tools_layout = (RelativeLayout) (findViewById(R.id.business_trip_tools_layout));
		business_trip_tools_layout.setOnClickListener(this);
		business_trip_tools = (TextView) (findViewById(R.id.business_trip_tools));
		project_ower = (TextView) (findViewById(R.id.project_ower));
		project_ower.setOnClickListener(this);
		business_trip_types_layout = (RelativeLayout) (findViewById(R.id.business_trip_types_layout));
		business_trip_types_layout.setOnClickListener(this);
		business_types = (TextView) (findViewById(R.id.business_types));

		

		businesscreate_survey_layout = (RelativeLayout) findViewById(R.id.businesscreate_survey_layout);
		businesscreate_survey_layout.setOnClickListener(this);
		eventcreate_survey_gridview = (ExpandGridView) findViewById(R.id.eventcreate_survey_gridview);
		eventCreateSurveyAdapter = new EventCreateSurveyAdapter(this);
		eventCreateSurveyAdapter.setList(surveyList);
		eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
		eventcreate_survey_gridview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						// Only the trailing add cell reacts to a tap. For example, with two
						// attachments the add cell is position 2, and positions 0 and 1 do
						// nothing.
						if (pos == surveyList.size()) {
							addDialog.show();
						}
					}
				});
		eventcreate_survey_gridview
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int pos, long arg3) {

						// A long press on the add cell is ignored. On any other cell a confirm
						// dialog names the file and, on confirm, removes it by the captured
						// position and rebinds the adapter.
						if (pos != surveyList.size()) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									NewBusinessActivity.this)
									.setMessage(
											"是否删除" + surveyList.get(pos).filename
													+ "?")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													surveyList.remove(pos);
													eventCreateSurveyAdapter
															.setList(surveyList);
													eventcreate_survey_gridview
															.setAdapter(eventCreateSurveyAdapter);
												}
											}).setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
												}
											})
									.create();
							alertDialog.show();

						}
						return false;
					}
				});

	}

	/**
	 * Appends userid and username from each JSON object to the two parallel selection lists. A
	 * parse error stops silently after the objects already read.
	 */
	private void getArrayList(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				selectuserid.add(jsonObject.getString("userid"));
				selectusername.add(jsonObject.getString("username"));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Rebuilds both dropdown popups from the freshly parsed lists, replacing any earlier windows.
	 * A selection shows the label at pos and stores the value at the same index, so both lists
	 * must stay the same length and order.
	 */
	private void initSpinnerdata() {
		business_trip_toolsSpinerPopWindow = new SpinerPopWindow(this);
		business_trip_toolsSpinerPopWindow.refreshData(business_trip_tools_List, 0);
		business_trip_toolsSpinerPopWindow
				.setItemListener(new IOnItemSelectListener() {
					public void onItemClick(View view, int pos) {
						if (pos >= 0 && pos <= business_trip_tools_List.size()) {
							business_trip_tools.setText(business_trip_tools_List
									.get(pos));
							business_trip_tools_Selectno = business_trip_tools_No.get(pos);
						}
					}
				});
		business_typesSpinerPopWindow = new SpinerPopWindow(this);
		business_typesSpinerPopWindow.refreshData(business_trip_types_List, 0);
		business_typesSpinerPopWindow
				.setItemListener(new IOnItemSelectListener() {
					public void onItemClick(View view, int pos) {
						if (pos >= 0 && pos <= business_trip_types_List.size()) {
							business_types.setText(business_trip_types_List
									.get(pos));
							business_trip_types_Selectno = business_trip_types_No.get(pos);
						}
					}
				});
	}

	/**
	 * Builds the full-screen attachment-source dialog. It offers local pictures, local files on
	 * external storage, and server files starting at the root folder "-1". Each option passes the
	 * room left out of eight as limit (for example 3 attached gives limit 5) and returns through
	 * REQUEST_SURVEY.
	 */
	private void initAddDialog() {
		file_open_dialog_layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.file_open_dialog_layout, null);
		file_open_dialog_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addDialog.dismiss();
			}
		});
		file_open_dialog_picture = (LinearLayout) file_open_dialog_layout
				.findViewById(R.id.file_open_dialog_picture);
		file_open_dialog_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent2 = new Intent(NewBusinessActivity.this,
						LocalPictrueChooseSurveyActivity.class);
				intent2.putExtra("entry", "NewBusinessActivity");
				intent2.putExtra("limit", 8 - surveyList.size());
				startActivityForResult(intent2, REQUEST_SURVEY);
				addDialog.dismiss();
			}
		});
		file_open_dialog_file = (LinearLayout) file_open_dialog_layout
				.findViewById(R.id.file_open_dialog_file);
		file_open_dialog_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The missing-card toast appears only when storage is unmounted and also
				// removable. Unmounted built-in storage still opens the file picker on the
				// external storage path.
				if (!Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())
						&& Environment.isExternalStorageRemovable()) {
					myToast = Toast.makeText(NewBusinessActivity.this,
							"不存在sd卡！请确认。", Toast.LENGTH_SHORT);
					myToast.show();
				} else {
					String localfilepath = Environment
							.getExternalStorageDirectory().toString();
					Intent intent2 = new Intent(NewBusinessActivity.this,
							LocalFileChooseSurveyActivity.class);
					intent2.putExtra("entry", "NewBusinessActivity");
					intent2.putExtra("limit", 8 - surveyList.size());
					intent2.putExtra("localfilepath", localfilepath);
					startActivityForResult(intent2, REQUEST_SURVEY);
				}
				addDialog.dismiss();
			}
		});
		file_open_dialog_folder = (LinearLayout) file_open_dialog_layout
				.findViewById(R.id.file_open_dialog_folder);
		// The folder option is removed from the layout, while more1 is only made invisible and so
		// still takes up its space.
		file_open_dialog_folder.setVisibility(View.GONE);
		file_open_dialog_more = (LinearLayout) file_open_dialog_layout
				.findViewById(R.id.file_open_dialog_more);
		file_open_dialog_more1 = (LinearLayout) file_open_dialog_layout
				.findViewById(R.id.file_open_dialog_more1);
		file_open_dialog_more1.setVisibility(View.INVISIBLE);
		file_open_dialog_more.setVisibility(View.VISIBLE);
		file_open_dialog_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(NewBusinessActivity.this,
						NetFileChooseSurveyActivity.class);
				intent2.putExtra("entry", "NewBusinessActivity");
				intent2.putExtra("limit", 8 - surveyList.size());
				intent2.putExtra("folderno", "-1");
				intent2.putExtra("foldername", "我的文件");
				intent2.putExtra("filepath", File.separator);
				startActivityForResult(intent2, REQUEST_SURVEY);
				addDialog.dismiss();
			}
		});

		file_open_dialog_cancel = (Button) file_open_dialog_layout
				.findViewById(R.id.file_open_dialog_cancel);
		file_open_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addDialog.dismiss();
			}
		});

		// Tapping outside the content or on the layout background closes the dialog without
		// picking anything.
		addDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		addDialog.getWindow().setWindowAnimations(R.style.FileManagerPopupAnimation);
		addDialog.setCanceledOnTouchOutside(true);// 点击外部关闭
		addDialog.getWindow().setContentView(file_open_dialog_layout);
	}

	/**
	 * Dismissing the dialog and cancelling the toast keeps them from outliving the visible screen.
	 * When exit is set, leaving the screen also finishes it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (addDialog != null)
			addDialog.dismiss();
		if (myToast != null)
			myToast.cancel();
		if (exit) {
			finish();
		}
	}

	/**
	 * Every check runs, and each failing one shows its own toast, so several messages can queue
	 * up. Some checks are chained with else-if: travel mode is checked only when an end date is
	 * set, and trip type then project are checked only when a goal is entered. For example, an
	 * empty end date hides a missing travel mode.
	 */
	private boolean ennableAddNewEvent() {
		boolean result = true;
		if (business_place.getText().toString().trim().equals("")) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请输入出差地点",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		} 
		if (TextUtils.isEmpty(start_date.getText().toString())) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请选择开始日期",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}		
		if (TextUtils.isEmpty(end_date.getText().toString())) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请选择结束日期",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		} else if (business_trip_tools_Selectno.equals("")) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请选择出行工具",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		if (business_reason.getText().toString().trim().equals("")) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请输入出差事由",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		if (business_aim.getText().toString().trim().equals("")) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请输入出差目标",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		} else if (business_trip_types_Selectno.equals("")) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请选择出差类型",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}  else if (projectfromSelectno.equals("")) {
			myToast = Toast.makeText(NewBusinessActivity.this, "请选择所属项目",
					Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		return result;
	}

	/**
	 * Has two modes chosen by table. When table is empty it posts the whole form. Once a reply has
	 * set table, it only resends each recorded failure: -1 resends the server-file batch and any
	 * index resends that local file. With no recorded failures the retry branch sends nothing.
	 */
	private void addNewEvent(String groupid) {
		if (ennableAddNewEvent()) {
			// 重传
			if (!table.equals("")) {
				for (Integer i : uploadfailure) {
					if (i == -1) {
						uploadNetFile(table, pkValue, getNetFilenos1());
					} else {
						uploadLocalFile(table, pkValue, i);
					}
				}
			} else {
				if (myToast != null) {
					myToast.cancel();
				}
				initProgress("正在提交出差申请...");
				progressDialog.show();
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = app.getParams_2();
				// Sends the place code from the city picker, not the text shown in business_place.
				params.addBodyParameter("evectionplace", selectaddressno);
				params.addBodyParameter("evectionstarttime", start_date
						.getText().toString());
				params.addBodyParameter("evectionendtime", end_date.getText()
						.toString());
				String reason = "";
				String aim = "";
				// Reason and goal are URL-encoded as UTF-8 before being added as body parameters.
				// If encoding throws, they are sent as empty strings.
				try {
					reason = URLEncoder.encode(business_reason.getText()
							.toString(), "UTF-8");
					aim = URLEncoder.encode(business_aim.getText().toString(),
							"UTF-8");

				} catch (Exception e) {
					e.printStackTrace();
				}

				params.addBodyParameter("evectionreason", reason);
				params.addBodyParameter("evectiongoal", aim);
				params.addBodyParameter("evectionway", business_trip_tools_Selectno);
				params.addBodyParameter("evectiontype", business_trip_types_Selectno);

				params.addBodyParameter("projectno", projectfromSelectno);

				
				// 先提交参数，成功后会返回新活动ID后再提交文件
				// 处理参数 分开 网络附件 与 本地附件
				netFileList = seperateFileList(true);
				localFileList = seperateFileList(false);
				// 防止多次连续提交
				mHeaderLayout.isShowRightText(false);
				httpUtils.send(HttpMethod.POST, app.getUrl("addNewEvection"),
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								progressDialog.dismiss();
								Log.e("result",
										"response = " + response.result);
								try {
									JSONObject jsonObject = new JSONObject(
											response.result);
									String result = jsonObject
											.optString("result");
									// Read before result is checked, so even a failed submit that
									// carries these keys switches later submits into retry mode.
									table = jsonObject.optString("table");
									pkValue = jsonObject.optString("pkValue");
									if (result.equals("success")) {
										// Server files go first, and uploadNetFile chains the
										// local uploads after it succeeds. Local uploads start
										// here only when there are no server files, and with no
										// attachments at all the workflow panel opens at once.
										if (!edit
												&& !getNetFilenos1().equals("")) {
											Log.e("result",
													"addNewEvent 成功后提交网络附件 ");
											// 有附件就先发送附件
											uploadNetFile(table, pkValue,
													getNetFilenos1());
										} else if (!edit
												&& localFileList.size() != 0) {
											Log.e("result",
													"addNewEvent 成功后提交本地附件 ");
											// Every local file is sent by its index without
											// waiting for the others. Each callback updates
											// uploadFileSuccess on its own.
											for (int i = 0; i < localFileList
													.size(); i++) {
												uploadLocalFile(table, pkValue,
														i);
											}
										} else {
											showPop();
										}
									} else {
										// 允许重复提交
										mHeaderLayout.isShowRightText(true);
										myToast = Toast.makeText(
												NewBusinessActivity.this,
												"提交失败", Toast.LENGTH_SHORT);
										myToast.show();
									}
								} catch (Exception e) {
									// 允许重复提交
									mHeaderLayout.isShowRightText(true);
									Log.e("result", "addNewEvent 解析失败");
									myToast = Toast.makeText(
											NewBusinessActivity.this, "提交失败",
											Toast.LENGTH_SHORT);
									myToast.show();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// 允许重复提交
								mHeaderLayout.isShowRightText(true);
								progressDialog.dismiss();
								myToast = Toast.makeText(
										NewBusinessActivity.this,
										R.string.netnotavaliable,
										Toast.LENGTH_SHORT);
								myToast.show();
							}
						});
			}
		}
	}

	/*
	 * 上传网络附件
	 */
	private void uploadNetFile(final String table, final String pkValue, String filenos) {
		if (myToast != null) {
			myToast.cancel();
		}
		initProgress("正在上传文件...");
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("table", table);
		params.addBodyParameter("pkvalue", pkValue);
		params.addBodyParameter("filenos", filenos);
		String url = app.getUrl("uploadServerFile") + "?orgno=2&userid=SYS"
				+ "&table=" + table + "&pkValue=" + pkValue + "&filenos="
				+ filenos;
		Log.e("url", url);
		httpUtils.send(HttpMethod.POST, app.getUrl("uploadServerFile"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						progressDialog.dismiss();
						Log.e("result", "response = " + response.result);
						// Removes -1 first, because this request is the server-file batch being
						// resent. A failed result below adds it back.
						if (uploadfailure.size() != 0) {
							uploadfailure.remove(-1);
						}
						if (response.result.contains("success")) {
							Log.e("uploadLocalFile", "网络附件提交成功，共"
									+ netFileList.size() + "个");
							uploadFileSuccess += netFileList.size();
							Log.e("uploadLocalFile", "发送成功文件数"
									+ uploadFileSuccess);

							if (uploadfailure.size() != 0) {
								for (int i : uploadfailure) {
									uploadLocalFile(table, pkValue, i);
								}
							} else if (localFileList.size() != 0) {
								for (int i = 0; i < localFileList.size(); i++) {
									uploadLocalFile(table, pkValue, i);
								}
							} else {
								// 网络附件提交成功，弹出审核面板
								showPop();
							}
						} else {
							uploadfailure.add(-1);
							progressDialog.dismiss();
							myToast = Toast.makeText(NewBusinessActivity.this,
									"提交失败", Toast.LENGTH_SHORT);
							myToast.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						uploadfailure.add(-1);
						progressDialog.dismiss();
						myToast = Toast.makeText(NewBusinessActivity.this,
								R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	/*
	 * 上传本地文件
	 */
	private void uploadLocalFile(String table, String pkValue, final int i) {
		if (myToast != null) {
			myToast.cancel();
		}
		if (!progressDialog.isShowing()) {
			initProgress("正在上传文件...");
			progressDialog.show();
		}
		final File file = new File(localFileList.get(i).filepath);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("table", table);
		params.addBodyParameter("pkvalue", pkValue);
		params.addBodyParameter("filename", file.getName());
		params.addBodyParameter("file", file);

		String url = app.getUrl("getEventList") + "?orgno=2&userid=sys"
				+ "&table=" + table + "&pkValue=" + pkValue + "&filename="
				+ file.getName();
		Log.e("url", url);

		//获取ip和端口号
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("address", MODE_PRIVATE);
		String tempIp = sharedPreferences.getString("ip", null);
		String tempPort = sharedPreferences.getString("port", null);
		String tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/uploadBlockFile";

		httpUtils.send(HttpMethod.POST,
							tempUrl,
							params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> response) {
										Log.e("result",
												"response = " + response.result);
										if (uploadfailure.size() != 0) {
											// The index is removed first and added back on a
											// failed result or a reply that cannot be parsed.
											uploadfailure.remove(i);
										}
										try {
											JSONObject jsonObject = new JSONObject(
													response.result);
											String result = jsonObject
													.optString("result");
											jsonObject.optString("fileno");

											if (result.equals("success")) {
												uploadFileSuccess++;
												Log.e("uploadLocalFile", "发送成功文件数"
														+ uploadFileSuccess);
												// The workflow opens when the total of uploaded
												// attachments equals the attachment count. For
												// example, 2 server files and 3 local files: the
												// batch adds 2, then the local successes reach 3, 4
												// and 5, and only the one reaching 5 dismisses the
												// progress and calls showPop.
												if (uploadFileSuccess == surveyList
														.size()) {
													progressDialog.dismiss();
													// 显示进入审批流程面板
													showPop();
												}
											} else {
												uploadfailure.add(i);
												progressDialog.dismiss();
												myToast = Toast
														.makeText(
																NewBusinessActivity.this,
																file.getName()
																		+ "提交失败",
																Toast.LENGTH_SHORT);
												myToast.show();
											}
										} catch (Exception e) {
											Log.e("uploadLocalFile", "解析json失败");
											uploadfailure.add(i);
											progressDialog.dismiss();
											myToast = Toast.makeText(NewBusinessActivity.this,
													file.getName() + "提交失败", Toast.LENGTH_SHORT);
											myToast.show();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										uploadfailure.add(i);
										progressDialog.dismiss();
										myToast = Toast
												.makeText(
														NewBusinessActivity.this,
														R.string.netnotavaliable,
														Toast.LENGTH_SHORT);
										myToast.show();
									}
								});
	}

	/**
	 * Builds a JSON array with one object per server file, holding its fileno and status "1". It
	 * returns an empty string when netFileList is empty, and callers use that empty string to mean
	 * there are no server attachments.
	 */
	private String getNetFilenos1() {
		String result = "";
		JSONArray jsonArray = null;
		for (int i = 0; i < netFileList.size(); i++) {
			if (jsonArray == null) {
				jsonArray = new JSONArray();
			}
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("fileno", netFileList.get(i).fileno);
				jsonObject.put("status", "1");
				jsonArray.put(jsonObject);
			} catch (Exception e) {

			}
		}
		if (jsonArray != null) {
			result = jsonArray.toString();
		}
		return result;
	}

	/**
	 * Chooses entries by a non-empty fileno (server files) or a non-empty filepath (local files),
	 * keeping their order in surveyList. An entry with neither goes into no list.
	 */
	private ArrayList<EventSurveyEntity> seperateFileList(boolean isNetFile) {
		ArrayList<EventSurveyEntity> result = new ArrayList<EventSurveyEntity>();
		for (int i = 0; i < surveyList.size(); i++) {
			if (isNetFile) {
				if (surveyList.get(i).fileno != null
						&& !surveyList.get(i).fileno.equals("")) {

					Log.e("surveyList.fileno", surveyList.get(i).fileno);
					result.add(surveyList.get(i));
				}
			} else {
				if (surveyList.get(i).filepath != null
						&& !surveyList.get(i).filepath.equals("")) {

					Log.e("surveyList.filepath", surveyList.get(i).filepath);
					result.add(surveyList.get(i));
				}
			}

		}
		return result;
	}

	/**
	 * Creates a new dialog on each call and replaces the field. Back or an outside tap only hides
	 * it; requests already sent keep running, and their callbacks still dismiss it.
	 */
	private void initProgress(String title) {
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式为圆形样式
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(title);
	}

	/**
	 * 联网获取出差类型与出差出行工具数据
	 */
	private void getFieldOptionFromService() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		// 字段以,分割，表名和字段名用@@，表名@@字段名,表名@@字段名
		String fields= "BSTPAPPSMST@@BSTPAS_TYP,BSTPAPPSMST@@BSTPAS_TRATYP";
		params.addBodyParameter("tblfields", fields);
		httpUtils.send(HttpMethod.POST, app.getUrl("getFieldOption"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("DynamicMessageActivity", "response = "
								+ response.result);
						parseFieldOptionResponse(response.result);
					}

					// A failed load shows a message. Tapping the tools or type field requests the
					// options again.
					@Override
					public void onFailure(HttpException error, String msg) {
						myToast = Toast.makeText(NewBusinessActivity.this,
								R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	/**
	 * Expects an object under BSTPAPPSMST whose BSTPAS_TYP array feeds the trip types and whose
	 * BSTPAS_TRATYP array feeds the travel modes. Each element supplies a value and a label. The
	 * lists are cleared first so a re-fetch replaces entries instead of appending them.
	 * initSpinnerdata runs only after both arrays parse, so a failed parse leaves no new popups.
	 */
	private void parseFieldOptionResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				business_trip_types_No.clear();
				business_trip_types_List.clear();
				business_trip_tools_No.clear();
				business_trip_tools_List.clear();
				JSONObject jsonObjBstpapp = new JSONObject(result).getJSONObject("BSTPAPPSMST");
				JSONArray jsonArrayTypes = jsonObjBstpapp.getJSONArray("BSTPAS_TYP");
				for(int i = 0; i < jsonArrayTypes.length(); i++){
					JSONObject temp = jsonArrayTypes.getJSONObject(i);
					business_trip_types_No.add(temp.optString("value"));
					business_trip_types_List.add(temp.optString("label"));
				}
				JSONArray jsonArrayTools = jsonObjBstpapp.getJSONArray("BSTPAS_TRATYP");
				for(int i = 0; i < jsonArrayTools.length(); i++){
					JSONObject temp = jsonArrayTools.getJSONObject(i);
					business_trip_tools_No.add(temp.optString("value"));
					business_trip_tools_List.add(temp.optString("label"));
				}
				initSpinnerdata();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	}

	/**
	 * Reached only after a successful submit reply, so pkValue holds the new record's key.
	 * WorkFlowUtil receives that key with the BSTPAPPSMST table and BusinessTripActivity's class
	 * name, and then shows its command panel.
	 */
	private void showPop() {
				String clazz = BusinessTripActivity.class.getName();
				WorkFlowUtil util = new WorkFlowUtil(
						NewBusinessActivity.this, mHeaderLayout,
						"B1OAG90010", "BSTPAPPSMST", pkValue,
						clazz, "");
				util.ShowCommandAndJump();
	}
}
