/*
 * Shows one feed post passed in through the Intent and the list of comments under it, and lets the
 * user add a comment, reply to one, or delete their own. onCreate reads the post and the stored
 * user id, then builds the title bar, the list and its header. getCommentDataFromService posts the
 * post number and hands the reply to parseResponse. parseResponse rebuilds the shared rows list,
 * then pushes it to the adapter and to both count labels. Tapping a row opens showPopupWindow,
 * whose delete choice calls deleteDynamic; that method removes the row locally once the server
 * answers with success.
 */
package net.telvonix.yygk.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.DynamicCommentInfoBean;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe:动态正文界面的Activity
 */
public class DynamicDetailActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "DynamicDetailActivity";

	private App app;
	// 标题栏，带加载中提示
	private HeaderLayout mHeaderLayout;
	/**
	 * Logged-in user id from the "LoginUser" preferences, or "" when none is stored; it decides
	 * whether the delete option appears and is sent as currentName when deleting.
	 */
	private String userid;

	/** 前一个页面传过来的当前的动态信息变量 */
	private DynamicInfoBean currentDynamicInfoBean;

	/** 动态正文Header布局相关变量 */
	private RelativeLayout dynamicdetail_header;
	private TextView dynamicdetail_replynum;

	/** 列表评论数据，变量 */
	private ListView listview;
	/**
	 * Backing list shared with the adapter; rows index i is shown at ListView position i + 1
	 * because the post header occupies position 0.
	 */
	private List<DynamicCommentInfoBean> rows = new ArrayList<DynamicCommentInfoBean>();
	private DynamicCommentAdapter mDynamicAdapter;

	private TextView dynamicdetail_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamicdetail_activity_layout);
		app = (App) getApplication();
		// 初始化前一个页面传过来的当前的动态信息变量
		currentDynamicInfoBean = (DynamicInfoBean) getIntent().getParcelableExtra("DynamicInfoBean");
		// The "DynamicInfoBean" extra must be present, since every later method reads fields of
		// currentDynamicInfoBean.
		Log.e("name", currentDynamicInfoBean.name);
		Log.e("title", currentDynamicInfoBean.title);
		SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", Activity.MODE_PRIVATE);
		// Defaults to an empty string when no login has been saved.
		userid = sharedPreferences.getString("userId", "");
		// Order matters: getCommentDataFromService uses mHeaderLayout and parseResponse updates
		// views created in initBodyView, so both must be initialised before the first request.
		initHeaderView();
		initBodyView();
		getCommentDataFromService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so opening the screen sends the list request twice;
		// later resumes, such as returning from the comment-add screen, reload the list.
		getCommentDataFromService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any toast still on screen so it does not linger after leaving this screen.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	// 初始化消息框
	private Toast myToast = null;

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("动态正文");
		mHeaderLayout.showLeftBackButton();
	}


	private void initBodyView() {
		dynamicdetail_header = (RelativeLayout) findViewById(R.id.dynamicdetail_header);
		dynamicdetail_replynum = (TextView) findViewById(R.id.dynamicdetail_replynum);
		// Shows the count carried by the post until the fetched list replaces it with the real
		// size.
		if (currentDynamicInfoBean.comment != null) {
			dynamicdetail_replynum.setText("评论 " + currentDynamicInfoBean.comment);
		}

		listview = (ListView) findViewById(R.id.dynamicdetail_list);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position 0 is the post header, so it opens nothing; for example, tapping the
				// third comment gives position 3 and rows index 2.
				if (position != 0) {
					showPopupWindow(position - 1);
				}
			}
		});
		View header = LayoutInflater.from(this).inflate(R.layout.dynamicdetail_list_header_layout, null);
		initListHeader(header);
		// Added before setAdapter below, which older Android versions require for header views.
		listview.addHeaderView(header);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once the in-list post header has scrolled out of view (first visible item at
				// index 1 or more), the pinned header with the comment count is shown; scrolling
				// back to the top hides it.
				if (firstVisibleItem >= 1) {
					dynamicdetail_header.setVisibility(View.VISIBLE);
				} else {
					dynamicdetail_header.setVisibility(View.GONE);
				}
			}
		});
		// The adapter receives the same rows list that parseResponse and deleteDynamic change.
		mDynamicAdapter = new DynamicCommentAdapter(this, rows);
		listview.setAdapter(mDynamicAdapter);

		dynamicdetail_reply = (TextView) findViewById(R.id.dynamicdetail_reply);
		dynamicdetail_reply.setOnClickListener(this);
	}

	/** 列表Header布局相关变量 */
	private ImageView dynamicdetail_icon;
	private TextView dynamicdetail_owner;
	private TextView dynamicdetail_time;
	private TextView dynamicdetail_location;
	private TextView dynamicdetail_content;
	private TextView dynamicdetail_listheader_replynum;

	private void initListHeader(View header) {
		dynamicdetail_icon = (ImageView) header.findViewById(R.id.dynamicdetail_icon);
		try {
			// Any exception from the user lookup or the avatar display is caught and printed,
			// leaving the icon as the layout sets it.
			AVUser tempUser = CacheService.lookupUserByUserId(currentDynamicInfoBean.id);
			UserService.displayDynamicUser(tempUser, dynamicdetail_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dynamicdetail_owner = (TextView) header.findViewById(R.id.dynamicdetail_owner);
		dynamicdetail_owner.setText(currentDynamicInfoBean.name);
		dynamicdetail_time = (TextView) header.findViewById(R.id.dynamicdetail_time);
		// The time label is filled from the post's title field.
		dynamicdetail_time.setText(currentDynamicInfoBean.title);
		dynamicdetail_location = (TextView) header.findViewById(R.id.dynamicdetail_location);
		dynamicdetail_location.setText(currentDynamicInfoBean.location);
		dynamicdetail_content = (TextView) header.findViewById(R.id.dynamicdetail_content);
		dynamicdetail_content.setText(currentDynamicInfoBean.content);
		dynamicdetail_listheader_replynum = (TextView) header.findViewById(R.id.dynamicdetail_listheader_replynum);
		if (currentDynamicInfoBean.comment != null) {
			dynamicdetail_listheader_replynum.setText("评论 " + currentDynamicInfoBean.comment);
		}
	}

	/**
	 * 界面的按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.search_btn:
				intent.setClass(DynamicDetailActivity.this, DynamicQueryActivity.class);
				startActivity(intent);
				break;
			case R.id.my_attention:
				intent.setClass(DynamicDetailActivity.this, DynamicAttendListActivity.class);
				startActivity(intent);
				break;
			case R.id.my_dynamic:
				intent.setClass(DynamicDetailActivity.this, DynamicCalenderActivity.class);
				startActivityForResult(intent, 0);
				break;
			// Adds a top-level comment: only the post number is passed, while a reply from the
			// popup also passes commentNo and isPrivate.
			case R.id.dynamicdetail_reply:
				intent.setClass(DynamicDetailActivity.this, DynamicCommentAddActivity.class);
				intent.putExtra("trendNo", currentDynamicInfoBean.no);
				startActivity(intent);
				break;
		}
	}

	// 从服务器获取当前动态的评论列表，失败时给出提示
	private void getCommentDataFromService() {
		// Cancels the previous toast so repeated failures do not queue messages.
		if (myToast != null) {
			myToast.cancel();
		}
		// Turns on the title bar's loading indicator; both callbacks turn it off again.
		mHeaderLayout.isRefresh(DynamicDetailActivity.this, true);
		HttpUtils httpUtils = new HttpUtils();
		// Starts from the application's base parameters and adds the post number as "trendno".
		RequestParams params = app.getParams_2();
		params.addBodyParameter("trendno", currentDynamicInfoBean.no);
		Log.e("trendno", currentDynamicInfoBean.no);
		Log.e("getUrl", app.getUrl("getCommentList"));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("getCommentList"),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mHeaderLayout.isRefresh(DynamicDetailActivity.this, false);
						Log.e(TAG, "response = " + responseInfo.result);
						parseResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						mHeaderLayout.isRefresh(DynamicDetailActivity.this, false);
						myToast = Toast.makeText(DynamicDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	/**
	 * 解析评论列表
	 * @param result
	 */
	private void parseResponse(String result) {
		// A null or empty response leaves the list and the labels unchanged.
		if (!TextUtils.isEmpty(result)) {
			try {
				// Cleared before parsing, so a failure partway keeps only the items parsed so far;
				// if "comments" is missing, optJSONArray returns null, length() throws, the
				// exception is caught, and the list stays empty with the labels showing 评论 0.
				rows.clear();
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.optJSONArray("comments");
				// optString yields "" for any missing key, so every field of each bean is
				// non-null.
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject itemObject = jsonArray.getJSONObject(j);
					DynamicCommentInfoBean infoBean = new DynamicCommentInfoBean();
					infoBean.trendNo = itemObject.optString("trendNo");
					infoBean.commentno = itemObject.optString("commentNo");
					infoBean.commenter = itemObject.optString("commenter");
					infoBean.commenterid = itemObject.optString("commenterId");
					infoBean.be_commenter = itemObject.optString("be_commenter");
					infoBean.be_commenterid = itemObject.optString("be_commenterId");
					infoBean.content = itemObject.optString("content");
					infoBean.commenttype = itemObject.optString("commentType");
					infoBean.isPrivate = itemObject.optString("isPrivate");
					infoBean.time = itemObject.optString("time");
					rows.add(infoBean);
				}
			} catch (Exception e) {
				myToast = Toast.makeText(DynamicDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
				myToast.show();
			}
			// Runs after the try/catch, so the adapter and counts reflect whatever was parsed,
			// even after a failure.
			mDynamicAdapter.setListData(rows);
			// Both labels show the current list size, including zero.
			dynamicdetail_listheader_replynum.setText("评论 " + rows.size());
			dynamicdetail_replynum.setText("评论 " + rows.size());
		}
	}

	// 删除评论的方法
	private void deleteDynamic(final int selected) {
		if (myToast != null) {
			myToast.cancel();
		}
		// Shows the loading indicator for the delete request; each callback hides it.
		mHeaderLayout.isShowRefresh(DynamicDetailActivity.this, true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentName", userid);
		// selected is the rows index captured when the popup was opened.
		params.addBodyParameter("commentNo", rows.get(selected).commentno);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("deleteMyComment"),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mHeaderLayout.isShowRefresh(DynamicDetailActivity.this, false);
						// Success is decided by the raw response text containing "success",
						// without parsing it as JSON.
						if (responseInfo.result.contains("success")) {
							myToast = Toast.makeText(DynamicDetailActivity.this, "评论删除成功", Toast.LENGTH_SHORT);
							myToast.show();
							// Removes the row locally instead of reloading, then refreshes the
							// adapter and both counts.
							rows.remove(selected);
							mDynamicAdapter.setListData(rows);
							// Both labels show the remaining count, including zero.
							dynamicdetail_listheader_replynum.setText("评论 " + rows.size());
							dynamicdetail_replynum.setText("评论 " + rows.size());
						} else {
							myToast = Toast.makeText(DynamicDetailActivity.this, "评论删除失败", Toast.LENGTH_SHORT);
							myToast.show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						mHeaderLayout.isShowRefresh(DynamicDetailActivity.this, false);
						myToast = Toast.makeText(DynamicDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	// 点击时弹出pop提示框的方法
	private void showPopupWindow(final int selected) {
		Log.e("FolderFuncActivity","1");
		View view = getLayoutInflater().inflate(R.layout.dynamicdetail_popwindow, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with the outside-touchable and focusable
		// flags, tapping outside or pressing back dismisses the popup.
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Replaces the MATCH_PARENT width with the full screen width in pixels.
		pop.setWidth(displayMetrics.widthPixels);
		// applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so height is the
		// dimension resource's pixel size; for example, 120 stays 120.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.dynamicdetail_pop_height), getResources().getDisplayMetrics());
		pop.setHeight(height);

		int[] location = new int[2];
		dynamicdetail_reply.getLocationOnScreen(location);
		// Places the popup against the bottom of the screen: with a screen height of 1920 and a
		// height of 120, its top lands at y = 1800.
		pop.showAtLocation(dynamicdetail_reply, Gravity.NO_GRAVITY, 0, displayMetrics.heightPixels - height);

		// 样式部件
		TextView folder_popwindow_reply = (TextView) view.findViewById(R.id.dynamicdetail_popwindow_reply);
		TextView folder_popwindow_line_1 = (TextView) view.findViewById(R.id.dynamicdetail_popwindow_line_1);
		TextView folder_popwindow_delete = (TextView) view.findViewById(R.id.dynamicdetail_popwindow_delete);
		// 点击事件设置
		folder_popwindow_reply.setOnClickListener(new OnClickListener() {
			/**
			 * 每个评论后的"回复"按钮点击监听回否
			 */
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DynamicDetailActivity.this, DynamicCommentAddActivity.class);
				// The reply carries the comment's post number, comment number and privacy flag to
				// the comment-add screen.
				intent.putExtra("trendNo", rows.get(selected).trendNo);
				intent.putExtra("commentNo", rows.get(selected).commentno);
				intent.putExtra("isPrivate", rows.get(selected).isPrivate);
				startActivity(intent);
				pop.dismiss();
			}
		});
		folder_popwindow_delete.setOnClickListener(new OnClickListener() {
			/**
			 * 每个评论后的"删除"按钮点击监听回否
			 */
			@Override
			public void onClick(View v) {
				// Starts the delete request and closes the popup without waiting for the server's
				// answer.
				deleteDynamic(selected);
				pop.dismiss();
			}
		});
		Log.e("DynamicDetailActivity","commenterId :"+rows.get(selected).commenterid+"=====???=====userid:"+userid);
		// Only comments whose commenterId equals the stored user id show the delete option and its
		// divider; every comment offers reply.
		if (rows.get(selected).commenterid.equals(userid)) {
			folder_popwindow_reply.setVisibility(View.VISIBLE);
			folder_popwindow_line_1.setVisibility(View.VISIBLE);
			folder_popwindow_delete.setVisibility(View.VISIBLE);
		} else {
			folder_popwindow_reply.setVisibility(View.VISIBLE);
			folder_popwindow_line_1.setVisibility(View.GONE);
			folder_popwindow_delete.setVisibility(View.GONE);
		}
	}
}
