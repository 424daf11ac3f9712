/*
 * Shows a paged, pull-to-refresh list of work-show posts loaded by POST requests, and lets the
 * user like, comment on, reply to and delete posts and comments on the same screen. onResume calls
 * onRefresh while the static flag fresh is set. getWorkshowList sends page and limit, then
 * replaces or appends the adapter rows and advances page. The adapter's click callbacks drive the
 * rest: likes and deletions change the adapter's list around a network call, while comment and
 * reply fill commentBean and open the bottom input bar, whose send button calls
 * addWorkShowComment. Closing the bar through onFocusChanged(false) clears commentBean, so a send
 * only goes out while a comment or reply target is pending.
 */
package net.telvonix.yygk.ui.workshow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.DynamicCommentInfoBean;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.contact.FriendDetails;
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.CenterPopupWindow;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.emoji.EmotionEditText;
import net.telvonix.yygk.ui.view.emoji.EmotionLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SoftInputUtils;
import net.telvonix.yygk.util.SplitUtil;

import org.json.JSONObject;

/**
 * 工作秀主界面
 */
public class WorkShowActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Set to true in onCreate and cleared in onResume after a refresh; because it is public and
     * static, any class can set it to make this screen reload its list the next time it resumes.
     */
    public static boolean fresh=true;
    HeaderLayout headerLayout;
    WorkShowAdapter adapter;

    /**
     * Next page number to request: onRefresh resets it to 1 and each successful load increments
     * it, so onLoadMore asks for the page after the last one shown.
     */
    int page = 1;
    /**
     * Rows per page; together with the server's total it decides whether pull-to-load-more stays
     * enabled.
     */
    int limit = 15;
    /**
     * Holds the last parsed list response; it is replaced on every successful load.
     */
    ShowListResult currentbean=new ShowListResult();

    //评论组件
    DynamicCommentInfoBean commentBean=null;//评论
    /**
     * Views of the bottom comment bar: the text field, the emoji toggle, the send button and the
     * emoji panel that writes into the field.
     */
    private LinearLayout workshowcommentlnr;
    private EmotionEditText workshowcomment;
    private RelativeLayout workshowemojilnr;
    private ImageView workshowemoji;
    private LinearLayout input_bar_layout_emotion;
    private Button workshowreply;
    private EmotionLayout mEmotionLayout;



    private XListView listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshow);
        initHeaderView();
        initView();
        fresh=true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only reloads when flagged, so returning from a detail screen keeps the current rows and
        // scroll position.
        if (fresh) {
            onRefresh();
            fresh=false;
        }
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("工作秀");
        // The add button in the header opens the menu for choosing what kind of post to create.
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private void showPopupWindow(){
        // Menu indexes map to the switch cases below: 0 is images, 1 is voice, 2 is text.
        String[] menu={"图片","语音","文字"};
        new CenterPopupWindow().showPopupWindow(this, headerLayout, menu, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int item) {
                Intent intent=new Intent();
                switch (item){
                    case 0:
                        // Opens the photo picker with a limit of 9 and NeedResult false, and uses
                        // startActivity, so no result comes back to this screen.
                        intent.setClass(WorkShowActivity.this, PhotoSelectorActivity.class);
                        intent.putExtra("limit", 9);
                        intent.putExtra("NeedResult",false);
                        startActivity(intent);
                        break;
                    case 1:
                        // The voice item opens AddWorkShowActivity with type 1; the text item
                        // below uses type 2.
                        intent.setClass(WorkShowActivity.this,AddWorkShowActivity.class);
                        intent.putExtra("type",1);
                        startActivity(intent);

                        break;
                    case 2:
                        intent.setClass(WorkShowActivity.this,AddWorkShowActivity.class);
                        intent.putExtra("type",2);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    private void initView(){
        workshowcommentlnr = (LinearLayout) findViewById(R.id.workshow_comment_lnr);
        workshowcomment = (EmotionEditText) findViewById(R.id.workshow_comment);
        // Touching the field closes the emoji panel, restores the emoji icon and shows the
        // keyboard; returning false lets the EditText still handle the touch itself.
        workshowcomment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                input_bar_layout_emotion.setVisibility(View.GONE);
                workshowemoji.setImageResource(R.drawable.workshowadd_emoji);
                SoftInputUtils.showSoftInput(WorkShowActivity.this,workshowcomment);
                return false;
            }
        });
        workshowreply = (Button) findViewById(R.id.workshow_reply);
        workshowreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWorkShowComment();
            }
        });
        workshowemojilnr = (RelativeLayout) findViewById(R.id.workshow_emoji_lnr);
        workshowemoji = (ImageView) findViewById(R.id.workshow_emoji);
        // Toggles the emoji panel; the icon shows the keyboard while the panel is open, so tapping
        // it again goes back to typing.
        workshowemojilnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // visible is true when the emoji panel is hidden now and is about to be shown.
                boolean visible=View.GONE==input_bar_layout_emotion.getVisibility();
                input_bar_layout_emotion.setVisibility(visible?View.VISIBLE:View.GONE);
                 SoftInputUtils.hideSoftInput(WorkShowActivity.this,workshowcomment);
                workshowemoji.setImageResource(visible?R.drawable.workshowadd_keyboard:R.drawable.workshowadd_emoji);
                // When the panel opens the keyboard stays hidden so both do not share the screen;
                // when it closes the keyboard is shown again.
                if(visible){
                    SoftInputUtils.hideSoftInput(WorkShowActivity.this,workshowcomment);;
                }else {
                    SoftInputUtils.showSoftInput(WorkShowActivity.this,workshowcomment);
                }
            }
        });
        // Looked up after the listeners above are attached; those listeners only run on later user
        // input, by which time this field is set.
        input_bar_layout_emotion = (LinearLayout) findViewById(R.id.input_bar_layout_emotion);
        mEmotionLayout = (EmotionLayout) findViewById(R.id.mEmotionLayout);
        // Connects the emoji panel to the comment field so picked emoji go into that field.
        mEmotionLayout.setOnEditTextListener(workshowcomment);


        listview=(XListView) findViewById(R.id.workshow_listview);
        // Load-more starts disabled; getWorkshowList turns it on only when the server reports more
        // rows than have been loaded.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        adapter=new WorkShowAdapter(this, new WorkShowAdapter.ClickListener() {
            @Override
            public void userClick(String userid) {
                Intent intent = new Intent(WorkShowActivity.this, FriendDetails.class);
                intent.putExtra("username", userid);
                intent.putExtra("comeId", "WorkShowActivity");
                startActivity(intent);//详情
            }

            @Override
            public void likeClick(int position) {
                likeOrUnlikeWorkShow(position);
            }
            @Override
            public void locationClick(String location, String latlong) {
                Intent intent = new Intent(WorkShowActivity.this, LocationShowActivity.class);
                intent.putExtra("place", location);
                // latlong is split by SplitUtil into latitude and longitude; Double.parseDouble
                // throws NumberFormatException if either part is not numeric.
                intent.putExtra("latitude", Double.parseDouble(SplitUtil.getIdBy1(latlong)));
                intent.putExtra("longitude", Double.parseDouble(SplitUtil.getNameBy1(latlong)));
                startActivity(intent);
            }

            @Override
            public void crmClick(String crmno) {
                Intent intent=new Intent(WorkShowActivity.this, CRMDetailActivity.class);
                intent.putExtra("crmno",crmno);
                startActivity(intent);
            }

            @Override
            public void comment(int position) {
                // Starts a top-level comment on the post: commenttype "0", an empty commentno and
                // empty target fields, so the request sends an empty "no".
                workshowcommentlnr.setVisibility(View.VISIBLE);
                commentBean=new DynamicCommentInfoBean();
                commentBean.commenterid= App.ctx.getUserId_2();
                commentBean.commenter=App.ctx.getUserName();
                commentBean.position=position;
                commentBean.commenttype="0";

                commentBean.commentno="";
                commentBean.content="";
                commentBean.be_commenterid="";
                commentBean.be_commenter="";
                commentBean.content="";
                workshowcomment.setHint("");
                workshowcomment.setText("");
                onFocusChanged(true);
            }

            @Override
            public void reply(int position,int pos) {
                workshowcommentlnr.setVisibility(View.VISIBLE);
                // Reads the comment being answered, so its number, author and type become the
                // reply's target.
                DynamicCommentInfoBean be_commentbean=adapter.getDatas().get(position).comments.get(pos);
                commentBean=new DynamicCommentInfoBean();
                commentBean.commenterid= App.ctx.getUserId_2();
                commentBean.commenter=App.ctx.getUserName();
                commentBean.position=position;
                commentBean.commentno=be_commentbean.commentno;
                commentBean.tasktitle="回复"+be_commentbean.commenter+"：";
                workshowcomment.setHint(commentBean.tasktitle);
                commentBean.be_commenterid=be_commentbean.commenterid;
                commentBean.be_commenter=be_commentbean.commenter;
                // A reply to a comment (type "0") becomes type "1" and a reply to a reply (type
                // "1") becomes type "2"; any other type leaves commenttype at the new bean's
                // default.
                if(be_commentbean.commenttype.equals("0")){
                    commentBean.commenttype="1";//回复评论
                }else if(be_commentbean.commenttype.equals("1")){
                    commentBean.commenttype="2";//回复回复
                }
                onFocusChanged(true);
            }

            @Override
            public void deleteComment(final int position,final int pos) {
                String[] menu={"删除评论"};
                // The menu has a single entry, so any item tap deletes the comment at the captured
                // indexes.
                new CenterPopupWindow().showPopupWindow(WorkShowActivity.this, headerLayout, menu, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        deleteWorkShowComment(position,pos);
                    }
                });
            }

            @Override
            public void delete(final int position) {
                // Asks for confirmation before deleting the post; the negative button only closes
                // the dialog.
                new AlertDialog.Builder(WorkShowActivity.this)
                        .setMessage("确定删除吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteWorkshow(position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }

            @Override
            public void visibleRange(int position) {
                Intent intent=new Intent(WorkShowActivity.this,VisiUserActivity.class);
                // Passes the post's workshowno so the next screen can show who is allowed to see
                // that post.
                intent.putExtra("workshowno",adapter.getDatas().get(position).workshowno);
                startActivity(intent);
            }
        });
        listview.setAdapter(adapter);


        EmptyFiller.fill(this,listview,"暂无数据");
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the next response replace the rows instead of appending.
        page=1;
        getWorkshowList();
    }

    @Override
    public void onLoadMore() {
        // Uses the page already advanced by the last successful load.
        getWorkshowList();
    }
    private void getWorkshowList(){
        showProgressDialog("正在加载数据……");
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("limit",""+limit);
        // Every list request sends status "0", together with the page and limit.
        params.addBodyParameter("status","0");
        HttpUtils httpUtils=new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("getWorkshowList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkshowList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                closeProgressDialog();
                // Both outcomes end the pull-to-refresh animation and keep pulling enabled, so the
                // user can retry.
                listview.stopRefresh();
                listview.setPullRefreshEnable(true);
                toast(R.string.netnotavaliable);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.setPullRefreshEnable(true);
                Log.e("result", "getWorkshowList: " + responseInfo.result);
                // fastjson maps the body to ShowListResult; a result field of "fail" means the
                // server rejected the request.
                currentbean= JSON.parseObject(responseInfo.result, ShowListResult.class);
                if (currentbean.result.equals("fail")) {
                    toast("获取数据失败！");
                } else {
                    // Uses page before it is incremented: with limit 15 and total 40, page 2 gives
                    // 30 < 40 so load-more stays on, and page 3 gives 45 < 40, which is false, so
                    // it turns off.
                    listview.setPullLoadEnable(page*limit<currentbean.total);
                    // Page 1 replaces the adapter's rows and later pages are appended.
                    if (page==1) adapter.setDatas(currentbean.getRows());
                    else adapter.addDatas(currentbean.getRows());
                    // Only advanced on success, so a failed load asks for the same page again.
                    page++;
                }
            }
        });
    }
    //将录音从附件列表中分离出来，放入voice中
    private void handlerVoice(List<ShowListResult.RowsBean> beans){
        // Captures an underscore-delimited segment that ends at a dot or the end of the name; for
        // "rec_12.amr" group 1 is "12", and for "a_b_12.amr" the "_b" match fails because another
        // underscore follows, so "12" is found.
        String regex="_([^_.]*)(?:\\.|\\z)";     //文件名中最后一个下划线后的时长
        Pattern pattern = Pattern.compile(regex);  //java正则
        for (ShowListResult.RowsBean bean :beans){
            // Walks backwards so that remove(i) only shifts entries that have already been
            // visited.
            for(int i= bean.attachments.size()-1;i>=0;i--){
                FileEntity entity= bean.attachments.get(i);
                // Each amr or aac file is copied into voice and removed from attachments; with
                // several, the lowest-index one is written last and remains in voice.
                if (entity.fileext.equals("amr")||entity.fileext.equals("aac")){
                    // bean.voice must already exist, since its fields are assigned directly.
                    bean.voice.fileno=entity.fileno;
                    bean.voice.filename=entity.filename;
                    bean.voice.fileext=entity.fileext;
                    bean.voice.filesize=entity.filesize;
                    // If no segment matches, durationtime keeps whatever value it had before.
                    Matcher matcher = pattern.matcher(bean.voice.filename);
                    if (matcher.find()) {   //查找字符串中是否有匹配正则表达式的字符/字符串
                        bean.voice.durationtime= matcher.group(1);   //获取第一个分组，即正则中的小括号中的内容
                    }
                    bean.attachments.remove(i);
                }
            }
        }
    }

    //点赞或取消点赞
    private  void likeOrUnlikeWorkShow(final int position){
        // The like is toggled in the adapter's list and redrawn before the request is sent, so the
        // UI responds without waiting for the server.
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("workshowno", adapter.getDatas().get(position).workshowno);
        // An index of -1 is treated as no like by this user: the request sends type 0 and a like
        // entry is added; any other index sends type 1 and removes that entry.
        int likePos=adapter.getLikeIndex(adapter.getDatas().get(position).likes);
        params.addBodyParameter("type",likePos==-1?"0":"1");
        if(likePos==-1) {
            ShowListResult.RowsBean.LikesBean bean=new ShowListResult.RowsBean.LikesBean();
            bean.userid=App.ctx.getUserId_2();
            bean.username=App.ctx.getUserName();
            adapter.getDatas().get(position).likes.add(bean);
        }
        else {
            adapter.getDatas().get(position).likes.remove(likePos);
        }
        adapter.notifyDataSetChanged();

        HttpUtils httpUtils=new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("likeOrUnlikeWorkShow"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("likeOrUnlikeWorkShow"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                toast(R.string.netnotavaliable);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "getWorkshowList: " + responseInfo.result);
                // The server reply is checked by searching for the substring "fail" rather than by
                // parsing it.
                if (responseInfo.result.contains("fail")) {
                    toast("处理失败！");
                }
            }
        });
    }
    //删除此条动态
    private  void deleteWorkshow(final int position){
        // The post is only removed from the adapter after the server reports success; position is
        // the index captured when the dialog was confirmed.
        showProgressDialog("正在删除……");
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("workshowno", adapter.getDatas().get(position).workshowno);
        HttpUtils httpUtils=new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("deleteWorkshow"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteWorkshow"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                closeProgressDialog();
                toast(R.string.netnotavaliable);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("result", "getWorkshowList: " + responseInfo.result);
                if (responseInfo.result.contains("fail")) {
                    toast("删除失败！");
                }else{
                    toast("删除成功！");
                    // Removes by the same index the request used, so the list must not have
                    // changed while the request was pending.
                    adapter.getDatas().remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the comment bar is closed when the touch lands above the focused field;
        // the touch is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChanged(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other events are first offered to the window's generic-motion dispatch, and are counted
        // as handled if it consumes them.
        if (getWindow().superDispatchGenericMotionEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Both branches run 100 ms later through a Handler created on the calling thread, here the UI
     * thread.
     */
    private void onFocusChanged(final boolean hasFocus) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) workshowcomment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // true focuses the field and toggles the soft keyboard; false clears the pending
                // target and hides the bar, the emoji panel and the keyboard.
                if(hasFocus) {
                    workshowcomment.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    commentBean=null;
                    workshowcommentlnr.setVisibility(View.GONE);
                    input_bar_layout_emotion.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(workshowcomment.getWindowToken(),0);
                }
            }
        }, 100);
    }
    /**
     * Only applies when the focused view is an EditText, and only touches above it count.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result;
        if (v != null && v instanceof EditText) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1]-50;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The field's top is moved up 50 pixels: for a field at y 1500, a touch at 1400 closes
            // the bar while one at 1480 does not; touches below the field never close it.
            result = event.getY() < top;
        } else {
            result = false;
        }
        return result;
    }
    private void addWorkShowComment(){
        // Does nothing unless a comment or reply target has been set by the adapter's comment or
        // reply callback.
        if (commentBean!=null){
            commentBean.content=workshowcomment.getText().toString();
            if (TextUtils.isEmpty(commentBean.content)) {
                toast("请填写评论！");
                return;
            }

            // progressDialog is created on first use and then reused by both comment requests.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show("正在评论…");

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("workshowno", adapter.getDatas().get(commentBean.position).workshowno);
            params.addBodyParameter("content", commentBean.content);
            // Empty for a top-level comment; for a reply it is the number of the comment being
            // answered.
            params.addBodyParameter("no", commentBean.commentno);
            params.addBodyParameter("sendtype", commentBean.commenttype);
            HttpRequestLog.e("000", App.ctx.getUrl("addWorkShowComment"),params);
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addWorkShowComment"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    Log.e("result","addWorkShowComment"+ responseInfo.result);
                    // Success is detected by the substring "success"; the new comment's number is
                    // then read with org.json, and a missing key throws JSONException, which is
                    // caught before anything is added.
                    if (responseInfo.result.contains("success")) {
                        try {
                            DynamicCommentInfoBean addcomment=new DynamicCommentInfoBean();
                            // The new entry is filled from commentBean, then given the server's
                            // commentno and the local time, since the server reply is only read
                            // for commentno.
                            addcomment.cloneObject(commentBean);
                            addcomment.commentno=new JSONObject(responseInfo.result).getString("commentno");
                            addcomment.time= DateFormatUtil.getNowTimeString();
                            adapter.getDatas().get(commentBean.position).comments.add(addcomment);
                            adapter.notifyDataSetChanged();
                            workshowcomment.setText("");
                            // Cleared here and again by onFocusChanged(false), so another send
                            // needs a new comment or reply tap.
                            commentBean=null;
                            toast("评论成功");
                            onFocusChanged(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        toast("评论失败");
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    progressDialog.dismiss();
                    toast(R.string.request_failed);
                }
            });
        }
    }

    /**
     * Called from the one-item menu with the post index and the comment index inside that post's
     * comments.
     */
    private void deleteWorkShowComment(final int position,final int pos){
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("no", adapter.getDatas().get(position).comments.get(pos).commentno);
            // Top-level comments are sent as type "0" and every other type, replies included, as
            // "1".
            params.addBodyParameter("commenttype", adapter.getDatas().get(position).comments.get(pos).commenttype.equals("0")?"0":"1");
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteWorkShowComment"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    if (responseInfo.result.contains("success")) {
                        toast("评论删除成功");
                        // Removes the comment locally only after success, using the indexes
                        // captured when the menu was opened.
                        adapter.getDatas().get(position).comments.remove(pos);
                        adapter.notifyDataSetChanged();
                    }else {
                        toast("评论删除失败");
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    progressDialog.dismiss();
                    toast(R.string.request_failed);
                }
            });
    }

}
