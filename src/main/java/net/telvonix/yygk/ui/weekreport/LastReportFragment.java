/*
 * Shows and edits the "last week" rows of a weekly report, followed by its comments, in one
 * ListView driven by LastReportAdapter. The edit flag given to newInstance decides whether rows
 * can be added and whether the comment box shows, and in edit mode the plan-type and completion
 * options are fetched from the server. The host fills the fragment through setData and, on submit,
 * calls checkLastForm and then getLastFormArray, both reading the adapter's lastBeanList. Adapter
 * callbacks lead to a bottom popup for completion, to SelectPersonActivity for the responsible
 * person, and to deletion of a row on the server. Posting a comment asks
 * WeekReportInfoActivity.current to reload the comment list.
 */
package net.telvonix.yygk.ui.weekreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.weekreport.adapter.LastReportAdapter;
import net.telvonix.yygk.ui.weekreport.beans.FieldOptionBean_new;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportInfoBean;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.NameValueBean;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastReportFragment extends Fragment {
	private ListView listView;
	private LinearLayout add_last_report_layout;

	public LastReportAdapter listAdapter;

	private LinearLayout report_comment_lyt;
	private TextView reportdetail_comment;
	private TextView reportdetail_reply;

	/**
	 * Argument key written by newInstance and read in onActivityCreated.
	 */
	private static final String ISCAN_EDIT = "can_edit";
	/**
	 * True shows the add-row button and hides the comment box; false does the reverse.
	 */
	private boolean IsCanEdit;

	private String reportno;
	private WeekReportInfoBean weekReportInfoBean;
	
	private final int REQUEST_PEOPLE = 1;
	private final int REQUEST_PROJECT = 3;
	
	/**
	 * Final so the list handed to the adapter is refilled in place by setData rather than
	 * replaced.
	 */
	private final List<WeekReportInfoBean.LastBean> lastBeanList = new ArrayList<WeekReportInfoBean.LastBean>();

	private final List<ReportCommBean> reportCommBeanList = new ArrayList<ReportCommBean>();

	/**
	 * Replaced when the option request succeeds; until then doneList is empty and the completion
	 * popup offers no items.
	 */
	private ArrayList<NameValueBean> plantypeList = new ArrayList<NameValueBean>();
	private ArrayList<NameValueBean> doneList = new ArrayList<NameValueBean>();

	public static LastReportFragment newInstance(boolean isEdit){
		LastReportFragment fragment = new LastReportFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ISCAN_EDIT, isEdit);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_last_week_report, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are expected from newInstance; getArguments is used without a null check.
		IsCanEdit = getArguments().getBoolean(ISCAN_EDIT);
		initViews();
		initData();
	}
	
	protected void initViews(){
		// Without a view nothing is created, and listAdapter stays null, so setData and the form
		// methods must not be called then.
		if(getView()==null)
			return;

		listView = (ListView) getView().findViewById(R.id.fragment_last_week_report_listView);
		listAdapter = new LastReportAdapter(getActivity(),IsCanEdit,lastBeanList,reportCommBeanList) {

			@Override
			protected void selectDoned(final int position, final TextView text) {
				selectAdapterDoned(position, text);
			}

			@Override
			protected void selectPeople(int position,TextView text) {
				selectAdapterPeople(position, text);
			}

			@Override
			protected void deleteLast(final int pos,final String lastno) {
				deleteAdapterLast(pos,lastno);
			}
		};
		listView.setAdapter(listAdapter);
		
		add_last_report_layout = (LinearLayout) getView().findViewById(R.id.add_last_week_report_layout);
		add_last_report_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new row is unplanned ("N") and has no lastno, so it is exported with whatever
				// getSafeString makes of a null lastno.
				WeekReportInfoBean.LastBean items = new WeekReportInfoBean.LastBean();
				items.setPlantype("计划外");
				items.setPlantypeid("N");
				lastBeanList.add(items);
				listAdapter.notifyDataSetChanged();
				//设置滚动到底部
				listView.setSelection(listAdapter.getCount());
			}
		});
		
		if (IsCanEdit)
			add_last_report_layout.setVisibility(View.VISIBLE);
		else
			add_last_report_layout.setVisibility(View.GONE); 
		
		report_comment_lyt = (LinearLayout) getView().findViewById(R.id.report_detail_comment_Lyt);	
		reportdetail_comment = (TextView) getView().findViewById(R.id.report_detail_comment);	//评论
		reportdetail_reply = (TextView) getView().findViewById(R.id.report_detail_reply);		//回复
		//是否显示评论编辑框
		if (IsCanEdit)
			report_comment_lyt.setVisibility(View.GONE); 
		else
			report_comment_lyt.setVisibility(View.VISIBLE); 
		reportdetail_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComm();
			}
		});
		


	}

	protected void initData() {
		if (IsCanEdit) {
			// Options are needed only for editing, so view mode sends no request.
			getFieldOptionFromService();
		}
	}
	/**
	 * 设置数据源
	 * @param InfoBean
	 * @param report
	 * @param reportCommBean
	 * @param isScroll
	 */
	public void setData(WeekReportInfoBean InfoBean, String report, List<ReportCommBean> reportCommBean,boolean isScroll) {
		// Must run after onActivityCreated, because it dereferences listAdapter and listView
		// created in initViews.
		weekReportInfoBean =InfoBean;
		reportCommBeanList.clear();
		lastBeanList.clear();
		reportno = report;
		// A null last list leaves the rows empty, yet the comments are still shown.
		if(InfoBean.getLast()!=null){
			lastBeanList.addAll(InfoBean.getLast());
		}
		if (reportCommBean != null)
			reportCommBeanList.addAll(reportCommBean);
		listAdapter.notifyDataSetChanged();
		// Rows come before comments, so with 3 rows and 2 comments the selection is 5, the end of
		// the list.
		if (isScroll)
			listView.setSelection(lastBeanList.size() + reportCommBeanList.size());
	}
	/**
	 *  获取计划类型和完成情况
	 */
	private void getFieldOptionFromService() {
		String [] tableName = new String[]{"TSWMRPTMST","TSWMRPTMST"} ;
		String [] columName = new String[]{"PLA_TYP","FINISH_FLG"} ;
		ActionUntil.getFieldOption(tableName,columName,  new ParseCallBack<FieldOptionBean_new>() {
			@Override
			public void done(FieldOptionBean_new fields, Exception e) {
				if (e == null) {
					// The indexes follow the order of columName: 0 holds PLA_TYP values, 1 holds
					// FINISH_FLG values.
					plantypeList = fields.fields[0];
					doneList = fields.fields[1];
				} else {
					Utils.toast(e.getMessage());
				}
			}
		});
	}
	/**
	 * 适配器中，完成侧点击选择
	 * @param position
	 * @param text
	 */
	private void selectAdapterDoned(final int position, final TextView text){
		// The popup index maps straight back into doneList because showPopupWindow builds labels
		// in list order.
		showPopupWindow(doneList, new BottomPopupItemClickListener() {
			@Override
			public void onItemClick(int i) {
				NameValueBean nameValueBean = doneList.get(i);
				// The row is looked up by the position captured at tap time, when the popup item
				// is chosen.
				WeekReportInfoBean.LastBean item = listAdapter.lastBeanList.get(position);
				item.setDoneid(nameValueBean.Value);
				item.setDone(nameValueBean.Name);
				text.setText(item.getDone());
			}
		});
	}

	/**
	 * Holds the pending person pick between selectAdapterPeople and onActivityResult; a second
	 * pick before the result arrives overwrites it.
	 */
	private int adapterPosition;

	private TextView adapterTextView;
	/**
	 * 适配器内部，责任人点击选择
	 * @param position
	 */
	private void selectAdapterPeople(int position,TextView textUser){
		adapterPosition = position;
		adapterTextView = textUser;
		Intent intent = new Intent(getActivity(),SelectPersonActivity.class);
		intent.putExtra("type",1);
		intent.putExtra("title","选择人员");
		// Started from the fragment so the result comes back to this fragment's onActivityResult.
		startActivityForResult(intent,REQUEST_PEOPLE);

	}

	/**
	 * 底部弹出选择框
	 * @param nameValueBeans
	 * @param listener
	 */
	private void showPopupWindow(ArrayList<NameValueBean> nameValueBeans, BottomPopupItemClickListener listener){
		List<String> labels = new ArrayList<>();
		// Labels keep the list's order, so the index the popup returns is an index into
		// nameValueBeans.
		for (NameValueBean nameValueBean : nameValueBeans) {
			labels.add(nameValueBean.Name);
		}
		new BottomPopupWindow().showPopupWindow(getActivity(),
				getActivity().getWindow().getDecorView(), labels, listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null){
			switch (requestCode){
				case REQUEST_PEOPLE:{
					Bundle bundle = data.getExtras();
					if (bundle!=null){
						// Only the first chosen person is used; both lists are read at index 0
						// without a size check.
						ArrayList<String> userids = bundle.getStringArrayList("userids");
						ArrayList<String> usernames = bundle.getStringArrayList("usernames");
						// Uses the position saved by selectAdapterPeople; the text view saved with
						// it is updated too.
						WeekReportInfoBean.LastBean item = listAdapter.lastBeanList.get(adapterPosition);
						adapterTextView.setText(usernames.get(0));
						item.setDutyid(userids.get(0));
						item.setDuty(usernames.get(0));
					}
				}
				break;
			}
		}
	}

	/**
	 * 获取上周报告的列表
	 */
	public JSONArray getLastFormArray() {
		JSONArray array = new JSONArray();
		// One object per row in list order; only ids are sent for plan type, completion and duty,
		// not their display names.
		for (WeekReportInfoBean.LastBean bean : listAdapter.lastBeanList) {
			JSONObject object = new JSONObject();
			try {
				object.put("lastno", Utils.getSafeString(bean.getLastno()));
				object.put("plantypeid", Utils.getSafeString(bean.getPlantypeid()));
				object.put("content",Utils.getSafeString(bean.getContent()));
				object.put("doneid",Utils.getSafeString(bean.getDoneid()));
				object.put("reason",Utils.getSafeString(bean.getReason()));
				object.put("measure",Utils.getSafeString(bean.getMeasure()));
				object.put("dutyid",Utils.getSafeString(bean.getDutyid()));
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	/**
	 * 删除列表
	 */
	private void deleteAdapterLast(final int pos,final String lastno){
		// The bean is captured now and removed by identity on success, so list changes during the
		// request do not shift which row goes.
		final WeekReportInfoBean.LastBean deleteBean = listAdapter.lastBeanList.get(pos);
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", Utils.getUserId());
		params.addBodyParameter("orgno", Utils.getOrgNo());
		// The local row is removed only after the server answers "success"; any other answer shows
		// the server's errormsg.
		params.addBodyParameter("lastno",lastno);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				Utils.getServiceUrl("deleteLastReport"),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if("success".equals(jsonObject.optString("result"))){
								Utils.toast("删除成功！");
								listAdapter.lastBeanList.remove(deleteBean);
								listAdapter.notifyDataSetChanged();
							} else {
								Utils.toast(jsonObject.optString("errormsg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Utils.toast("无法连接网络");
					}
				});
	}
	/**
	 * 验证上周报告明细
	 */
	public boolean checkLastForm(){
		// Rows are checked in order; the first missing field toasts and returns false, and an
		// empty list passes.
		List<WeekReportInfoBean.LastBean> formBeen = listAdapter.lastBeanList;
		if (formBeen != null && formBeen.size() > 0) {
			for (int i = 0; i < formBeen.size(); i++) {
				WeekReportInfoBean.LastBean bean = formBeen.get(i);
				// Messages number rows from 1, so index 0 is reported as "(1)".
				String formTitle = "上周报告明细(" + (i + 1) + ")";
				if (TextUtils.isEmpty(bean.getContent())) {
					Utils.toast("请输入" + formTitle + "的工作内容！");
					return false;
				}
				if (TextUtils.isEmpty(bean.getDoneid())) {
					Utils.toast("请选择" + formTitle + "的完成情况！");
					return false;
				}
				// Reason and measure are required only when the completion label is "未完成"; the
				// test uses the label, not doneid.
				if ("未完成".equals(bean.getDone())) {
					if (TextUtils.isEmpty(bean.getReason())) {
						Utils.toast("请输入" + formTitle + "的未完成原因！");
						return false;
					}
					if (TextUtils.isEmpty(bean.getMeasure())) {
						Utils.toast("请输入" + formTitle + "的未完成后措施！");
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * 发布评论
	 */
	private void sendComm() {
		String content = reportdetail_comment.getText().toString();
		// An empty comment sends nothing.
		if (TextUtils.isEmpty(content))
			return;

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", Utils.getUserId());
		params.addBodyParameter("orgno", Utils.getOrgNo());
		params.addBodyParameter("reportno", reportno);
		params.addBodyParameter("content", content);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				Utils.getServiceUrl("sendComment"),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if("success".equals(jsonObject.optString("result"))){
								// The comment list is reloaded through the host activity,
								// WeekReportInfoActivity.current, rather than updated here.
								WeekReportInfoActivity.current.getReportCommList(true);
								// The text is cleared only after success, so the input stays for a
								// retry after a failure.
								reportdetail_comment.setText(null);
								Utils.toast("评论成功！");
							} else {
								Utils.toast("评论失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Utils.toast("无法连接网络");
					}
				});
	}
}
