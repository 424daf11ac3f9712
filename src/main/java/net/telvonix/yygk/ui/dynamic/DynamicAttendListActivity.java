/*
 * Shows the people the user follows as a grid and keeps it in step with the server. Each time the
 * screen resumes, and when the add or remove screen returns result code 3, it posts the stored
 * user name to a following-list endpoint built from saved address settings. It then parses the
 * JSON array reply into mDynamicList and redraws the grid. The adapter shows one cell per followed
 * person plus two trailing cells, one opening the add screen and one the remove screen. Tapping a
 * person opens that person's own screen with their name and id.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import net.telvonix.yygk.entity.AttendDynamicBean;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态关注列表
 */
public class DynamicAttendListActivity extends BaseActivity {

	/**
	 * Width in pixels of the default display, read once in onCreate; every grid cell's row is
	 * sized to a quarter of it.
	 */
	private int screenWidth;
	/**
	 * Shared by the adapter and the click listener, whose size marks where the two action cells
	 * begin; parseResponse refills it in place rather than reassigning it, so the adapter keeps
	 * reading the same list.
	 */
	private List<AttendDynamicBean> mDynamicList=new ArrayList<AttendDynamicBean>();
	private GridView gridView;
	private AttendDynamicAdapter mAdapter;

	private HeaderLayout mHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_attend_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		initHeaderView();
		// The header is set up before any fetch because getDataFromService toggles its refresh
		// indicator; onResume, which starts the fetch, runs after onCreate.
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the screen, so the grid reflects changes made on other
		// screens.
		getDataFromService();
	}

	/**
	 * 初始化标题部分
	 */
	private void initHeaderView(){
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle(R.string.my_attention_list);
	}

	/**
	 * 初始化布局
	 */
	private void initListView() {
		gridView = (GridView) findViewById(R.id.expand_grid);
		mAdapter=new AttendDynamicAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the adapter's layout: with three people, positions 0 to 2 are
				// people, 3 is the add cell and 4 the remove cell.
				if (position==mDynamicList.size()){
					Intent intent=new Intent(DynamicAttendListActivity.this,DynamicAddListActivity.class);
					// Both action screens share request code 1, so onActivityResult treats a
					// return from either the same way.
					startActivityForResult(intent, 1);
				}else if (position==mDynamicList.size()+1) {
					Intent intent=new Intent(DynamicAttendListActivity.this,DynamicDelListActivity.class);
					startActivityForResult(intent, 1);
				}else {
					AttendDynamicBean bean=mDynamicList.get(position);
					Intent intent=new Intent(DynamicAttendListActivity.this,DynamicSelfActivity.class);
					// The person's name and id travel under the keys "singleName" and "singleId".
					intent.putExtra("singleName",bean.name);
					intent.putExtra("singleId",bean.id);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1){
			// A result code of 3 asks for a reload here; onResume, which follows on return, starts
			// a fetch as well.
			if (resultCode == 3)
				getDataFromService();
		}
	}

	/**
	 * 从服务器请求数据
	 */
	private void getDataFromService() {
		// The refresh indicator shown here is hidden again in both the success and the failure
		// callback.
		mHeaderLayout.isShowRefresh(DynamicAttendListActivity.this,true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user name comes from the "UesrInfo" preferences; when none is stored, the default
		// given here is posted.
		SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", MODE_PRIVATE);
		String name = sharedPreferences.getString("name","");
		params.addBodyParameter("name", name);
		// Passing true makes getUrl pick the following-list endpoint.
		httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mHeaderLayout.isShowRefresh(DynamicAttendListActivity.this,false);
				parseResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				mHeaderLayout.isShowRefresh(DynamicAttendListActivity.this,false);
				Toast.makeText(DynamicAttendListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 解析数据
	 * @param result
	 */
	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)){
			try {
				// The entries are read into a new list that replaces the old one only once the whole
				// response has been read; on a failure the old list is kept and an error is shown.
				// An empty response leaves the old list untouched.
				JSONArray jsonArray=new JSONArray(result);
				List<AttendDynamicBean> tempList=new ArrayList<AttendDynamicBean>();
				for (int i = 0; i <jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					AttendDynamicBean bean=new AttendDynamicBean();
					bean.name=jsonObject.optString("name");//联系人姓名
					bean.id=jsonObject.optString("id");//联系人编号
					bean.posnam=jsonObject.optString("posnam");//职位
					tempList.add(bean);
				}
				mDynamicList.clear();
				mDynamicList.addAll(tempList);
			}catch (Exception e){
				Toast.makeText(DynamicAttendListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
			// Runs after a successful parse and after a parse failure alike, so the grid is
			// redrawn either way.
			mAdapter.notifyDataSetChanged();
		}
	}

	class AttendDynamicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The two extra cells are the add and remove buttons, so an empty list still shows
			// those two cells.
			return mDynamicList.size()+2;
		}

		@Override
		public Object getItem(int position) {
			return mDynamicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.attend_dynamic_item, null);
				holder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
				holder.ownerTextView = (TextView) convertView.findViewById(R.id.owner_name);
				holder.headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params = holder.relativeLayout1.getLayoutParams();
			// The height is set on every bind, so recycled views get it too; a display 1080 pixels
			// wide gives rows 270 pixels high.
			params.height = screenWidth / 4;
			if (position == mDynamicList.size()){
				// The text is cleared because a recycled view may still show a person's name.
				holder.ownerTextView.setText("");
				holder.headerImageView.setImageResource(R.drawable.emoji_add);
			} else if (position == mDynamicList.size() + 1){
				holder.ownerTextView.setText("");
				holder.headerImageView.setImageResource(R.drawable.emoji_remove);
			}else {
				AttendDynamicBean bean = mDynamicList.get(position);
				holder.ownerTextView.setText(bean.name);
				try {
					// The avatar is looked up by the person's id; if this throws, the trace is
					// printed and the cell keeps whatever image it had before.
					AVUser tempUser= CacheService.lookupUserByUserId(bean.id);
					UserService.displayDynamicUser(tempUser,holder.headerImageView);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class ViewHolder {
			public RelativeLayout relativeLayout1;
			public TextView ownerTextView;
			public TextView dutyTextView;
			public ImageView headerImageView;
		}
	}

	/**
	 * 获取请求地址
	 * @return
	 */
	private String getUrl(boolean isCompany) {
		// Builds the address from the ip and port saved under "address": true selects
		// myFollowingList and false selects updateMyFollowingUser, which is also logged.
		String tempIp = null;
		String tempPort = null;
		SharedPreferences sharePreferences = getSharedPreferences("address",MODE_PRIVATE);
		tempIp = sharePreferences.getString("ip",null);
		tempPort = sharePreferences.getString("port",null);
		String tempUrl = "";
		if (isCompany) {
			tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/myFollowingList";
		}else {
			tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/updateMyFollowingUser";
			Log.d("tempUrl", tempUrl);
		}
		return tempUrl;
	}
}
