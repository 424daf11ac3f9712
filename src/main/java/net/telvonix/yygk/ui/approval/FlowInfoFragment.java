/*
 * Shows the approval trail for one record in a list that stays hidden until data arrives. A
 * FlowInfoEvent received over EventBus carries the table name and key. onEvent borrows the host
 * activity's progress dialog, loadData POSTs both values to the getWorkFlowHistoryList endpoint,
 * and parseResponse fills the shared rows list with current nodes first and history nodes after.
 * The adapter gets the same rows list once when the view is built and again after each parse, and
 * a failed request or an empty result keeps the whole view hidden.
 */
package net.telvonix.yygk.ui.approval;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.ApprovalNode;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流程信息fragment
 */

public class FlowInfoFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private ApprovalDetailSPAdpter adapter;
    /**
     * The fragment passes this list to the adapter by reference; parseResponse clears and refills
     * it on each load instead of replacing it.
     */
    private ArrayList<ApprovalNode> rows = new ArrayList<ApprovalNode>();
    /**
     * Not created here: onEvent fills it from the host activity, and if that lookup fails it keeps
     * its previous value, which is null at first, so no dialog is shown.
     */
    public CustomProgressDialog progressDialog;
    View listHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.approvaldetail_sp_fragment, null);
        listHeader = rootView.findViewById(R.id.list_header);
        listView = (ListView) rootView.findViewById(R.id.approvaldetail_sp_listview);
        adapter = new ApprovalDetailSPAdpter(getActivity());
        adapter.setList(rows);
        listView.setAdapter(adapter);

        // Registered here and unregistered in onDestroyView, so events are delivered only between
        // those two calls.
        EventBus.getDefault().register(this);

        // Starts hidden so an empty panel never appears; only parseResponse makes it visible, and
        // only when it read at least one node.
        rootView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    public void onEvent(FlowInfoEvent spEvent) {
        try {
            // Reads a field named progressDialog by reflection; getDeclaredField sees only fields
            // declared on the activity's own class, not inherited ones, so any other host leaves
            // the dialog as it was and the load still goes ahead.
            Field field = getActivity().getClass().getDeclaredField("progressDialog");
            field.setAccessible(true);
            progressDialog = (CustomProgressDialog) field.get(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the reflection above fails, so data is fetched with or without a dialog.
        loadData(spEvent.tblNam, spEvent.pkValue);
    }


    private void loadData(String tblNam, String pkValue)
    {
        // The null check is needed because the reflection lookup may have found no dialog.
        if (progressDialog != null) {
            progressDialog.show("正在获取数据...");
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        // The reply is handled asynchronously, and both outcomes dismiss the dialog before doing
        // anything else.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkFlowHistoryList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // A failed request hides the panel but leaves rows and the adapter untouched, so a
                // previously loaded list is kept but not shown.
                rootView.setVisibility(View.GONE);
            }
        });
    }


    public void parseResponse(String result) {
        // Clearing first makes each response replace the previous list rather than add to it.
        rows.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optJSONArray returns null when "currentNodes" is absent; history is still read.
            JSONArray currentNodesArray = jsonObject.optJSONArray("currentNodes");
            if (currentNodesArray != null && currentNodesArray.length() != 0) {
                for (int i = 0; i < currentNodesArray.length(); i++) {
                    JSONObject object = currentNodesArray.optJSONObject(i);
                    ApprovalNode node = new ApprovalNode();
                    node.approvenode = object.optString("nodeSht", "");
                    node.handler = object.optString("operUsrNam", "");
                    node.handlerid = object.optString("operUsr", "");
                    node.handletime = object.optString("operDtm", "");
                    node.handleway = object.optString("operNam", "");
                    node.handlemessage = object.optString("operContent", "");
                    // Only current nodes are flagged current and carry the notify flag, which is
                    // true only when isaviso is exactly the string "1"; history nodes keep
                    // ApprovalNode's defaults for both.
                    node.current = true;
                    node.isNotify = "1".equals(object.optString("isaviso"));
                    rows.add(node);
                }
            }
            System.err.println("rows size is " + rows.size());

            ArrayList<ApprovalNode> historyrows = new ArrayList<ApprovalNode>();
            JSONArray jsonArray = jsonObject.optJSONArray("historyNodes");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Walks history from the last element to the first, so entries appear in reverse
                // server order: for historyNodes [A, B, C] the list shows the current nodes, then
                // C, B, A.
                for (int i = jsonArray.length() - 1; i > -1; i--) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    ApprovalNode node = new ApprovalNode();
                    node.approvenode = object.optString("nodeSht", "");
                    node.handler = object.optString("operUsrNam", "");
                    node.handlerid = object.optString("operUsr", "");
                    node.handletime = object.optString("operDtm", "");
                    node.handleway = object.optString("operNam", "");
                    node.handlemessage = object.optString("operContent", "");
                    historyrows.add(node);
                }
            }
            // History is appended after the current nodes, so current steps always lead the list.
            rows.addAll(historyrows);
            // Header and panel are shown together only when at least one current or history node
            // was read; an empty response hides both.
            listHeader.setVisibility(rows.size() == 0 ? View.GONE : View.VISIBLE);
            rootView.setVisibility(rows.size() == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also runs after a parse error, so the adapter then holds whatever nodes were added
        // before the failing element, while visibility keeps its earlier state.
        adapter.setList(rows);
    }


}
