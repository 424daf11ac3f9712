/*
 * Shows the overview tab of an event: the title, a block of labelled fields, the body text and a
 * list of attachments, all read from the host activity's detail entity. The fragment may be
 * created before or after that entity arrives, so onCreateView fills the views only when the
 * entity is present, and initData returns early until both the entity and the views exist. Tapping
 * an attachment opens it through the file opener.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.EventDetailEntity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.ui.view.ExpandListView;

import org.json.JSONArray;

/**
 * 事件详情的"概况"页:事件的各项信息和附件(数据来自 EventDetailActivity.eventDetailEntity)
 */
public class SurveyFragment extends Fragment {

    private EventDetailActivity eventDetailActivity;
    private ScrollView scrollView;
    private TextView titleText;
    private TextView infoText;
    private TextView contentText;
    private ExpandListView attachList;
    private AttachmentAdapter adapter;
    private List<AttachmentBean> list = new ArrayList<AttachmentBean>();

    /**
     * Set to true once initData has filled the views, even when the attachment text could not be
     * parsed.
     */
    public boolean parseDataFinish = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        eventDetailActivity = (EventDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_survey, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.event_survey_scroll);
        titleText = (TextView) view.findViewById(R.id.event_survey_title);
        infoText = (TextView) view.findViewById(R.id.event_survey_info);
        contentText = (TextView) view.findViewById(R.id.event_survey_content);
        attachList = (ExpandListView) view.findViewById(R.id.event_survey_attachments);
        adapter = new AttachmentAdapter(eventDetailActivity, list);
        attachList.setAdapter(adapter);
        attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileOpenUtil.openFileDialog(eventDetailActivity, list.get(position).toFileEntity(), "eventdoc", -100);
            }
        });
        if (eventDetailActivity.eventDetailEntity != null) {
            initData();
        }
        return view;
    }

    public void initData() {
        EventDetailEntity entity = eventDetailActivity.eventDetailEntity;
        // Handles either order of arrival: before the entity is loaded, or before onCreateView has
        // created the views.
        if (entity == null || titleText == null) {
            return;
        }
        titleText.setText(entity.eventtitle);
        StringBuilder info = new StringBuilder();
        line(info, "负责人", entity.eventmanager);
        line(info, "发起人", entity.eventcreator);
        line(info, "紧急度", entity.eventdegree);
        line(info, "等级", entity.eventlevel);
        line(info, "截止日期", entity.eventendtime);
        line(info, "来源", entity.eventfrom);
        line(info, "类别", entity.eventcategory);
        line(info, "所属项目", entity.projectname);
        line(info, "项目阶段", entity.projectperiod);
        line(info, "上级任务", entity.parentevent);
        line(info, "执行状态", entity.eventprogress);
        // Each field sits on its own line as "label:value", and trim drops the final newline.
        infoText.setText(info.toString().trim());
        contentText.setText(entity.eventcontent);

        // Cleared first so a repeated initData does not duplicate attachments.
        list.clear();
        if (!TextUtils.isEmpty(entity.attachments)) {
            try {
                // The text is first checked as a JSON array, then handed to fastjson for mapping
                // onto AttachmentBean; any failure leaves the list empty because it was cleared
                // above.
                JSONArray array = new JSONArray(entity.attachments);
                list.addAll(JSON.parseArray(array.toString(), AttachmentBean.class));
            } catch (Exception e) {
                // 附件格式不对时不显示附件
            }
        }
        adapter.notifyDataSetChanged();
        parseDataFinish = true;
    }

    private static void line(StringBuilder sb, String label, String value) {
        // Empty or null values print as "无"; for example an empty deadline gives the line
        // "截止日期:无".
        sb.append(label).append(":").append(TextUtils.isEmpty(value) ? "无" : value).append('\n');
    }

    public void scrollToTop() {
        if (scrollView != null) {
            // Posting runs the scroll after the pending layout pass, so it reaches the top even
            // right after the content changes.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }
}
