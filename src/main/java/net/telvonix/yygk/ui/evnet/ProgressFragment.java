/*
 * Shows the progress-report list of one event inside the event detail screen and lets the user add
 * or edit reports. The list is fetched on view creation and again on resume when the static
 * refresh flag is set; each fetch replaces the shared list and redraws the inner adapter. The
 * report button and a tap on the user's own report both open the report editor with the event
 * number and group id, and isModify tells the editor which mode to use. The report button stays
 * hidden until enableReport runs.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件详情的"进度"页:进度汇报列表(getEventReportProgressList),
 * 详情加载后可"汇报进度";点自己的汇报可修改(ProgressReportActivity)
 */
public class ProgressFragment extends Fragment {

    /** 汇报提交后置 true,回到本页时重新加载 */
    public static boolean refresh = false;

    private EventDetailActivity eventDetailActivity;
    private String eventno;
    private Button reportButton;
    private ReportAdapter adapter;
    private List<ReportText> list = new ArrayList<ReportText>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment works only inside an EventDetailActivity; any other host
        // throws ClassCastException here.
        eventDetailActivity = (EventDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments, when present, supply the event number; without them it comes from the host
        // activity. If arguments exist but lack the key, eventno is null.
        eventno = getArguments() == null ? eventDetailActivity.getEventNo() : getArguments().getString("eventno");
        View view = inflater.inflate(R.layout.fragment_event_progress, container, false);
        reportButton = (Button) view.findViewById(R.id.event_progress_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(eventDetailActivity, ProgressReportActivity.class);
                intent.putExtra("eventNo", eventno);
                intent.putExtra("groupId", eventDetailActivity.groupId);
                // A new report: not a summary and not an edit, so no existing report is passed.
                intent.putExtra("isSummary", false);
                intent.putExtra("isModify", false);
                startActivity(intent);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.event_progress_list);
        listView.setEmptyView(view.findViewById(R.id.event_progress_empty));
        adapter = new ReportAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportText report = list.get(position);
                // 只能修改自己的汇报
                if (report.reportid != null && report.reportid.equals(App.ctx.getUserId_2())) {
                    Intent intent = new Intent(eventDetailActivity, ProgressReportActivity.class);
                    intent.putExtra("eventNo", eventno);
                    intent.putExtra("groupId", eventDetailActivity.groupId);
                    intent.putExtra("isSummary", false);
                    intent.putExtra("isModify", true);
                    intent.putExtra("reportText", report);
                    startActivity(intent);
                }
            }
        });
        // Covers the case where the detail loaded before this view existed; enableReport does
        // nothing while reportButton is still null.
        if (eventDetailActivity.eventDetailEntity != null) {
            enableReport();
        }
        getDataFromService();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so one submit triggers only one reload.
        if (refresh) {
            refresh = false;
            getDataFromService();
        }
    }

    /**
     * 详情已加载:显示"汇报进度"按钮
     */
    public void enableReport() {
        if (reportButton != null) {
            reportButton.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromService() {
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("eventno", eventno);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getEventReportProgressList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // optJSONArray gives null when "rows" is missing or not an array; the loop
                    // condition then skips it and the list ends up empty.
                    JSONArray rows = new JSONObject(responseInfo.result).optJSONArray("rows");
                    // The list is cleared only after the body parsed as a JSON object, so a
                    // malformed body keeps the old rows and shows the failure toast.
                    list.clear();
                    for (int i = 0; rows != null && i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        ReportText report = new ReportText();
                        // optString stores a missing key as an empty string.
                        report.reportno = row.optString("reportno");
                        report.reportid = row.optString("reportid");
                        report.reportname = row.optString("reportname");
                        report.reportcontent = row.optString("reportcontent");
                        report.reporthour = row.optString("reporthour");
                        report.reportprogress = row.optString("reportprogress");
                        report.reporttime = row.optString("reporttime");
                        list.add(report);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Utils.toast(R.string.acquire_data_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused without a holder, so each bind looks up the three text views
                // again.
                convertView = LayoutInflater.from(eventDetailActivity).inflate(R.layout.event_progress_item, parent, false);
            }
            ReportText report = list.get(position);
            ((TextView) convertView.findViewById(R.id.event_progress_item_name)).setText(report.reportname + "  " + report.reporttime);
            ((TextView) convertView.findViewById(R.id.event_progress_item_percent)).setText(report.reportprogress);
            ((TextView) convertView.findViewById(R.id.event_progress_item_content)).setText(report.reportcontent);
            return convertView;
        }
    }
}
