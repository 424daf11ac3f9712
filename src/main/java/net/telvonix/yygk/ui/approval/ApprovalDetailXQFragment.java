/*
 * Shows the form fields of one workflow record as name/value rows. onCreateView inflates the
 * layout and calls loadData, which posts the user id and the record keys from the fragment
 * arguments. showFields rebuilds the container from the JSON array response, one inflated row per
 * element. The empty view is shown when no row was added.
 */
package net.telvonix.yygk.ui.approval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流程详情fragment：表单的各字段（名称：值）
 */
public class ApprovalDetailXQFragment extends Fragment {

    /**
     * Receives one inflated row per field; it is rebuilt from scratch on every response.
     */
    private LinearLayout container;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.approvaldetail_xq_fragment, parent, false);
        container = (LinearLayout) rootView.findViewById(R.id.approvaldetail_xq_container);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        loadData();
        return rootView;
    }

    private void loadData() {
        // The fragment must have arguments with pgmId, tblNam and pkValue; with none, getString
        // throws a NullPointerException.
        Bundle bundle = getArguments();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        params.addBodyParameter("pgmId", bundle.getString("pgmId"));
        params.addBodyParameter("tblNam", bundle.getString("tblNam"));
        params.addBodyParameter("pkValue", bundle.getString("pkValue"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkFlowFormInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Responses arriving after the fragment is detached are ignored, since inflating
                // needs getActivity.
                if (isAdded()) {
                    showFields(responseInfo.result);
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
     * 返回 [{name, value}]，每项一行
     */
    private void showFields(String result) {
        // Removes the rows of any earlier response so a reload does not append duplicates.
        container.removeAllViews();
        try {
            // The body must be a top-level JSON array; an object or invalid text throws, is
            // caught, and leaves the container empty.
            JSONArray array = new JSONArray(result);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < array.length(); i++) {
                // A non-object element yields null here and its optString call throws, so the rows
                // already added stay and the rest are skipped.
                JSONObject object = array.optJSONObject(i);
                // Passing the container with attachToRoot false applies its layout parameters to
                // the row without adding it; addView below does the adding.
                View item = inflater.inflate(R.layout.approvaldetail_xq_item, container, false);
                ((TextView) item.findViewById(R.id.xq_item_name)).setText(object.optString("name"));
                ((TextView) item.findViewById(R.id.xq_item_value)).setText(object.optString("value"));
                container.addView(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decided by the rows actually added, so any failure before the first row shows the empty
        // view.
        emptyView.setVisibility(container.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
