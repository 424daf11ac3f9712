/*
 * Shows one schedule's details and its comment thread, loaded from the server by scheduleNo, and
 * lets the user complete, edit, cancel, follow or unfollow the schedule and add, reply to or
 * delete comments. onCreate binds the header and body views, then calls getDataFromService, whose
 * response flows through parseResponse into scheduleBean, the text views, fillListHeader and the
 * comment adapter. Every action is a POST built from App.ctx.getParams_2(). Follow changes and
 * comments update the screen locally, while cancel, edit and complete reload it. Each successful
 * change calls setResult(RESULT_OK) so the launching screen learns that something changed.
 */
package net.telvonix.yygk.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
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
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.schedule.beans.DailyCommentBean;
import net.telvonix.yygk.ui.schedule.beans.HeaderRightBean;
import net.telvonix.yygk.ui.schedule.beans.PopBean;
import net.telvonix.yygk.ui.schedule.beans.ScheduleBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PersonSelectView;
import net.telvonix.yygk.ui.view.PopMenu;
import net.telvonix.yygk.ui.view.emoji.EmotionEditText;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.TextViewUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetailActivity extends BaseActivity {
    private static final String TAG = ScheduleDetailActivity.class.getSimpleName();

    /**
     * The first right-hand header item, the 完成 button. Its visibility is set in fillListHeader,
     * and it also serves as the anchor view for the 更多 menu and the delete popup.
     */
    private HeaderRightItem completeView;
    private ScrollView scrollView;
    private TextView contentText;
    private TextView responserText;
    private TextView addressText;
    private TextView applyerText;
    private TextView applydateText;
    private TextView stateText;
    private TextView timeText;
    private TextView remindText;
    private TextView repeatText;
    private TextView clientText;
    private TextView projectText;
    private View summaryLyt;
    private TextView summaryText;
    private View personSelectLyt;
    private PersonSelectView personSelectView;
    private TextView commentNumText;
    private ListView listView;
    private ScheduleCommentAdapter listAdapter;
    private EmotionEditText commentEdit;

    private CustomProgressDialog progressDialog;
    /**
     * Comment the user last tapped, which becomes the reply target for the next sendComment. It is
     * cleared only after a reply is sent successfully, so a failed send keeps the target.
     */
    private DailyCommentBean lastClickComment;

    private static final String KEY_SCHEDULE_NO = "key_schedule_no";
    /**
     * Stays null until the first successful parseResponse. The header click handlers return early
     * while it is null, so the menus can't act on missing data.
     */
    private ScheduleBean scheduleBean;
    private String scheduleNo;

    /**
     * Starts this screen for a result. The caller gets RESULT_OK whenever any action here changed
     * the schedule or its comments, because each such action calls setResult before the user
     * leaves.
     */
    public static void goMyActivity(Activity context, String scheduleNo, int requestCode) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra(KEY_SCHEDULE_NO, scheduleNo);
        context.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);

        // The views must be bound before getDataFromService, because its callback writes straight
        // into them.
        scheduleNo = getIntent().getStringExtra(KEY_SCHEDULE_NO);
        initHeaderView();
        initBodyView();
        getDataFromService();
    }

    /**
     * Request codes that onActivityResult uses to tell the edit screen's result apart from the
     * complete screen's result.
     */
    private static final int REQUEST_EDIT = 323;
    private static final int REQUEST_COMPLETE = 324;
    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("日程详情");
        mHeaderLayout.showLeftBackButton();

        List<HeaderRightBean> rightBeanList = new ArrayList<>();
        // Opens the completion screen with the schedule number and responsible person's id; a
        // RESULT_OK reply triggers a reload in onActivityResult.
        rightBeanList.add(new HeaderRightBean("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scheduleBean == null)
                    return;
                Intent intent = new Intent(mActivity, ScheduleCompleteActivity.class);
                intent.putExtra("scheduleno", scheduleNo);
                intent.putExtra("responsorid", scheduleBean.getResponsorid());
                startActivityForResult(intent, REQUEST_COMPLETE);
            }
        }));
        rightBeanList.add(new HeaderRightBean("更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scheduleBean == null)
                    return;
                // The menu is anchored to completeView, the first header item, rather than to the
                // clicked view v.
                showMenuPop(completeView);
            }
        }));
        // setRight returns the created item views in list order, so index 0 is the 完成 item.
        completeView = mHeaderLayout.setRight(rightBeanList).get(0);
    }

    private void initBodyView() {
        scrollView = (ScrollView) findViewById(R.id.activity_schedule_detail_scrollView);
        contentText = (TextView) findViewById(R.id.activity_schedule_detail_contentText);
        responserText = (TextView) findViewById(R.id.activity_schedule_detail_responserText);
        addressText = (TextView) findViewById(R.id.activity_schedule_detail_addressText);
        applyerText = (TextView) findViewById(R.id.activity_schedule_detail_applyerText);
        applydateText = (TextView) findViewById(R.id.activity_schedule_detail_applydateText);
        stateText = (TextView) findViewById(R.id.activity_schedule_detail_stateText);
        timeText = (TextView) findViewById(R.id.activity_schedule_detail_timeText);
        remindText = (TextView) findViewById(R.id.activity_schedule_detail_remindText);
        repeatText = (TextView) findViewById(R.id.activity_schedule_detail_repeatText);
        clientText = (TextView) findViewById(R.id.activity_schedule_detail_clientText);
        projectText = (TextView) findViewById(R.id.activity_schedule_detail_projectText);
        summaryLyt = findViewById(R.id.activity_schedule_detail_summaryLyt);
        summaryText = (TextView) findViewById(R.id.activity_schedule_detail_summaryText);

        personSelectLyt = findViewById(R.id.activity_schedule_detail_personSelectLyt);
        personSelectView = (PersonSelectView) findViewById(R.id.activity_schedule_detail_personSelectView);
        personSelectView.setTitle("参与人");
        // Participants are shown read-only, because fillListHeader only fills this view from
        // server data.
        personSelectView.setEditable(false);
        commentNumText = (TextView) findViewById(R.id.activity_schedule_detail_commentNumText);
        listView = (ListView) findViewById(R.id.activity_schedule_detail_listView);
        // The adapter starts empty; parseResponse replaces its data and sendComment appends to it.
        listView.setAdapter(listAdapter = new ScheduleCommentAdapter(mActivity));
        setListviewListener();

        commentEdit = (EmotionEditText) findViewById(R.id.activity_schedule_detail_commentEdit);
        findViewById(R.id.activity_schedule_detail_sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        TextViewUtil.setFullTextListener(contentText);
    }

    private void setListviewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards against an empty adapter before indexing beanList by position.
                if(listAdapter.getCount() == 0)
                    return;
                DailyCommentBean clickbean = listAdapter.beanList.get(position);
                // Tapping a comment makes it the reply target and shows its author in the hint.
                // sendComment then derives sendtype from it and passes its commentno as "no".
                commentEdit.setHint("回复"+clickbean.getCommenter()+"：");
                lastClickComment = clickbean;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                if(listAdapter.getCount() != 0){
                    // Delete is offered only for comments whose commenter id equals the logged-in
                    // user's id; other long presses do nothing.
                    if(listAdapter.beanList.get(position).getCommenterid().equals(App.ctx.getLoginUser().getUserId())) {
                        new BottomPopupWindow().showPopupWindow(mActivity, completeView, null, new String[]{"删除"}, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                // 删除评论
                                deleteComment(position);
                            }
                        });
                    }
                }
                // Returning true consumes the long press, so the item click that would set a reply
                // target doesn't also fire.
                return true;
            }
        });
    }

    /**
     * Example: with 3 comments in the adapter the label reads "评论 （3）"; with none it is just "评论".
     */
    private void setCommentNum() {
        if (listAdapter.getCount() != 0)
            commentNumText.setText("评论 （" + listAdapter.getCount() + "）");
        else
            commentNumText.setText("评论");
    }

    // 填充头部
    private void fillListHeader(ScheduleBean scheduleBean) {

        // 完成按钮：仅创建人或负责人且日程未完成时显示
        if (scheduleBean.getCreatorid().equals(App.ctx.getLoginUser().getUserId())
                || scheduleBean.getResponsorid().equals(App.ctx.getLoginUser().getUserId())) {

            // The 完成 button is visible only when the user is the creator or responsible person and
            // the status string contains "1", the same status test showMenuPop uses for the edit
            // and cancel items.
            if (!scheduleBean.getStatus().contains("1"))
                completeView.setVisibility(View.GONE);
            else
                completeView.setVisibility(View.VISIBLE);
        } else {
            completeView.setVisibility(View.GONE);
        }

        // 参与人
        ArrayList<SortUser> personList = new ArrayList<>();
        try {
            // participants is expected to be a JSON array of objects with "id" and "name". If
            // parsing fails partway, the users read before the failure are still shown.
            JSONArray jsonArray = new JSONArray(scheduleBean.participants);
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SortUser sortUser = new SortUser();
                sortUser.setUserId(jsonObject.getString("id"));
                sortUser.setUserName(jsonObject.getString("name"));
                personList.add(sortUser);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // An empty or unparsable participant list hides the whole participant section instead of
        // showing an empty view.
        if (personList.size() > 0) {
            personSelectLyt.setVisibility(View.VISIBLE);
            personSelectView.setPersonList(personList);
        } else {
            personSelectLyt.setVisibility(View.GONE);
        }
    }

    // 更多界面
    private void showMenuPop(View textView) {
        // The list is final because the click callback looks up the chosen item's id in it by
        // position.
        final List<PopBean> beanList = new ArrayList<>();
        // 如果不是自己创建的或者负责人，不显示
        if (scheduleBean.getCreatorid().equals(App.ctx.getLoginUser().getUserId())
                || scheduleBean.getResponsorid().equals(App.ctx.getLoginUser().getUserId())) {
            if (scheduleBean.getStatus().contains("1")) {
                beanList.add(new PopBean("bj", "编辑"));
                beanList.add(new PopBean("qx", "取消"));
            }
        }
        // The follow item is always present. Its label flips on following, and the popup is
        // widened to 150dp for the longer 取消关注 label against 100dp otherwise.
        beanList.add(new PopBean("gz", scheduleBean.getFollowing().equals("1") ? "取消关注" : "关注"));

        PopMenu.showPopupWindow(mActivity, Gravity.END, textView,
                PixelUtils.dp2px(scheduleBean.getFollowing().equals("1") ? 150F : 100F),
                null, beanList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Items are matched by their ids bj, gz and qx, not by position, because
                        // the edit and cancel items are not always present.
                        if (beanList.get(position).getId().equals("bj")) {
                            ScheduleAddActivity.goMyActivity(mActivity, scheduleBean, null, REQUEST_EDIT);

                        } else if (beanList.get(position).getId().equals("gz")) {
                            updateFollowingSchedule();

                        } else if(beanList.get(position).getId().equals("qx")) {
                            cancelSchedule();

                        }
                    }
                });
    }

    // 取消日程
    private void cancelSchedule() {
        // This uses the base activity's progress helper instead of the progressDialog field that
        // the other requests share.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", scheduleNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("cancelSchedule", Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A body that isn't JSON leaves jsonObject null and is reported the same way as a
                // server-side failure.
                if (jsonObject == null) {
                    toast(R.string.acquire_data_failed);

                } else {
                    // Unlike the follow, comment and delete handlers, which search the raw body
                    // for "success", this one requires the parsed "result" field to equal
                    // "success" exactly.
                    if (!jsonObject.optString("result").equals("success")) {
                        toast(R.string.acquire_data_failed);
                    } else {
                        toast("取消成功");
                        setResult(RESULT_OK);
                        // After cancelling, the whole schedule is reloaded, so the status text,
                        // summary and 完成 visibility all reflect the new status.
                        getDataFromService();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(getString(R.string.netnotavaliable));
            }
        });
    }

    /**从服务器获取数据*/
    private void getDataFromService() {
        // The dialog is created lazily and reused by getDataFromService, updateFollowingSchedule,
        // sendComment and deleteComment.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", scheduleNo);
        // Returns the schedule under "info" and its comments under "comments", both read in
        // parseResponse.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheGetScheduleInfo"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                progressDialog.dismiss();
                Log.e(TAG, "response = "+ response.result);
                parseResponse(response.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**解析获取到的数据*/
    private void parseResponse(String result) {
        // An empty body leaves the screen as it was, with no message shown.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A "fail" result returns without touching the views, so earlier data stays on
                // screen. A body without a "result" key throws and is caught below.
                if (jsonObject.getString("result").equals("fail"))
                    return;

                // scheduleBean is replaced before any view is filled, so an exception in a later
                // step leaves the new bean with only part of the screen updated.
                scheduleBean = JSON.parseObject(jsonObject.optString("info"), ScheduleBean.class);

                // 重要程度、内容、负责人、申请人、申请日期、完成状态
                ((TextView)findViewById(R.id.activity_schedule_detail_importantText)).setText(SplitUtil.getNameBy1(scheduleBean.getImportant()));
                contentText.setText(TextUtils.isEmpty(scheduleBean.getContent()) ? "无" : scheduleBean.getContent());
                responserText.setText(TextUtils.isEmpty(scheduleBean.getResponsorname()) ? "无" : scheduleBean.getResponsorname());
                applyerText.setText(TextUtils.isEmpty(scheduleBean.getCreatorname()) ? "无" : scheduleBean.getCreatorname());
                applydateText.setText(TextUtils.isEmpty(scheduleBean.getApplydate()) ? "无" : scheduleBean.getApplydate());
                addressText.setText(TextUtils.isEmpty(scheduleBean.location) ? "无" : scheduleBean.location);
                // Fields such as important and status are passed to SplitUtil.getNameBy1 rather
                // than shown raw; remindtime is also checked with getIdBy1.
                stateText.setText(SplitUtil.getNameBy1(scheduleBean.getStatus()));

                // 时间、提醒时间、重复、客户、项目、总结
                if (scheduleBean.getAllday().equals("1"))
                    timeText.setText(DateUtil.getDate(scheduleBean.getStarttime()) + " 至 " + DateUtil.getDate(scheduleBean.getEndtime()));
                else
                    timeText.setText(DateUtil.getDateForMinute(scheduleBean.getStarttime()) + " 至 " + DateUtil.getDateForMinute(scheduleBean.getEndtime()));

                // When remindtime has an empty id part, only the remind way is shown; otherwise
                // both names are shown, separated by three spaces.
                if (TextUtils.isEmpty(SplitUtil.getIdBy1(scheduleBean.remindtime))) {
                    remindText.setText(SplitUtil.getNameBy1(scheduleBean.remindway));
                }else{
                    remindText.setText(SplitUtil.getNameBy1(scheduleBean.remindtime) + "   " + SplitUtil.getNameBy1(scheduleBean.remindway));
                }

                // The repeat line always appends the end-repeat time at minute precision after the
                // repeat way's name.
                repeatText.setText(SplitUtil.getNameBy1(scheduleBean.repeatway) + "   " + DateUtil.getDateForMinute(scheduleBean.endrepeattime));
                clientText.setText(TextUtils.isEmpty(scheduleBean.customername)? "无" : scheduleBean.customername);
                projectText.setText(TextUtils.isEmpty(scheduleBean.projectname)? "无" : scheduleBean.projectname);
                // A status containing "2" shows the summary section with finishcontent. Otherwise
                // the section is hidden and its text cleared, so a reload never shows a stale
                // summary.
                if (scheduleBean.getStatus().contains("2")) {
                    summaryLyt.setVisibility(View.VISIBLE);
                    summaryText.setText(scheduleBean.finishcontent);
                } else {
                    summaryLyt.setVisibility(View.GONE);
                    summaryText.setText(null);
                }

                // 填充头部
                fillListHeader(scheduleBean);

                // 填充评论
                listAdapter.setListData(JSON.parseArray(jsonObject.optString("comments"), DailyCommentBean.class));
                // The comment count is refreshed after the adapter data is replaced, because
                // setCommentNum reads the adapter's count.
                setCommentNum();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 关注/取消关注日程
    private void updateFollowingSchedule() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", scheduleNo);
        // handletype is the opposite of the current follow state: following "1" sends unfollow,
        // anything else sends follow.
        params.addBodyParameter("handletype", scheduleBean.getFollowing().equals("1") ? "unfollow" : "follow");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheUpdateFollowingSchedule"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if(responseInfo.result.contains("success")) {
                    // The local flag is flipped instead of reloading, so the next menu shows the
                    // opposite label and width.
                    scheduleBean.setFollowing(scheduleBean.getFollowing().contains("1") ? "0" : "1");
                    setResult(RESULT_OK);
                    // The toast reads the flag after the flip, so "1" now means a follow
                    // succeeded. The failure branch reads the unflipped flag: "1" there means an
                    // unfollow failed.
                    Utils.toast(scheduleBean.getFollowing().equals("1") ? "关注成功" : "取消关注成功");
                } else {
                    Utils.toast(scheduleBean.getFollowing().equals("1") ? "取消关注失败" : "关注失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**发送评论*/
    private void sendComment() {
        // Whitespace-only input is rejected, but the text sent below is the untrimmed original.
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())){
            Utils.toast("请输入评论！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        // sendtype is "0" for a new top-level comment. Replying to a comment whose type is "0"
        // sends "1", and replying to any other type sends "2". Example: tapping a reply of type
        // "1" and sending gives "2".
        String sendtype = "0";
        if(lastClickComment != null){
            if(lastClickComment.getCommenttype().equals("0")){
                sendtype = "1";
            } else {
                sendtype = "2";
            }
        }

        final String content = commentEdit.getText().toString();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", scheduleNo);
        params.addBodyParameter("content", content);
        // Without a reply target "no" is sent as an empty string, otherwise it carries the
        // target's commentno.
        params.addBodyParameter("no", (lastClickComment==null?"":lastClickComment.getCommentno()));
        params.addBodyParameter("sendtype", sendtype);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheAddMyComment"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                progressDialog.dismiss();
                Log.e("result", response.result);
                if (response.result.contains("success")) {
                    try {
                        setResult(RESULT_OK);
                        Utils.toast("评论成功");
                        // Builds the new comment locally from the sent text and the current user
                        // instead of reloading. The type is "0" for a top-level comment, or "1"
                        // with the replied-to author filled in for a reply.
                        DailyCommentBean addBean = new DailyCommentBean();
                        addBean.setNo(scheduleNo);
                        addBean.setCommenter(Utils.getUserName());
                        addBean.setCommenterid(Utils.getUserId());
                        addBean.setContent(content);
                        addBean.setCommenttype("0");

                        if(lastClickComment != null){
                            addBean.setBe_commenter(lastClickComment.getCommenter());
                            addBean.setBe_commenterid(lastClickComment.getCommenterid());
                            addBean.setCommenttype("1");
                            lastClickComment = null;
                        }

                        // commentno comes from the response, so a later delete of this comment can
                        // send its number. If the body lacks it, the exception skips adding the
                        // comment after the success toast.
                        addBean.setCommentno(new JSONObject(response.result).getString("commentno"));
                        addBean.setTime(DateFormatUtil.getNowTimeString());
                        listAdapter.addData(addBean);
                        setCommentNum();

                        // Clearing the hint and text ends reply mode visually, matching the reset
                        // of lastClickComment above.
                        commentEdit.setHint("评论...");
                        commentEdit.setText(null);
                        // Posting the scroll lets the ListView lay out the new row first, so
                        // fullScroll reaches the real bottom.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.toast("评论失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    // 删除评论
    private void deleteComment(final int selected) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The comment is chosen by its adapter position, captured at long-press time.
        params.addBodyParameter("no", listAdapter.beanList.get(selected).getCommentno());
        // A comment of type "0" is sent as "0"; every other type is sent as "1".
        params.addBodyParameter("commenttype", listAdapter.beanList.get(selected).getCommenttype().equals("0") ? "0" : "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheDeleteMyComment"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if (responseInfo.result.contains("success")) {
                    Utils.toast("评论删除成功");
                    // On success the row is removed locally by the same position, and the count
                    // label is refreshed after the adapter changes.
                    listAdapter.beanList.remove(selected);
                    listAdapter.notifyDataSetChanged();
                    setResult(RESULT_OK);
                    setCommentNum();
                } else {
                    Utils.toast("评论删除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                progressDialog.dismiss();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT) {
                setResult(RESULT_OK);
                // The edit screen returns the schedule number under the same key. An empty value
                // finishes this screen with RESULT_OK already set; otherwise the schedule is
                // reloaded under that number.
                scheduleNo = data.getStringExtra(KEY_SCHEDULE_NO);
                if (TextUtils.isEmpty(scheduleNo))
                    finish();
                else
                    getDataFromService();
            }
            else if (requestCode == REQUEST_COMPLETE) {
                // After completion the screen is reloaded so the status, summary and 完成 visibility
                // update; the result is passed on to this screen's caller.
                setResult(RESULT_OK);
                getDataFromService();
            }
        }
    }

}
