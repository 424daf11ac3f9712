/*
 * Shows a paged list of comments for one event, identified by the "eventno" intent extra. onCreate
 * wires the header and an XListView whose adapter shares the activity's own rows list. onResume
 * resets to page 1 and fetches, pull-to-refresh refetches page 1, and load-more advances the page
 * first. Each fetch POSTs eventno, page and limit to the getEventCommentList endpoint, and
 * parseResponse clears rows on page 1, appends the parsed entries and enables load-more only while
 * page*limit is below the server's total. On network failure a toast is shown and a load-more page
 * is rolled back.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventCommentEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 活动评价
 */
public class EventCommetActivity extends BaseActivity implements XListView.IXListViewListener{
	private App app;
	private EventDetailCommentAdapter mAdapter;
	private HeaderLayout mHeaderLayout;
	private XListView listview;

 	private Toast myToast = null;
	private ProgressDialog progressDialog;
	private int page = 1;
	private int limit = 15;
	/**
	 * The same list instance is handed to the adapter, so parseResponse changes it in place and
	 * setList only has to trigger a redraw.
	 */
	private List<EventCommentEntity> rows = new ArrayList<>();
	private String eventno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_comment_activity_layout);
		app = (App)getApplication();
		// Sent as the eventno body parameter of every comment request.
		eventno = getIntent().getStringExtra("eventno");
		initHeaderView();
		initListView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a network-error toast still on screen when the user leaves the activity.
		if(myToast != null){
			myToast.cancel();
		}
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("评价列表");
		mHeaderLayout.showLeftBackButton();
	}

	private void initListView(){
		listview = (XListView)findViewById(R.id.eventcomment_listview);
		TextView emptyView = new TextView(this);
		emptyView.setText("无评价");
		emptyView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
		emptyView.setGravity(Gravity.CENTER);
		// The empty view is added over the whole content area; setEmptyView makes the list show it
		// only while the adapter has zero rows.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		this.addContentView(emptyView, params);
		listview.setEmptyView(emptyView);

		listview.setPullRefreshEnable(true);
		// Load-more starts off; parseResponse turns it on once the total shows that more pages
		// exist.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);

		mAdapter = new EventDetailCommentAdapter(this);
		mAdapter.setList(rows);
		listview.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume runs after onCreate and on every return to the activity, so the list always
		// reloads from page 1.
		page = 1 ;
		limit = 15 ;
		rows.clear();
		mAdapter.setList(rows);
		getDataFromService();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onFailure steps it back if the request fails.
		page++;
		getDataFromService();
	}

	private void initData() {
		getDataFromService();
	}

	private void getDataFromService(){

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("eventno",eventno );
		params.addBodyParameter("page",""+page);
		params.addBodyParameter("limit",""+limit);

		// The callback runs asynchronously after the request completes, so page still holds the
		// value used for this request unless another load started meanwhile.
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventCommentList"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result", "getEventCommentList response = "+responseInfo.result);
				parseResponse(responseInfo.result) ;
				// stopRefresh ends the pull-header state on both success and failure.
				listview.stopRefresh();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				myToast = Toast.makeText(EventCommetActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
				// Only a failed load-more is rolled back, so the next load-more retries the same
				// page; page 1 has nothing to roll back to.
				if(page > 1){
					page--;
					listview.setPullLoadEnable(true);
				}
				listview.stopRefresh();
			}
		});

	}

	private   void parseResponse(String result){
		if(!TextUtils.isEmpty(result)){
			try{
				// Page 1 replaces the list instead of appending, so a refresh does not duplicate
				// comments.
				if(page == 1)
					rows.clear() ;
				JSONObject js = new JSONObject(result);
				// A missing or non-numeric total throws here and is caught below, so no rows from
				// that response are added.
				int total = Integer.parseInt(js.optString("total"));
				// With limit 15 and total 40: page 1 gives 15 < 40 and page 2 gives 30 < 40, so
				// load-more stays on; page 3 gives 45 >= 40, so it turns off.
				listview.setPullLoadEnable(page * limit >= total ? false : true);
				JSONArray ja = js.getJSONArray("rows");
				for(int i=0 ;i <ja.length();i ++){
					JSONObject jsitem = ja.getJSONObject(i);
					EventCommentEntity bean =new EventCommentEntity();
					bean.commentno = jsitem.optString("commentno");
					bean.commentDsc = jsitem.optString("commentDsc");
					bean.commentDate =jsitem.optString("commentDate");
					bean.commentUsername = jsitem.optString("commentUsername");
					rows.add(bean);
				}
				mAdapter.setList(rows);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
