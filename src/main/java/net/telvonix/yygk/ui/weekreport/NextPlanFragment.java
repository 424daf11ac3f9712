/*
 * Shows and edits the next-week plan rows of a week report, and in read-only mode shows a comment
 * box that posts a comment to the service. newInstance stores the edit flag; onActivityCreated
 * reads it, builds the list and wiring in initViews, and in edit mode loads work-type options. The
 * host supplies rows and comments through setData, then reads them back with checkNextForm and
 * getNextFormArray. Project and person picks go out through startActivityForResult; the row and
 * text view to update are kept in fields until onActivityResult returns.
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
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.weekreport.adapter.NextPlanAdapter;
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
 * 下周计划
 */
public class NextPlanFragment extends Fragment {
    /**
     * Argument key for the edit flag that newInstance writes and onActivityCreated reads.
     */
    private static final String ISCAN_EDIT = "can_edit";
    private boolean IsCanEdit;
    /**
     * Request codes that onActivityResult uses to tell person results from project results.
     */
    private final int REQUEST_PEOPLE = 1;
    private final int REQUEST_PROJECT = 3;

    /**
     * Work-type choices for the popup. The list is empty until getFieldOptionFromService succeeds,
     * which runs only in edit mode, so an earlier popup lists nothing.
     */
    private ArrayList<NameValueBean> worktypeList = new ArrayList<>();
    private WeekReportInfoBean weekReportInfoBean;
    /**
     * Final lists that setData clears and refills in place, so the adapter built in initViews
     * keeps the same list objects.
     */
    private final List<WeekReportInfoBean.NextBean> nextBeanList = new ArrayList<>();
    private final List<ReportCommBean> reportCommBeanList=new ArrayList<>();
    /**
     * Row index and picker type saved before a picker activity starts, so onActivityResult knows
     * which row and field to update. A type of 0 means operator and any other value means
     * cooperator.
     */
    private int adapterPosition, adapterType;

    private ListView listView;
    public NextPlanAdapter listAdapter;

    /**
     * Text view of the row that started the pending picker. onActivityResult writes the picked
     * name into it.
     */
    private TextView adapterTextView;
    private LinearLayout add_nextplan_layout;
    private LinearLayout report_comment_lyt;
    private TextView reportdetail_comment, reportdetail_reply;
    /**
     * Report number given by setData and sent with each comment. It stays null until setData runs.
     */
    private String reportno;

    /**
     * Puts the edit flag in the fragment arguments so it survives recreation. onActivityCreated
     * calls getArguments() without a null check, so the fragment must be built through this
     * factory.
     */
    public static NextPlanFragment newInstance(boolean isCanEdit) {
        NextPlanFragment fragment = new NextPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISCAN_EDIT, isCanEdit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_next_plan, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag must be read before initViews, because the adapter and the visibility of both
        // layouts depend on it.
        IsCanEdit = getArguments().getBoolean(ISCAN_EDIT);
        initViews();
        initData();
    }

    protected void initViews() {
        // Nothing is wired if there is no view. Later calls that use listAdapter or listView then
        // fail, so the view must exist first.
        if (getView() == null) {
            return;
        }
        listView = (ListView) getView().findViewById(R.id.fragment_nextplan_listView);
        // The anonymous adapter passes each row's picker clicks back to this fragment, together
        // with the row position and the text view to fill in.
        listAdapter = new NextPlanAdapter(getActivity(), IsCanEdit, nextBeanList,reportCommBeanList) {
            @Override
            protected void selectWorkType(int position, TextView textWorkType) {
                selectAdapterWorktype(position, textWorkType);
            }

            @Override
            protected void selectProject(int position, TextView textProject) {
                selectAdapterProject(position, textProject);
            }

            @Override
            protected void selectPeople(int position, TextView textUser, int type) {
                selectAdapterPeople(position, textUser, type);
            }
        };
        listView.setAdapter(listAdapter);
        add_nextplan_layout = (LinearLayout) getView().findViewById(R.id.add_nextplan_layout);
        add_nextplan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends an empty row, refreshes, and scrolls toward the end so the new row can
                // be seen.
                WeekReportInfoBean.NextBean items = new WeekReportInfoBean.NextBean();
                listAdapter.nextBeanList.add(items);
                listAdapter.notifyDataSetChanged();
                listView.setSelection(listAdapter.getCount());
            }
        });
        // Editable reports show the add-row control and hide comments. Read-only reports do the
        // reverse.
        if (IsCanEdit) add_nextplan_layout.setVisibility(View.VISIBLE);
        else add_nextplan_layout.setVisibility(View.GONE);

        report_comment_lyt = (LinearLayout) getView().findViewById(R.id.report_detail_comment_Lyt);
        reportdetail_comment = (TextView) getView().findViewById(R.id.report_detail_comment);
        reportdetail_reply = (TextView) getView().findViewById(R.id.report_detail_reply);

        if (IsCanEdit) report_comment_lyt.setVisibility(View.GONE);
        else report_comment_lyt.setVisibility(View.VISIBLE);
        reportdetail_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               sendComm();
            }
        });

    }

    /**
     * Only edit mode loads work-type options, since only editable rows can pick a type.
     */
    protected void initData() {
        if(IsCanEdit) {
            getFieldOptionFromService();
        }
    }

    /**
     * Comments are copied whether or not the report has a next-plan list; with a null list only
     * the plan list stays empty.
     */
    public void setData(WeekReportInfoBean InfoBean,String report, List<ReportCommBean> reportCommBean,boolean isScroll) {
        this.weekReportInfoBean = InfoBean;
        this.reportCommBeanList.clear();
        this.nextBeanList.clear();
        this.reportno=report;
        if (InfoBean.getNext() != null) {
            nextBeanList.addAll(InfoBean.getNext());
        }
        if (reportCommBean != null) {
            reportCommBeanList.addAll(reportCommBean);
        }
        // Both lists are refilled before one notify. With isScroll set, the list jumps to a
        // position equal to the plan row count plus the comment count, for example 3 + 2 = 5.
        listAdapter.notifyDataSetChanged();
        if(isScroll){
            listView.setSelection(nextBeanList.size()+reportCommBeanList.size());
        }
    }

    /**
     * Asks the service for the options of field JH_TYP in table TSWEKPLAN. Only the first returned
     * field array is used. On failure the error message is toasted and the list keeps its old
     * value.
     */
    private void getFieldOptionFromService() {
        String tables[] = new String[]{"TSWEKPLAN"};
        String fields[] = new String[]{"JH_TYP"};
        ActionUntil.getFieldOption(tables, fields, new ParseCallBack<FieldOptionBean_new>() {
            @Override
            public void done(FieldOptionBean_new o, Exception e) {
                if (e == null) {
                    worktypeList = o.fields[0];
                } else {
                    Utils.toast(e.getMessage());
                }
            }
        });
    }

    /**
     * The popup index is used directly on worktypeList, which works because showPopupWindow builds
     * its labels in the same order. Both the id and the name are stored, and the row's text view
     * is updated directly without a notify.
     */
    private void selectAdapterWorktype(final int position, final TextView text) {
        showPopupWindow(worktypeList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                NameValueBean workTypeBean = worktypeList.get(pos);
                WeekReportInfoBean.NextBean nextBean = listAdapter.nextBeanList.get(position);
                nextBean.setWorktypeid(workTypeBean.Value);
                nextBean.setWorktype(workTypeBean.Name);
                text.setText(nextBean.getWorktype());
            }
        });
    }

    /**
     * Saves the row and text view, then opens the project list with sublogTyp "10". The result
     * arrives in onActivityResult under REQUEST_PROJECT.
     */
    private void selectAdapterProject(int position, TextView text) {
        adapterPosition = position;
        adapterTextView = text;
        WeekReportInfoBean.NextBean nextBean = listAdapter.nextBeanList.get(position);
        Intent intent = new Intent(getActivity(), ProjectListActivity.class);
        intent.putExtra("sublogTyp", "10");
        startActivityForResult(intent, REQUEST_PROJECT);
    }

    /**
     * Saves the row, the text view and the operator/cooperator type before opening the person
     * picker. These fields are read when REQUEST_PEOPLE returns.
     */
    private void selectAdapterPeople(int position, TextView textUser, int type) {
        adapterPosition = position;
        adapterTextView = textUser;
        adapterType = type;
        Intent intent = new Intent(getActivity(), SelectPersonActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("title", "选择人员");
        startActivityForResult(intent, REQUEST_PEOPLE);
    }

    /**
     * Labels are built from each bean's Name in list order, so popup position pos maps to
     * datas.get(pos). The popup is anchored to the activity's decor view.
     */
    private void showPopupWindow(ArrayList<NameValueBean> datas, BottomPopupItemClickListener listener) {
        List<String> strings = new ArrayList<>();
        for (NameValueBean bean : datas) {
            strings.add(bean.Name);
        }
        new BottomPopupWindow().showPopupWindow(getActivity(), getActivity().getWindow().getDecorView(), strings, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one with no data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PEOPLE:
                Bundle b = data.getExtras();
                if (null != b) {
                    ArrayList<String> userids = b.getStringArrayList("userids");
                    ArrayList<String> usernames = b.getStringArrayList("usernames");
                    // Only the first selected user is used. Type 0 fills operator id and name, and
                    // any other type fills cooperator id and name.
                    WeekReportInfoBean.NextBean nextBean = listAdapter.nextBeanList.get(adapterPosition);
                    adapterTextView.setText(usernames.get(0));
                    if (adapterType == 0) {
                        nextBean.setOperatorid(userids.get(0));
                        nextBean.setOperator(usernames.get(0));
                    } else {
                        nextBean.setCooperid(userids.get(0));
                        nextBean.setCooper(usernames.get(0));
                    }
                }
                break;
            case REQUEST_PROJECT:
                // Project name and number are stored on the row saved by selectAdapterProject, and
                // the name is shown in its text view.
                String projectName = data.getStringExtra("projectName");
                String projectNo = data.getStringExtra("projectNo");
                adapterTextView.setText(projectName);
                WeekReportInfoBean.NextBean nextBean = listAdapter.nextBeanList.get(adapterPosition);
                nextBean.setProject(projectName);
                nextBean.setProjectno(projectNo);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one JSON object per row for submission. Only ids are sent for work type, operator,
     * cooperator and project; display names are left out. Each value goes through
     * Utils.getSafeString first.
     */
    public JSONArray getNextFormArray() {
        JSONArray nextArray = new JSONArray();
        List<WeekReportInfoBean.NextBean> formBeen = listAdapter.nextBeanList;
        for (WeekReportInfoBean.NextBean formBean : formBeen) {
            JSONObject object = new JSONObject();
            try {
                object.put("nextno", Utils.getSafeString(formBean.getNextno()));
                object.put("content", Utils.getSafeString(formBean.getContent()));
                object.put("worktypeid", Utils.getSafeString(formBean.getWorktypeid()));
                object.put("operatorid", Utils.getSafeString(formBean.getOperatorid()));
                object.put("cooperid", Utils.getSafeString(formBean.getCooperid()));
                object.put("starttime", Utils.getSafeString(formBean.getStarttime()));
                object.put("endtime", Utils.getSafeString(formBean.getEndtime()));
                object.put("worktime", Utils.getSafeString(formBean.getWorktime()));
                object.put("place", Utils.getSafeString(formBean.getPlace()));
                object.put("projectno", Utils.getSafeString(formBean.getProjectno()));
                // The object is added only after every put succeeds, so a JSONException drops that
                // whole row and the loop continues.
                nextArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nextArray;
    }

    /**
     * An empty or null list passes. Otherwise rows are checked in order and each row's fields in
     * this fixed order; the first gap toasts one message and returns false. For example, if row 2
     * has a work type but no content, the toast names row (2) and asks for plan content.
     */
    public boolean checkNextForm() {
        List<WeekReportInfoBean.NextBean> formBeen = listAdapter.nextBeanList;
        if (formBeen == null || formBeen.size() <= 0) {
            return true;
        }
        for (int i = 0; i < formBeen.size(); i++) {
            WeekReportInfoBean.NextBean formBean = formBeen.get(i);
            // The row number in messages is 1-based, from i + 1.
            String formTitle = "本周计划明细(" + (i + 1) + ")";
            if (TextUtils.isEmpty(formBean.getWorktypeid())) {
                Utils.toast("请选择" + formTitle + "的工作分类！");
                return false;
            } else if (TextUtils.isEmpty(formBean.getContent())) {
                Utils.toast("请输入" + formTitle + "的计划内容！");
                return false;
            } else if (TextUtils.isEmpty(formBean.getOperatorid())) {
                Utils.toast("请选择" + formTitle + "的执行人！");
                return false;
            } else if (TextUtils.isEmpty(formBean.getStarttime())) {
                Utils.toast("请选择" + formTitle + "的开始时间！");
                return false;
            } else if (TextUtils.isEmpty(formBean.getEndtime())) {
                Utils.toast("请选择" + formTitle + "的结束时间！");
                return false;
            } else if (TextUtils.isEmpty(formBean.getWorktime())) {
                Utils.toast("请输入" + formTitle + "的工时！");
                return false;
            }
        }
        return true;
    }

    //发送评论
    private void sendComm() {
        // An empty comment does nothing and sends no request.
        final String comment=reportdetail_comment.getText().toString();
        if(!TextUtils.isEmpty(comment)){
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            // The report number comes from setData, so comments are tied to whichever report was
            // last loaded.
            params.addBodyParameter("reportno", reportno);
            params.addBodyParameter("content", comment);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("sendComment"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    try {
                        JSONObject jObj = new JSONObject(stringResponseInfo.result);
                        String status = jObj.optString("result");
                        // On a "success" result, comments are reloaded through the host activity's
                        // static current instance, then the input is cleared. Any other result
                        // toasts a failure.
                        if ("success".equals(status)) {
                            WeekReportInfoActivity.current.getReportCommList(true);
                            reportdetail_comment.setText(null);
                            Utils.toast("评论成功！");
                        }else{
                            Utils.toast("评论失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Transport failures show a generic no-network toast and keep the typed
                    // comment.
                    Utils.toast("无法连接网络");
                }
            });
        }
    }
}
