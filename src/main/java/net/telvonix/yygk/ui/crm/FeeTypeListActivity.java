/*
 * Lets the user tick fee types in a tree and returns the choice to the caller. The adapter is
 * built over an empty root in initView. initData then posts getFeeTypeList with the two numbers
 * from the intent and hangs the parsed list under root. The Save button collects the checked
 * leaves and returns them as paired name and number lists, together with the caller's index.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.NetRequestUtil;

public class FeeTypeListActivity extends BaseActivity {

    /**
     * Created at declaration, so the adapter gets a non-null root; rendView fills this same object
     * later.
     */
    private FeeTypeBean root = new FeeTypeBean();

    private HeaderLayout headerLayout;
    private ListView listView;

    private FeeTypeAdapter adapter;

    private boolean single; // 是否单选
    /**
     * Sent back unchanged as the "index" extra of the result.
     */
    private int index;
    private String no_xsjh;
    private String no_ysbb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feetype_list);
        initIntent();
        // initIntent must run first because initView passes single to the adapter, and initView
        // must precede initData because rendView uses the adapter.
        initView();
        initData();
    }

    private void initIntent() {
        single = getIntent().getBooleanExtra("single", false);
        index = getIntent().getIntExtra("index", 0);
        no_xsjh = getIntent().getStringExtra("no_xsjh");
        no_ysbb = getIntent().getStringExtra("no_ysbb");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.setRightText("保存");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCheckData();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        adapter = new FeeTypeAdapter(ctx, root, single);
        listView.setAdapter(adapter);
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("saleopportunitiesno", no_xsjh);
        params.addBodyParameter("budgetversionno", no_ysbb);

        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    root.name = "全部";
                    // Level -1 gives root the smallest indent under the adapter's (level + 2) * 40
                    // margin.
                    root.level = -1;
                    root.parent = null;
                    ArrayList<FeeTypeBean> tmpList = JsonParseUtil.parseToFeeTypList2(result,
                            root);
                    // root remains the first row, and its children hang below it.
                    root.childs = tmpList;
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not a result arrived, so a null response still dismisses the
                // dialog but leaves the tree without children.
                closeProgressDialog();
            }
        }.post("getFeeTypeList", params, true);
    }

    private void saveCheckData() {
        ArrayList<String> feeTypNames = new ArrayList<String>();
        ArrayList<String> feeTypNos = new ArrayList<String>();
        adapter.saveCheckData(feeTypNames, feeTypNos);
        // An empty selection keeps the screen open; otherwise the result is set and the activity
        // finishes.
        if (feeTypNames.size() == 0) {
            toast("至少选择一项");
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("feeTypNames", feeTypNames);
            intent.putStringArrayListExtra("feeTypNos", feeTypNos);
            intent.putExtra("index", index);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
