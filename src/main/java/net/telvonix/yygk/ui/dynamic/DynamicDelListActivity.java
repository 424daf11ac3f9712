/*
 * Lists the users the current user follows and lets them tick the ones to unfollow. On creation it
 * POSTs the stored user name to myFollowingList and fills mDynamicList from the JSON array it gets
 * back. Tapping a row flips its isChecked flag and updates peopleCount, which the header's right
 * text shows. Confirming joins the checked ids with commas and POSTs them with handleType
 * "unfollowing" to updateMyFollowingUser. When that request succeeds, the activity returns
 * RESULT_CODE and closes. Both URLs are built by getUrl from the ip and port saved in the
 * "address" preferences.
 */
package net.telvonix.yygk.ui.dynamic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import net.telvonix.yygk.entity.AttendDynamicBean;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的关注、取消用户关注
 */
public class DynamicDelListActivity extends Activity implements XListView.IXListViewListener {

    /**
     * Set as the activity result once the unfollow request succeeds, so the caller can tell that
     * the followed-user list changed.
     */
    public static final int RESULT_CODE = 3;

    App app;

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;
    private AttendDynamicAdapter mAdapter;
    /**
     * Counts rows ticked by tapping; the item click handler raises or lowers it alongside each
     * bean's isChecked, and the confirm button refuses to send while it is zero.
     */
    private int peopleCount = 0;
    /**
     * Sent unchanged as handleType with every update request built by addAttentList.
     */
    private String handleType ="unfollowing";

    /**
     * Backing list shared by the adapter, the row click handler and addAttentList; parseResponse
     * clears and refills this same instance, so the adapter keeps seeing current data.
     */
    private List<AttendDynamicBean> mDynamicList = new ArrayList<AttendDynamicBean>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_del_list);
        // Injection must follow setContentView so the ids can be found, and must come before
        // setView, which uses title and xListView.
        ButterKnife.inject(this);
        app = (App)getApplicationContext();
        setView();
        title.isShowRefresh(this,true);
        // Both pull gestures are disabled below, so this direct call from onCreate does the
        // initial load.
        onRefresh();
    }


    private void setView(){
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.showTitle("取消关注");

        title.isShowRightText(true);
        title.setRightText("确定(" + peopleCount + ")");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (peopleCount == 0) {
                    Toast.makeText(DynamicDelListActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                } else {
                    addAttentList();
                }
            }
        });
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        mAdapter = new AttendDynamicAdapter();
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            	// List positions run one ahead of mDynamicList indexes, so tapping position 1
            	// toggles mDynamicList index 0.
            	int index = position - 1;
                if (!mDynamicList.get(index).isChecked) {
                    mDynamicList.get(index).isChecked = true;
                    peopleCount++;
                    title.setRightText("确定(" + peopleCount + ")");
                } else {
                    mDynamicList.get(index).isChecked = false;
                    // Stops the count from going below zero when a row is unticked.
                    if (peopleCount > 0) {
                        peopleCount--;
                    }
                    title.setRightText("确定(" + peopleCount + ")");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addAttentList() {
        title.isRefresh(this, true);
        String followName = "";
        // Builds a leading-comma list of checked ids: ids "a" and "b" give ",a,b", and the
        // substring below strips the first comma to give "a,b". With nothing checked the string
        // stays empty.
        for (int i = 0; i < mDynamicList.size(); i++) {
            if (mDynamicList.get(i).isChecked) {
                followName = followName + "," + mDynamicList.get(i).id;
            }
        }
        if (followName.length() > 0) {
            followName = followName.substring(1, followName.length());
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The current user is the "name" entry in the "UesrInfo" preferences, with an empty string
        // if it is absent; getDataFromService reads the same entry.
        params.addBodyParameter("currentName", getSharedPreferences("UesrInfo", MODE_PRIVATE).getString("name", ""));
        params.addBodyParameter("followName", followName);
        params.addBodyParameter("handleType", handleType);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        title.isShowRefresh(DynamicDelListActivity.this, false);
                        // Any HTTP success counts as done; the response body is not read before
                        // the result is set and the screen closes.
                        setResult(RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        title.isShowRefresh(DynamicDelListActivity.this, false);
                        Toast.makeText(DynamicDelListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void getDataFromService() {
        title.isShowRefresh(this, true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", getSharedPreferences("UesrInfo", MODE_PRIVATE).getString("name", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        title.isShowRefresh(DynamicDelListActivity.this, false);
                        parseResponse(responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        title.isShowRefresh(DynamicDelListActivity.this, false);
                        Toast.makeText(DynamicDelListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * 解析数据
     * @param result
     */
    private void parseResponse(String result) {
        // A null or empty response leaves the current list and display as they are.
        if(!TextUtils.isEmpty(result)){
            JSONArray jsonArray;
            try {
                // The list is cleared before parsing. If parsing throws partway, the rows read so
                // far stay, a failure toast shows, and the notify below still redraws.
                mDynamicList.clear();
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AttendDynamicBean bean = new AttendDynamicBean();
                    // optString returns "" for a missing key, so an entry without name, id or
                    // posnam still becomes a row.
                    bean.name = jsonObject.optString("name");
                    bean.id = jsonObject.optString("id");
                    bean.posnam = jsonObject.optString("posnam");
                    // Every reloaded row starts unchecked.
                    bean.isChecked = false;
                    mDynamicList.add(bean);
                }
            } catch (Exception e) {
                Log.e("DynamicDelList", "parseResponse", e);
                Toast.makeText(DynamicDelListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
	public void onRefresh() {
        getDataFromService();
	}
    @Override
    public void onLoadMore() {
    }
    /**
     * 获取请求地址
     * @param isCompany true 为关注列表地址，false 为更新关注地址
     * @return
     */
    private String getUrl(boolean isCompany) {
        SharedPreferences sharedPreferences = ((getSharedPreferences("address", MODE_PRIVATE)));
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl = "";
        // true selects the list query endpoint and false selects the update endpoint; both share
        // the same host and port taken from preferences.
        if(isCompany){
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/myFollowingList";
        }else{
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/updateMyFollowingUser";
            Log.d("tempUrl",tempUrl);
        }
        return tempUrl;
    }
    class AttendDynamicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards against a null list, though the field is created at construction and only
            // cleared, never set to null.
            return mDynamicList == null ? 0 : mDynamicList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDynamicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the beans carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard view-holder reuse: a new row inflates the layout and caches its child views
            // in the tag, and a recycled row takes them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DynamicDelListActivity.this).inflate(R.layout.create_group_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.create_group_tv_friend_name);
                holder.job = (TextView) convertView.findViewById(R.id.create_group_tv_friend_position);
                holder.imHead = (ImageView) convertView.findViewById(R.id.create_group_img_friend);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.create_group_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mDynamicList.get(position).name);
            holder.job.setText(mDynamicList.get(position).posnam);
            // The checkbox is set on every bind from the bean, because a recycled row still
            // carries the state of whatever row it showed before.
            holder.checkBox.setChecked(mDynamicList.get(position).isChecked);
            try {
                // The avatar is looked up by the row's id in CacheService; any exception is caught
                // and printed, so a failed lookup only leaves that row's image unset.
                AVUser tempUser = CacheService.lookupUserByUserId(mDynamicList.get(position).id);
                UserService.displayAvatar(tempUser, holder.imHead);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches one row's child views so that getView skips the findViewById calls when a row is
         * reused.
         */
        class ViewHolder {
            TextView name;
            TextView job;
            CheckBox checkBox;
            ImageView imHead;
        }
    }
}
