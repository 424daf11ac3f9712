/*
 * Shows a paged, pull-to-refresh list of cars from the getCarNumberList service and hands the
 * picked car back to the caller as the activity result. onCreate sets the layout, binds the views,
 * wires the list to the adapter with this activity as refresh and load-more listener, then fetches
 * page one. Each response goes to dataParse, which grows the shared rows list the adapter shows.
 * The page field is the shared cursor: onRefresh resets it, onLoadMore advances it and a failed
 * request steps it back. A tap toggles one row's flag, gathers flagged rows and finishes with
 * three parallel lists.
 */
package net.telvonix.yygk.ui.carapply.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class CarSelectActivity extends BaseActivity implements XListView.IXListViewListener{
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.car_use_detail_select_listview)
    XListView xListView;
    private CarSelectListAdapter adapter;
    /**
     * All cars loaded so far across pages, in server order; emptied only when page 1 is parsed.
     */
    private List<CarTypeBean.RowsBean> rows=new ArrayList<>();
    /**
     * Rows whose checked flag is set, rebuilt from rows just before the result is sent.
     */
    private List<CarTypeBean.RowsBean> selectrows=new ArrayList<>();
    /**
     * One-based page number sent with each request; after two load-more pulls it is 3.
     */
    private int page=1;
    /**
     * Page size sent to the server and used to decide whether another page exists.
     */
    private int limit=20;
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_use_detail_select_activity);
        // Must follow setContentView so the bound views already exist.
        ButterKnife.inject(this);
        setView();
        getCarListFromService();

    }

    private void setView() {
        title.showLeftBackButton();
        title.showTitle("选择");
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until dataParse learns from total that a further page remains.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        adapter=new CarSelectListAdapter(this);
        xListView.setAdapter(adapter);
        setViewListener();
    }

    private void setViewListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position-1 maps the list position to the rows index, so position 1 is the first
                // car.
                rows.get(position-1).setIsChecked(!rows.get(position-1).getIsChecked());
                adapter.notifyDataSetChanged();
                handlerSeleted();
                // Runs right after the toggle, so every tap closes the screen with all currently
                // flagged rows.
                finishWithResult();
            }
        });
    }

    private void handlerSeleted() {
        selectrows.clear();
        for (int i=0;i<rows.size();i++){
            if(rows.get(i).getIsChecked()){
                selectrows.add(rows.get(i));
            }
        }
    }

    /**
     * 处理用户选择后，本界面关闭，用户选择的结果传递到用户之前的界面
     * */

    private void finishWithResult() {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        ArrayList<String> nos=new ArrayList<>();
        ArrayList<String> numbers=new ArrayList<>();
        ArrayList<String> types=new ArrayList<>();
        // The three lists are filled in the same order, so index i in each describes the same car.
        for(int i=0;i<selectrows.size();i++){
            CarTypeBean.RowsBean car=selectrows.get(i);
            nos.add(car.getCarno());
            numbers.add(car.getCarnumber());
            types.add(car.getCartype());
        }
        bundle.putStringArrayList("nos",nos);
        bundle.putStringArrayList("numbers",numbers);
        bundle.putStringArrayList("types",types);
        intent.putExtras(bundle);
        // RESULT_OK is set even when no row is flagged, in which case all three lists are empty.
        setResult(RESULT_OK,intent);
        finish();
    }

    private void getCarListFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno",Utils.getOrgNo());
        // Page and limit are read when the request is built, so a later change does not alter one
        // in flight.
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("limit",String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getCarNumberList"),params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Undoes the increment from onLoadMore so a retry asks for the same page; page
                // never drops below 1.
                if(page>1){
                    page--;
                }
                Utils.showCustomToast(CarSelectActivity.this, "请求服务器失败");
            }
        });
    }

    protected void dataParse(String result) {
        // A page-1 result replaces the list while later pages append, and the clear happens before
        // the response is checked.
        if(page==1){
            rows.clear();
        }
        try{
            JSONObject object=new JSONObject(result);
            if("success".equals(object.optString("result"))){
                int total=object.optInt("total");
                // Load-more is on only while fewer than total rows have been requested: with limit
                // 20 and total 45, page 2 gives 40 < 45 so it stays on, page 3 gives 60 >= 45 so
                // it turns off.
                xListView.setPullLoadEnable(((page*limit) >= total) ? false : true);
                // If the rows array is missing, toString on null throws here and the catch below
                // skips the append and adapter update.
                List<CarTypeBean.RowsBean> listbean= JSON.parseArray(object.optJSONArray("rows").toString(),CarTypeBean.RowsBean.class);
                rows.addAll(listbean);
                adapter.setObjects(rows);
            }else{
                Utils.toast("获取数据失败");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getCarListFromService();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; onFailure steps it back if the request fails.
        page++;
        getCarListFromService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
