/*
 * Lets the user pick one row of foreign-key data and returns it to the caller. The launching
 * intent supplies everything: the request parameters, the service action, the JSON field that
 * holds the rows, and a map from the logical keys no, name and other to the JSON field names to
 * read. onCreate reads those extras before building the view, because the paging switches depend
 * on whether a page parameter was passed, and then fetches the first page. Refresh and load-more
 * rebuild the parameters with a new page number and fetch again. Tapping a row marks it, puts its
 * no, name and other into the result and finishes the screen.
 */
package net.telvonix.yygk.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SelectInfo1;
import net.telvonix.yygk.entity.TwoInfo1;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外键的选择
 *
 */
public class SelectForeignActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private final static String Tag = "SelectForeign";
	private HeaderLayout mHeaderLayout;
	private XListView foreignListView;
	private SelectForeignAdapter mSelectAdapter;
	private List<SelectInfo1> rows = new ArrayList<SelectInfo1>();
	/**
	 * Index into rows of the checked entry; it is -1 until the first tap.
	 */
	private int select = -1;
	private CustomProgressDialog progressDialog;
	/**
	 * Page size used only to decide whether more pages exist; it is not sent with the request.
	 */
	private int limit = 15;
	private int page = 1;
	/**
	 * True only when the caller's request parameters include a page key; it turns on
	 * pull-to-refresh and load-more.
	 */
	private boolean canPage = false;
	private RequestParams params = new RequestParams();
	private String action = "";
	private String response_rows = "";//数据对应的字段名
	/**
	 * Maps the logical keys no, name and other to the JSON field names read from each row.
	 */
	private HashMap<String,String> response = new HashMap<String, String>();
	private Toast myToast = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectforeign_activity_layout);
		// Must run before initView, which reads canPage to switch paging on or off.
		initHttpUtilsDate();
       initView();
		getLinkData();
	}

	private void initHttpUtilsDate() {
		// 初始化请求参数
		Intent intent = getIntent();
		ArrayList<TwoInfo1> nowparams= intent.getParcelableArrayListExtra("request_params");
		// The intent is expected to carry both parameter lists, since the loops iterate over them
		// directly.
		for (TwoInfo1 twoInfo: nowparams) {
			params.addBodyParameter(twoInfo.key, twoInfo.value);
			// Once any key equals page, canPage stays true for the remaining keys.
			canPage = canPage||twoInfo.key.equals("page");
		}
		action = intent.getStringExtra("request_action");
		response_rows = intent.getStringExtra("rows");
		ArrayList<TwoInfo1> responses= intent.getParcelableArrayListExtra("response_params");
		for (TwoInfo1 twoInfo: responses) {
			response.put(twoInfo.key,twoInfo.value);
		}
	}

	private void initView() {
		mHeaderLayout=(HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle(getIntent().getStringExtra("title"));
		foreignListView = (XListView) findViewById(R.id.foreign_listview);
		TextView empty_view=(TextView) findViewById(R.id.empty_view);
		foreignListView.setEmptyView(empty_view);
		mSelectAdapter = new SelectForeignAdapter(this);
		foreignListView.setAdapter(mSelectAdapter);
		foreignListView.setOnItemClickListener(this);
		foreignListView.setPullLoadEnable(canPage);
		foreignListView.setPullRefreshEnable(canPage);
		foreignListView.setXListViewListener(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        if(myToast!=null){
            myToast.cancel();
        }
    }

    /**
	 * 获取关联数据
	 */
	private void getLinkData() {
		// The dialog is created once and reused by every later refresh and load-more.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(SelectForeignActivity.this);
		}
		progressDialog.show("正在获取数据...");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(action), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
                        myToast = Toast.makeText(SelectForeignActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                        // Rolls the page counter back after a failed load-more so the next attempt
                        // asks for the same page again; for example, a failed request for page 3
                        // leaves page at 2, and the next load-more requests 3.
                        if (page > 1) {
                            page = page - 1;
                        }
                        progressDialog.dismiss();
                        foreignListView.stopRefresh();
                        foreignListView.stopLoadMore();

					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(Tag,"result: "+responseInfo.result);
						progressDialog.dismiss();
						parseLinkData(responseInfo.result);
						foreignListView.stopRefresh();
						foreignListView.stopLoadMore();
                    }
				});
	}

	private void parseLinkData(String result) {
        boolean canLoadMore = true;
		try {
			JSONArray array ;
			// With a rows field name, the response is an object holding the array under that name;
			// without one, the whole response must be a bare JSON array and load-more is turned
			// off.
			if (!TextUtils.isEmpty(response_rows)) {
				JSONObject object = new JSONObject(result);
				array = object.optJSONArray(response_rows);
				if (canPage) {
					// Only the first page replaces the list; later pages are appended to it.
					if (page == 1) {
						rows.clear();
					}
                    Log.e("000000000000000000",""+object.optInt("total"));
					canLoadMore = true;
					// More pages exist while page times 15 is below the reported total: on page 2,
					// a total of 31 leaves load-more on (30 < 31), while a total of 30 turns it
					// off. A missing total reads as 0 and also turns it off.
					canLoadMore=page*limit>=object.optInt("total")?false:canLoadMore;
					foreignListView.setPullLoadEnable(canLoadMore);
				}
			} else {
				array = new JSONArray(result);
				foreignListView.setPullLoadEnable(false);
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				SelectInfo1 entity = new SelectInfo1();
				entity.no = object.optString(response.get("no"));
				entity.name = object.optString(response.get("name"));
				// other is copied only when the row has that field, so entries without it keep
				// SelectInfo1's default.
				if (object.has(response.get("other")))
					entity.other = object.optString(response.get("other"));
				rows.add(entity);
			}
			mSelectAdapter.setList(rows);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetData() {
		if (select >= -1) {
			Intent intent = new Intent();
			// Copies the chosen row's three values into the result intent that is returned with
			// RESULT_OK.
			intent.putExtra("no", rows.get(select).no);
			intent.putExtra("name", rows.get(select).name);
			intent.putExtra("other", rows.get(select).other);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unchecks the previously chosen row so that at most one entry is checked.
		if (select != -1) {
			rows.get(select).check = false;
		}
		// Shifts the list position down by one to index rows, so tapping position 3 selects
		// rows.get(2).
		select = position - 1;
		rows.get(select).check = true;
		mSelectAdapter.notifyDataSetChanged();
		// Choosing a row ends the screen at once.
		resetData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Rebuilds the parameters from the intent so that only one page value is sent; the
		// caller's own page value is replaced by the counter.
		params=getFilterPageParams();
		params.addBodyParameter("page", "" + page);
		getLinkData();
	}

	@Override
	public void onLoadMore() {
		// Increments before the request; onFailure undoes this if the request fails.
		page = page + 1;
		params=getFilterPageParams();
		params.addBodyParameter("page", "" + page);
		getLinkData();
	}

	/**
	 * Copies every request parameter from the launching intent except page, so callers can append
	 * the current page number without sending it twice.
	 */
	public RequestParams getFilterPageParams(){
		RequestParams nowparams=new RequestParams();
		Intent intent = getIntent();
		ArrayList<TwoInfo1> paramslist= intent.getParcelableArrayListExtra("request_params");
		for (TwoInfo1 twoInfo: paramslist) {
			if(!twoInfo.key.equals("page")){
				nowparams.addBodyParameter(twoInfo.key, twoInfo.value);
			}
		}
		return nowparams;
	}

}
