/*
 * Shows the editable problem rows of a week report and, in read-only mode, lets the user post a
 * comment on that report. An anonymous ProblemAdapter subclass sends each row's selection taps
 * back here. Importance, urgency and status are picked from bottom popups, and the asker or
 * resolver is picked from SelectPersonActivity, whose result arrives in onActivityResult. The
 * popup options come from the server only when the fragment is editable. The host pushes data in
 * through setData and reads the edited rows back through checkProblemForm and getProblemFormArray.
 */
package net.telvonix.yygk.ui.weekreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.weekreport.adapter.ProblemAdapter;
import net.telvonix.yygk.ui.weekreport.beans.FieldOptionBean_new;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportInfoBean;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.NameValueBean;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周报问题明细
 */
public class ProblemFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the edit flag; onActivityCreated reads it back
     * with the same key.
     */
    private static final String ISCAN_EDIT = "can_edit";
    /**
     * Decides whether the add-row button or the comment area is shown, and whether dropdown
     * options are fetched at all.
     */
    private boolean IsCanEdit; //是否可编辑

    public ProblemAdapter listAdapter;
    private ListView listView;
    /**
     * Request code used for the person picker and matched in onActivityResult.
     */
    private final int REQUEST_PEOPLE = 1;

    private WeekReportInfoBean weekReportInfoBean;
    //问题明细列表数据
    private final List<WeekReportInfoBean.ProblemBean> problemBeanList = new ArrayList<>();
    /**
     * Report comments given to the adapter together with the problem rows; setData clears and
     * refills this list rather than replacing it.
     */
    private final List<ReportCommBean> reportCommBeanList = new ArrayList<>();

    private LinearLayout report_comment_lyt;
    private LinearLayout add_problem_layout;
    private TextView reportdetail_comment;
    private TextView reportdetail_reply;

    //下拉框
    private ArrayList<NameValueBean> importantList = new ArrayList<>();
    /**
     * Urgency and status options; like importantList they start empty and are only replaced when
     * getFieldOptionFromService succeeds, so a popup opened earlier lists nothing.
     */
    private ArrayList<NameValueBean> urgentList = new ArrayList<>();
    private ArrayList<NameValueBean> statusList = new ArrayList<>();

    /**
     * Row position, target TextView and role (0 asker, otherwise resolver) remembered across the
     * person-picker round trip, because onActivityResult only receives the Intent.
     */
    private int adapterPosition;
    private TextView adapterTextView;
    private int adapterType;

    /**
     * Report number set by setData and sent with each posted comment.
     */
    private String reportno;

    /**
     * Puts the edit flag in the fragment arguments rather than a field, so the framework restores
     * it when the fragment is recreated.
     */
    public static ProblemFragment newInstance(boolean IsCanEdit) {
        ProblemFragment fragment = new ProblemFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISCAN_EDIT, IsCanEdit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_problem, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments set by newInstance; a fragment built with the plain constructor has
        // no Bundle here.
        IsCanEdit = getArguments().getBoolean(ISCAN_EDIT);
        // Views must exist before initData, because the option callback and later setData calls
        // work on the adapter created in initViews.
        initViews();
        initData();
    }

    protected void initViews() {
        // getView is null when onCreateView produced no view, and every lookup below depends on
        // it.
        if (getView() == null) {
            return;
        }

        listView = (ListView) getView().findViewById(R.id.fragment_problem_listView);
        // The anonymous subclass turns the adapter's four selection hooks into calls on this
        // fragment, passing the row position and the TextView that should show the chosen value.
        listAdapter = new ProblemAdapter(getActivity(), IsCanEdit, problemBeanList, reportCommBeanList) {
            @Override
            protected void selectImportant(int position, TextView textView) {
                selectAdapterImportant(position, textView);
            }

            @Override
            protected void selectUrgent(int position, TextView textView) {
                selectAdapterUrgent(position, textView);
            }

            @Override
            protected void selectStatus(int position, TextView textView) {
                selectAdapterStatus(position, textView);
            }

            @Override
            protected void selectPeople(int position, TextView textView, int type) {
                selectAdapterPeople(position, textView, type);
            }
        };
        listView.setAdapter(listAdapter);

        add_problem_layout = (LinearLayout) getView().findViewById(R.id.add_problem_layout);
        add_problem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends an empty row to the adapter's list and scrolls to the end so the new row
                // becomes visible.
                WeekReportInfoBean.ProblemBean items = new WeekReportInfoBean.ProblemBean();
                listAdapter.problemBeanList.add(items);
                listAdapter.notifyDataSetChanged();
                listView.setSelection(listAdapter.getCount());
            }
        });
        // The add-row button appears only in edit mode, while the comment area below uses the
        // opposite rule, so only one of the two is ever visible.
        if (IsCanEdit) {
            add_problem_layout.setVisibility(View.VISIBLE);
        } else {
            add_problem_layout.setVisibility(View.GONE);
        }

        report_comment_lyt = (LinearLayout) getView().findViewById(R.id.report_detail_comment_Lyt);
        reportdetail_comment = (TextView) getView().findViewById(R.id.report_detail_comment);
        reportdetail_reply = (TextView) getView().findViewById(R.id.report_detail_reply);
        if (IsCanEdit) {
            report_comment_lyt.setVisibility(View.GONE);
        } else {
            report_comment_lyt.setVisibility(View.VISIBLE);
        }

        // The reply listener is set even when the comment area is hidden; sendComm itself ignores
        // empty text.
        reportdetail_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComm();
            }
        });
    }

    protected void initData() {
        // Options are only needed by the selection popups, which are only used in edit mode.
        if (IsCanEdit) {
            getFieldOptionFromService();
        }
    }

    /**
     * Call only after onActivityCreated, since listAdapter and listView are created in initViews.
     * Both lists are cleared and refilled in place rather than replaced. Comments are added
     * whether or not the report has a problem list.
     */
    public void setData(WeekReportInfoBean InfoBean, String report, List<ReportCommBean> reportCommBean, boolean isScroll) {
        weekReportInfoBean = InfoBean;
        reportCommBeanList.clear();
        problemBeanList.clear();
        reportno = report;
        // A report with no problem list leaves the rows empty, but comments are still loaded.
        if (InfoBean.getProblem() != null) {
            problemBeanList.addAll(InfoBean.getProblem());
        }
        if (reportCommBean != null) {
            reportCommBeanList.addAll(reportCommBean);
        }
        listAdapter.notifyDataSetChanged();
        // Scrolls to the last item counting rows plus comments: for example, 3 problems and 2
        // comments select position 4.
        if (isScroll) {
            //跳至指定位置
            listView.setSelection(problemBeanList.size() + reportCommBeanList.size() - 1);
        }
    }

    private void getFieldOptionFromService() {
        // Requests three fields of the same table in one call; fields[0], fields[1] and fields[2]
        // of the reply follow this order of importance, urgency and status.
        ActionUntil.getFieldOption(new String[]{"TSTRBLRPTMST", "TSTRBLRPTMST", "TSTRBLRPTMST"}, new String[]{"TRBL_IPT", "TRBL_LEVEL", "TRBL_STA"}, new ParseCallBack<FieldOptionBean_new>() {
            @Override
            public void done(FieldOptionBean_new fieldOptionBeen, Exception e) {
                // On failure the three lists keep their previous contents and the error message is
                // shown as a toast.
                if (e == null) {
                    importantList = fieldOptionBeen.fields[0];
                    urgentList = fieldOptionBeen.fields[1];
                    statusList = fieldOptionBeen.fields[2];

                } else {
                    Utils.toast(e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the importance popup; the chosen index maps straight into importantList because
     * showPopupWindow builds its labels in the same order. The option's Value is stored as the id
     * and its Name as the display text, and the TextView is updated directly without notifying the
     * adapter.
     */
    private void selectAdapterImportant(final int position, final TextView textView) {
        showPopupWindow(importantList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                NameValueBean nameValueBean = importantList.get(pos);
                final WeekReportInfoBean.ProblemBean problemBean = listAdapter.problemBeanList.get(position);
                problemBean.setImportantid(nameValueBean.Value);
                problemBean.setImportant(nameValueBean.Name);
                textView.setText(problemBean.getImportant());
            }
        });
    }

    /**
     * Works like selectAdapterImportant but sets the row's urgency id and name from urgentList.
     */
    private void selectAdapterUrgent(final int position, final TextView textView) {
        showPopupWindow(urgentList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                NameValueBean nameValueBean = urgentList.get(pos);
                final WeekReportInfoBean.ProblemBean problemBean = listAdapter.problemBeanList.get(position);
                problemBean.setUrgentid(nameValueBean.Value);
                problemBean.setUrgent(nameValueBean.Name);
                textView.setText(problemBean.getUrgent());
            }
        });
    }

    /**
     * Works like selectAdapterImportant but sets the row's status id and name from statusList.
     */
    private void selectAdapterStatus(final int position, final TextView textView) {
        showPopupWindow(statusList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                NameValueBean nameValueBean = statusList.get(pos);
                final WeekReportInfoBean.ProblemBean problemBean = listAdapter.problemBeanList.get(position);
                problemBean.setStatusid(nameValueBean.Value);
                problemBean.setStatus(nameValueBean.Name);
                textView.setText(problemBean.getStatus());
            }
        });
    }

    /**
     * 0 提出人   1 解决人
     */
    private void selectAdapterPeople(int position, TextView textView, int type) {
        // Saved before starting the picker so onActivityResult knows which row, which view and
        // which role to fill.
        adapterPosition = position;
        adapterTextView = textView;
        adapterType = type;
        Intent intent = new Intent(getActivity(), SelectPersonActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("title", "选择人员");
        startActivityForResult(intent, REQUEST_PEOPLE);
    }

    /**
     * Copies only the Name of each option, keeping list order, so the index the popup reports is
     * also the index into the source list; the popup is anchored on the activity's decor view.
     */
    private void showPopupWindow(ArrayList<NameValueBean> list, BottomPopupItemClickListener listener) {
        List<String> beanList = new ArrayList<>();
        for (NameValueBean nameValueBean : list) {
            beanList.add(nameValueBean.Name);
        }
        new BottomPopupWindow().showPopupWindow(getActivity(), getActivity().getWindow().getDecorView(), beanList, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result leaves the row unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PEOPLE:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Only the first entry of each list is used, and ids and names are paired by
                    // index.
                    ArrayList<String> userids = extras.getStringArrayList("userids");
                    ArrayList<String> usernames = extras.getStringArrayList("usernames");
                    // The row is looked up with the position saved in selectAdapterPeople, not one
                    // taken from the result Intent.
                    WeekReportInfoBean.ProblemBean problemBean = listAdapter.problemBeanList.get(adapterPosition);
                    adapterTextView.setText(usernames.get(0));
                    if (adapterType == 0) {//问题提出人
                        problemBean.setAskid(userids.get(0));
                        problemBean.setAsker(usernames.get(0));
                    } else {//问题解决人
                        problemBean.setDutyid(userids.get(0));
                        problemBean.setDuty(usernames.get(0));
                    }
                }
                break;
        }
    }

    /**
     * Builds one JSON object per adapter row, in row order, sending the option ids rather than
     * their display names, with each value passed through Utils.getSafeString.
     */
    public JSONArray getProblemFormArray() {
        JSONArray formArray = new JSONArray();
        for (WeekReportInfoBean.ProblemBean problemBean : listAdapter.problemBeanList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("problemno", Utils.getSafeString(problemBean.getProblemno()));
                jsonObject.put("dec", Utils.getSafeString(problemBean.getDec()));
                jsonObject.put("importantid", Utils.getSafeString(problemBean.getImportantid()));
                jsonObject.put("urgentid", Utils.getSafeString(problemBean.getUrgentid()));
                jsonObject.put("askid", Utils.getSafeString(problemBean.getAskid()));
                jsonObject.put("dutyid", Utils.getSafeString(problemBean.getDutyid()));
                jsonObject.put("solvetime", Utils.getSafeString(problemBean.getSolvetime()));
                jsonObject.put("asktime", Utils.getSafeString(problemBean.getAsktime()));
                jsonObject.put("statusid", Utils.getSafeString(problemBean.getStatusid()));
                jsonObject.put("note", Utils.getSafeString(problemBean.getNote()));
                formArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return formArray;
    }

    /**
     * Checks rows in order and stops at the first one missing a description, importance or
     * urgency. The toast counts rows from 1: for a second row with no urgency the message names
     * 问题明细(2). Status, people and times are not checked, and an empty list passes.
     */
    public boolean checkProblemForm() {
        List<WeekReportInfoBean.ProblemBean> formBeen = listAdapter.problemBeanList;
        if (formBeen != null && formBeen.size() > 0) {
            for (int i = 0; i < formBeen.size(); i++) {
                WeekReportInfoBean.ProblemBean problemBean = formBeen.get(i);
                String formTitle = "问题明细(" + (i + 1) + ")";
                if (TextUtils.isEmpty(problemBean.getDec())) {
                    Utils.toast("请填写" + formTitle + "的" + "描述！");
                    return false;
                }
                if (TextUtils.isEmpty(problemBean.getImportantid())) {
                    Utils.toast("请选择" + formTitle + "的" + "重要程度！");
                    return false;
                }
                if (TextUtils.isEmpty(problemBean.getUrgentid())) {
                    Utils.toast("请选择" + formTitle + "的" + "紧急程度！");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Posts the comment typed in the comment box for the current reportno; an empty box sends
     * nothing.
     */
    private void sendComm() {
        String content_str = reportdetail_comment.getText().toString();
        if (!TextUtils.isEmpty(content_str)) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("reportno", reportno);
            params.addBodyParameter("content", content_str);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("sendComment"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String result = jsonObject.optString("result");
                        if ("success".equals(result)) {
                            // On success it asks the currently open WeekReportInfoActivity to
                            // reload its comments, then clears the input box.
                            WeekReportInfoActivity.current.getReportCommList(true);
                            reportdetail_comment.setText(null);
                            Utils.toast("评论成功！");
                        } else {
                            Utils.toast("评论失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.toast("无法连接网络");
                }
            });
        }
    }
}
