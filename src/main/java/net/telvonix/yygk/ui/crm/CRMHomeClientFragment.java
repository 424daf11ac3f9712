/*
 * Shows a paged list of CRM clients in one of three modes picked by a radio group: own, nearby or
 * followed clients. Each load posts the mode, page and page size to the "getCRMList" endpoint. In
 * nearby mode a location fix is taken first, so the request carries coordinates and a map header
 * shows the radius and count. Parsed entries go into the shared rows list, which the adapter, the
 * item-click handlers and the map screen all index into. The page counter advances after each
 * parsed response and resets to 1 on reload, tab change or when the static fresh flag is seen on
 * resume.
 */
package net.telvonix.yygk.ui.crm;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRMHomeClientFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        XListView.IXListViewListener {

    private RadioGroup crmhome_tabs;
    private XListView listview;
    private View listview_header;
    private TextView crmhome_map, crmhome_current, crmhome_current_desc;
    /**
     * One list instance is kept for the fragment's life; page 1 responses clear it, later pages
     * append to it, and adapter positions index straight into it.
     */
    private ArrayList<CRMEntity> rows = new ArrayList<>();
    private CRMHomeAdapter mAdapter;
    private static final String TAG = "CRMHomeActivity";

    /**
     * page is the next page to request, not the last one shown; page * limit is compared with the
     * server total to decide whether load-more stays enabled.
     */
    private int page = 1, limit = 15;
    private Toast myToast = null;
    /**
     * The value is sent as the "attribute" parameter and also stamped on each parsed entity.
     */
    private int type = 0;//0   我的客户   1 附近客户  2关注客户
    private CustomProgressDialog progressDialog;
    private String location = ""; //定位地址
    private String latlong = ""; //定位经纬度
    private String city = "";  //定位城市

    /**
     * Being static, this flag is shared by every instance; whenever it is true, the next onResume
     * reloads from page 1 and then clears it.
     */
    public static boolean fresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crmhome_client, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeaderView();
        initView();
        // Set after the views exist, so the first onResume after creation always loads data even
        // if another instance had cleared the shared flag.
        fresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag after reloading means returning from the detail, route or add screens
        // keeps the current list unless the flag has been set again.
        if (fresh) {
            reloadListData();
            fresh = false;
        }
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) getView().findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();//显示左边返回图标
        mHeaderLayout.showTitle("客户");//显示标题
        LinearLayout rightContainer = mHeaderLayout.getRightContainer();
        View rightContainerLayout = LayoutInflater.from(getActivity()).inflate(R.layout.eventhome_header_rightcontainer_layout, null);
        ImageView rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
        rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CRMSearchActivity.class);
                startActivity(intent);
            }
        });
        ImageView rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        rightcontainer_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CustomerAddListActicity.class);
                intent.putExtra("edit", false);
                startActivity(intent);
            }
        });
        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        crmhome_tabs = (RadioGroup) getView().findViewById(R.id.crmhome_tabs);
        listview = (XListView) getView().findViewById(R.id.crmhome_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only by parseResponse when the total exceeds the
        // pages already loaded.
        listview.setPullLoadEnable(false);
        // The callback's type parameter shadows the tab field: 1 opens a route from the current
        // fix to the client, any other value opens the work-record form; position indexes rows
        // directly.
        mAdapter = new CRMHomeAdapter(getActivity(), new CRMHomeAdapter.ItemClickListener() {
            @Override
            public void click(int position, int type) {
                Intent intent = new Intent();
                if (type == 1) {
                    intent.setClass(getActivity(), CRMRouteActivity.class);
                    // city, latlong and location are filled only by a nearby-mode fix; after a tab
                    // change to another mode they are empty strings.
                    intent.putExtra("city", city);
                    intent.putExtra("start", latlong);
                    intent.putExtra("end", rows.get(position).latlong);
                    intent.putExtra("startaddress", location);
                    intent.putExtra("endaddress", rows.get(position).clientaddress);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), WorkrecordAddActivity.class);
                    intent.putExtra("edit", false);
                    intent.putExtra("clientno", rows.get(position).crmno);
                    intent.putExtra("clientname", rows.get(position).clientname);
                    intent.putExtra("attribute", rows.get(position).attribute);
                    startActivity(intent);
                }
            }
        });
        listview.setAdapter(mAdapter);
        initListViewHeader();
        setViewListener();
    }

    private void initListViewHeader() {
        // Inflated once; setNearbyData adds or removes this same view as the mode changes.
        listview_header = LayoutInflater.from(getActivity()).inflate(R.layout.crmhome_listview_header, null);
        crmhome_map = (TextView) listview_header.findViewById(R.id.crmhome_map);
        crmhome_current = (TextView) listview_header.findViewById(R.id.crmhome_current);
        crmhome_current_desc = (TextView) listview_header.findViewById(R.id.crmhome_current_desc);
    }

    private void setNearbyData(String distance, String number) {
        // Removing first keeps the header from being added twice, and since this runs after every
        // parse it also drops the header once the mode is no longer nearby.
        listview.removeHeaderView(listview_header);
        if (type == 1) {
            listview.addHeaderView(listview_header);
            crmhome_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CRMNearbyActivity_new.class);
                    // Passes the whole loaded list, so the map shows only pages fetched so far.
                    intent.putParcelableArrayListExtra("CRMEntitys", rows);
                    intent.putExtra("city", city);
                    intent.putExtra("latlong", latlong);
                    intent.putExtra("location", location);
                    startActivity(intent);
                }
            });
            if (TextUtils.isEmpty(location)) {
                crmhome_current.setText("当前位置：定位失败");
            } else crmhome_current.setText("当前位置：" + location);
            // Cleared here because the line below is built by append calls, which would otherwise
            // pile up across loads.
            crmhome_current_desc.setText("");
            boolean gl = false;
            // An empty or non-numeric areaaround throws here; when called from parseResponse that
            // lands in its catch, which calls this method again with the fallback values.
            Double dis = Double.parseDouble(distance);
            // From 1000 metres up the distance is shown in kilometres with one decimal: 2500
            // gives round(25.0) / 10.0 = 2.5, and the fallback "10000" shows as 10.0.
            if (dis >= 1000) gl = true;
            SpannableString distanceText = new SpannableString(gl ? ("" + Math.round(dis / 100) / 10.0) : distance);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.event_home_degree_bg));
            // The span covers the whole number string, so only the number is coloured, not the
            // surrounding words.
            distanceText.setSpan(span, 0, distanceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString countText = new SpannableString(number);
            ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.event_home_degree_bg));
            countText.setSpan(span2, 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // For distance "800" and number "12" this builds 仅显示800米内的客户，共12个客户 with 800 and 12
            // coloured.
            crmhome_current_desc.append("仅显示");
            crmhome_current_desc.append(distanceText);
            crmhome_current_desc.append((gl ? "公里" : "米") + "内的客户，共");
            crmhome_current_desc.append(countText);
            crmhome_current_desc.append("个客户");
        }
    }

    private void setViewListener() {
        crmhome_tabs.setOnCheckedChangeListener(this);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the list view's own header row, so data normally starts at
                // position 1; in nearby mode the map header sits at 1 and data starts at 2, e.g.
                // position 3 maps to rows index 1.
                int postion = position - 1;
                //若是"附近客户"，则需要排除地图模式那一项
                if (type == 1) {
                    if (position == 1) {
                        return;
                    }
                    postion = position - 2;
                }
                Intent intent = new Intent(getActivity(), CRMDetailActivity.class);
                intent.putExtra("crmno", rows.get(postion).crmno);
                intent.putExtra("following", rows.get(postion).following);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // An unmatched id leaves the mode unchanged but still reloads.
        switch (checkedId) {
            case R.id.crmhome_tabs_my:
                type = 0;
                break;
            case R.id.crmhome_tabs_near:
                type = 1;
                break;
            case R.id.crmhome_tabs_follow:
                type = 2;
                break;
        }
        // Dropping the old fix keeps stale coordinates out of requests for other modes; nearby
        // mode takes a fresh fix in getData before requesting.
        location = "";
        latlong = "";
        city = "";
        reloadListData();
    }

    @Override
    public void onRefresh() {
        reloadListData();
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh this keeps page as is, so the next page is requested and appended.
        getData();
    }

    private void reloadListData() {
        // rows is cleared only when the page 1 response is parsed, so the old list stays visible
        // while loading and after a failed request.
        page = 1;
        getData();
    }

    private void getData() {
        if (myToast != null) myToast.cancel();
        // Created lazily and reused for every load.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在加载数据...");
        if (type == 1) {
            //先定位后加载数据
            LocationManager.getmInstance().initLocation(getActivity(), new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation != null) {
                        location = bdLocation.getAddrStr();
                        // Stored as "latitude|longitude", e.g. 31.2|121.5, and sent in that form.
                        latlong = bdLocation.getLatitude() + "|" + bdLocation.getLongitude();
                        city = bdLocation.getCity();
                        //经纬度有了值才能进行下一步
                        getDataFromService();
                    } else {
                        // Without a fix no request is made, so rows and page keep their previous
                        // values; the indicators are stopped here because no response callback
                        // will run.
                        setNearbyData("10000", "0");
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        progressDialog.dismiss();
                    }
                    // Location updates are stopped after the first callback, whether or not it
                    // carried a fix, so each load uses one fix.
                    LocationManager.getmInstance().stopLocation();
                }
            });
        } else {
            //从网络取数据
            getDataFromService();
        }
    }

    private void getDataFromService() {
        HttpUtils httpUtils = new HttpUtils();
        // Common parameters come from App; the two bounding-box fields are always sent empty here.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("attribute", "" + type);
        // Empty for own and followed clients once a tab change has cleared the fix.
        params.addBodyParameter("latlong", "" + latlong);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        params.addBodyParameter("northeastlatlong", "");
        params.addBodyParameter("southwestlatlong", "");
        HttpRequestLog.e(TAG, App.ctx.getUrl("getCRMList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCRMList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Indicators stop before parsing, so a parse error cannot leave the spinner or
                // refresh header running.
                listview.stopRefresh();
                progressDialog.dismiss();
                listview.stopLoadMore();
                Log.e(TAG, "result = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                // page is not advanced on failure, so a retry asks for the same page.
                Utils.showCustomToast(getActivity(), getString(R.string.netnotavaliable, 0));
            }
        });
    }

    private void parseResponse(String result) {
        // An empty body changes nothing: rows, page and the adapter stay as they were.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Clearing only for page 1 is what makes load-more append.
                if (page == 1) {
                    rows.clear();
                }

                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total throws; the catch then shows the fallback header,
                // while rows may already be cleared for page 1 and page is not advanced.
                int total = Integer.parseInt(jsonObject.optString("total"));
                String areaaround = jsonObject.optString("areaaround");
                // Uses page before the increment: with limit 15 and total 40, page 2 gives 30 < 40
                // and keeps load-more on, page 3 gives 45 >= 40 and turns it off.
                listview.setPullLoadEnable((page * limit >= total) ? false : true);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");

                // If "rows" is absent optJSONArray returns null and the length call throws into
                // the catch, after any page 1 clear.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    CRMEntity infoBean = new CRMEntity();
                    infoBean.crmno = itemObject.optString("crmno");
                    // The server's company name field is stored as the entity's client name.
                    infoBean.clientname = itemObject.optString("clientcompanyname");
                    infoBean.clientaddress = itemObject.optString("clientaddress");
                    infoBean.clientphone = itemObject.optString("clientphone");
                    infoBean.lastvisittime = itemObject.optString("lastvisittime");
                    infoBean.lastvisitnum = itemObject.optString("lastvisitnum");
                    infoBean.following = itemObject.optString("following");
                    infoBean.latlong = itemObject.optString("clientlatlong");
                    infoBean.distance = itemObject.optString("distance");
                    infoBean.attribute = itemObject.optString("attribute");
                    infoBean.auditstatus = itemObject.optString("auditstatus");
                    infoBean.type = type;
                    rows.add(infoBean);
                }
                // Reached only after every row parsed, so a failure part way leaves page pointing
                // at the same page while keeping rows already added.
                page++;
                // The server total, not the number of loaded rows, is shown as the client count.
                setNearbyData(areaaround, total + "");
            } catch (Exception e) {
                e.printStackTrace();
                setNearbyData("10000", "0");
            }
            // Runs after both a clean parse and a caught error, handing the adapter the same list
            // instance.
            mAdapter.setList(rows);
        }
    }

}
