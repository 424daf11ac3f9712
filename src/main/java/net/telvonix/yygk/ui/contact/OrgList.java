/*
 * Shows one level of an organization: a list of child companies or departments, placed as the
 * header of a list of people. onRefresh posts currNo and level from the intent to the organization
 * info service, parses the reply and hands the company and user lists to the two adapters. Tapping
 * a company opens another OrgList with level "1"; tapping a person opens FriendDetails with that
 * person's fields as extras. The adapters and click listeners share the companies and sortUsers
 * fields, which each successful reply replaces.
 */
package net.telvonix.yygk.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.entity.Organize;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ReadNetData;

public class OrgList extends Activity {

    /**
     * 传过来的数据源
     */
    private String currNo;
    /**
     * Last parsed reply; replaced on each successful refresh.
     */
    private Organize organize;//获取的数据
    /**
     * Sent to the server as it came in; pages opened from a company tap pass "1".
     */
    private String level;

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    private String titleStr;
    @InjectView(R.id.user_list)
    ListView userListView;
    /**
     * Lives inside headerView, not in the activity layout, so it is found after inflation and
     * sized by setListViewHeight.
     */
    ListView deptListView;//公司和部门
    private View headerView;//header的view

    private OrgDeptAdapter orgDeptAdapter;//公司和部门的适配器
    private OrgUserAdapter orgUserAdapter;//用户的适配器

    private List<Company> companies = new ArrayList<Company>();
    private List<SortUser> sortUsers = new ArrayList<SortUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orglist);
        // Injection must come first because initTitle and initListView use title and userListView;
        // setData precedes initTitle for the title text, and the adapters built in initListView
        // must exist before onRefresh's reply arrives.
        ButterKnife.inject(this);
        setData();
        initTitle();
        initListView();
        onRefresh();
    }

    private void setData() {
        currNo = getIntent().getStringExtra("currNo");
        level = getIntent().getStringExtra("level");
        titleStr = getIntent().getStringExtra("title");
    }

    private void initTitle() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrgList.this.finish();
            }
        });
        title.showTitle(titleStr);
    }

    private void initListView() {
        //第一步，找到公司部门的Listview
        headerView = getLayoutInflater().inflate(R.layout.orglist_header, null);
        deptListView = (ListView) headerView.findViewById(R.id.dept_list);

        orgDeptAdapter = new OrgDeptAdapter(OrgList.this, companies);
        deptListView.setAdapter(orgDeptAdapter);
        // Measured now with the empty list and again in onRefresh after data arrives.
        setListViewHeight(deptListView);

        //点击公司和部门的item
        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrgList.this, OrgList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("currNo", companies.get(position).getId());
                intent.putExtra("level", "1");
                intent.putExtra("title", companies.get(position).getCompanyName());
                startActivity(intent);
            }
        });

        //第二步，设置员工的listview，里面要抽象出来一个headerview
        userListView.addHeaderView(headerView);
        orgUserAdapter = new OrgUserAdapter(OrgList.this, sortUsers);
        userListView.setAdapter(orgUserAdapter);


        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The header view holds position 0, so the first person is at 1; e.g. a tap at 3
                // reads sortUsers index 2, and a tap on the header gives -1 and returns.
                position = position - 1;
                if (position < 0) {
                    return;
                }
                Intent intent = new Intent(OrgList.this, FriendDetails.class);
                // Reads the field, which onRefresh reassigns to the same list it gives the
                // adapter, so the tapped row and the data match.
                SortUser temp = sortUsers.get(position);
                intent.putExtra("name", temp.getName());
                intent.putExtra("company", temp.getOrgName());
                intent.putExtra("phone", temp.getPhone());
                intent.putExtra("email", temp.getEmail());
                intent.putExtra("dept", temp.getDept());
                intent.putExtra("position", temp.getPosition());
                intent.putExtra("cloudsta", temp.getCloudSta());
                intent.putExtra("id", temp.getId());
                startActivity(intent);
            }
        });
    }

    public void onRefresh() {
        HttpUtils httpUtils = new HttpUtils();
        // Starts from an empty parameter set, so only currNo and level are sent.
        RequestParams params = new RequestParams();
        params.addBodyParameter("currNo", currNo);
        params.addBodyParameter("level", level);

        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the title's refresh indicator; each callback below hides it again.
                title.isShowRefresh(OrgList.this, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                organize = ReadNetData.parseJsonToOrg(result);
                title.isShowRefresh(OrgList.this, false);

                //第一步，更新部门
                companies = organize.getCompanyList();
                orgDeptAdapter.updateListView(companies);

                //第二步，更新员工
                sortUsers = organize.getSortUserList();
                orgUserAdapter.updateListView(sortUsers);

                // Height is recomputed after the adapter update so the nested list shows all its
                // rows.
                setListViewHeight(deptListView);//根据数据量设置公司和部门的listview高度
            }

            @Override
            public void onFailure(HttpException e, String s) {
                title.isShowRefresh(OrgList.this, false);
                Toast.makeText(OrgList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Host and port come from the "address" preferences; if either is unset, the text "null" goes
     * into the URL. true selects orginfo and false orgnaizinfo; onRefresh passes false.
     */
    private String getUrl(boolean isCompany) {
        SharedPreferences sharedPreferences = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isCompany) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orgnaizinfo";
        }
        return tempUrl;
    }

    /**
     * 这个方法，用来设置listview的显示高度，主要是用于子listview在放在另一个listview里面的时候（该方法不局限于这种情况）
     *
     * @param listView
     */
    private void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view, so the cost grows with the item
            // count.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 60 px with a 1 px divider give 3*60 + 1*2 = 182; Math.max keeps
        // an empty list at 0 instead of a negative divider total.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度，listAdapter.getCount()返回数据项的数目
        listView.setLayoutParams(params);
    }
}
