/*
 * Lists the attachments of one workflow record and opens the tapped one. onCreateView wires the
 * list and its empty view, then loadData posts the record's table name and key to the attachment
 * service. The parsed FileEntity list is kept in files, and a parallel list of file names feeds
 * the adapter. A row position therefore indexes files directly.
 */
package net.telvonix.yygk.ui.approval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 流程附件fragment：点击附件下载并打开
 */
public class ApprovalDetailFJFragment extends Fragment {

    private ListView listView;
    private TextView emptyView;
    /**
     * Starts as an empty list so the click handler and the loop below never see null, even before
     * data arrives.
     */
    private List<FileEntity> files = new ArrayList<FileEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.approvaldetail_fj_fragment, parent, false);
        listView = (ListView) rootView.findViewById(R.id.approvaldetail_fj_listview);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Valid because names was built from files in the same order; files is only
                // replaced in the same callback that sets the adapter.
                FileOpenUtil.openFileDialog(getActivity(), files.get(position), "workflow", -100);
            }
        });
        loadData();
        return rootView;
    }

    private void loadData() {
        // The fragment must be created with arguments holding tblNam and pkValue; with no
        // arguments, bundle.getString throws a NullPointerException.
        Bundle bundle = getArguments();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        params.addBodyParameter("tblNam", bundle.getString("tblNam"));
        params.addBodyParameter("pkValue", bundle.getString("pkValue"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkFlowFileList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response can arrive after the fragment was detached, when getActivity would
                // return null and the adapter could not be built.
                if (!isAdded()) {
                    return;
                }
                try {
                    // On a parse error files keeps its previous value, initially the empty list,
                    // so the list below still renders and only the toast reports the problem.
                    files = JSON.parseArray(responseInfo.result, FileEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showCustomToast(getActivity(), R.string.request_failed);
                }
                // Covers a null result from parseArray, for example a null response body, so the
                // loop below can run safely.
                if (files == null) {
                    files = new ArrayList<FileEntity>();
                }
                List<String> names = new ArrayList<String>();
                for (FileEntity file : files) {
                    names.add(file.filename);
                }
                // An empty names list leaves the list blank, so the empty view set in onCreateView
                // is shown.
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.approvaldetail_fj_item, names));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isAdded()) {
                    Utils.showCustomToast(getActivity(), R.string.request_failed);
                }
            }
        });
    }
}
