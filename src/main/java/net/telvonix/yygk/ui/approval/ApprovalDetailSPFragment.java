/*
 * Loads and shows the workflow history of one record identified by pgmId, tblNam and pkValue from
 * the fragment arguments. onCreateView reads the arguments, binds the adapter to the rows list and
 * starts loadData. parseResponse then refills that same list with current nodes first and history
 * nodes after them, and it toggles the list heading. The adapter holds the same ArrayList object
 * as rows, so clearing or filling rows changes what it displays.
 */
package net.telvonix.yygk.ui.approval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.ApprovalNode;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批记录fragment：按参数pgmId、tblNam、pkValue加载流程历史
 */
public class ApprovalDetailSPFragment extends Fragment {

    private View rootView;
    private View listHeader;
    private ListView listView;
    private ApprovalDetailSPAdpter adapter;
    /**
     * Shared by reference with the adapter after setList in onCreateView, so it must be mutated in
     * place rather than replaced.
     */
    private ArrayList<ApprovalNode> rows = new ArrayList<ApprovalNode>();
    private String pgmId = "";
    private String tblNam = "";
    private String pkValue = "";
    /**
     * 是否显示"审批记录"标题
     */
    private boolean showHeader = true;

    /**
     * Note the parameter order: tblNam comes before pgmId, unlike the order used in the request.
     */
    public static ApprovalDetailSPFragment newInstance(String tblNam, String pgmId, String pkValue, boolean showHeader) {
        ApprovalDetailSPFragment fragment = new ApprovalDetailSPFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tblNam", tblNam);
        bundle.putString("pgmId", pgmId);
        bundle.putString("pkValue", pkValue);
        bundle.putBoolean("showHeader", showHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the three keys stay empty strings and the heading defaults to shown.
        if (bundle != null) {
            pgmId = bundle.getString("pgmId", "");
            tblNam = bundle.getString("tblNam", "");
            pkValue = bundle.getString("pkValue", "");
            showHeader = bundle.getBoolean("showHeader", true);
        }
        rootView = inflater.inflate(R.layout.approvaldetail_sp_fragment, container, false);
        listHeader = rootView.findViewById(R.id.list_header);
        listView = (ListView) rootView.findViewById(R.id.approvaldetail_sp_listview);
        adapter = new ApprovalDetailSPAdpter(getActivity());
        adapter.setList(rows);
        listView.setAdapter(adapter);
        // The heading starts hidden and is shown only after a response with at least one node.
        listHeader.setVisibility(View.GONE);
        loadData();
        return rootView;
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkFlowHistoryList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A late response after detaching is dropped, since the views and getActivity may
                // no longer be usable.
                if (isAdded()) {
                    parseResponse(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isAdded()) {
                    Utils.showCustomToast(getActivity(), R.string.request_failed);
                }
            }
        });
    }

    /**
     * 当前节点在前，历史节点按时间倒序在后
     */
    private void parseResponse(String result) {
        // Clearing first keeps a repeated load from appending duplicates to the list the adapter
        // shows.
        rows.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray currentNodes = jsonObject.optJSONArray("currentNodes");
            if (currentNodes != null) {
                for (int i = 0; i < currentNodes.length(); i++) {
                    ApprovalNode node = parseNode(currentNodes.optJSONObject(i));
                    // Only current nodes are marked current, and isNotify is true only when
                    // isaviso is exactly "1"; history nodes keep the defaults of a new
                    // ApprovalNode.
                    node.current = true;
                    node.isNotify = "1".equals(currentNodes.optJSONObject(i).optString("isaviso"));
                    rows.add(node);
                }
            }
            JSONArray historyNodes = jsonObject.optJSONArray("historyNodes");
            if (historyNodes != null) {
                // Walks the array backwards, so the history rows appear in reverse of the server's
                // order; with three entries the indexes added are 2, 1, 0.
                for (int i = historyNodes.length() - 1; i > -1; i--) {
                    rows.add(parseNode(historyNodes.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown only when requested through showHeader and at least one node was parsed.
        listHeader.setVisibility(showHeader && rows.size() > 0 ? View.VISIBLE : View.GONE);
        // Passing the same list again still triggers notifyDataSetChanged inside setList, which is
        // what refreshes the rows.
        adapter.setList(rows);
    }

    /**
     * Each missing key becomes an empty string rather than null, so the adapter's setText calls
     * always get text.
     */
    private ApprovalNode parseNode(JSONObject object) {
        ApprovalNode node = new ApprovalNode();
        node.approvenode = object.optString("nodeSht", "");
        node.handler = object.optString("operUsrNam", "");
        node.handlerid = object.optString("operUsr", "");
        node.handletime = object.optString("operDtm", "");
        node.handleway = object.optString("operNam", "");
        node.handlemessage = object.optString("operContent", "");
        return node;
    }
}
