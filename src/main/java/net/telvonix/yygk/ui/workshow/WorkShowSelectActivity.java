/*
 * Shows a paged list of work-show entries fetched from the server and lets the user tick each
 * entry's text, picture attachments and voice clip, then returns the ticked items to the calling
 * activity. Paging state (page, limit) drives getWorkshowList, whose callback moves voice files
 * out of each entry's attachments, loads the rows into the adapter and advances the page. Every
 * toggle from the adapter is checked by canSelectMore against limits passed in the launching
 * intent. The select_* fields serve both as scratch for those checks and as the final result that
 * SelectResult builds and returns with RESULT_OK.
 */
package net.telvonix.yygk.ui.workshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.ui.workshow.ShowListResult.RowsBean;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

/**
 * @PackageName: net.telvonix.yygk.ui.workshow
 * @Description: 工作秀
 */
public class WorkShowSelectActivity extends BaseActivity
        implements XListView.IXListViewListener {
    // 全局标题
    HeaderLayout headerLayout;
    // 列表view
    private XListView listview;
    // adapter
    WorkShowSelectAdapter adapter;
    // 列表页码
    int page = 1;
    // 每页数量
    int limit = 15;
    // 列表bean
    ShowListResult currentbean = new ShowListResult();

    //字数、图片、语音数量限制
    private int limit_content, limit_pic, limit_voice;
    //选择完成，剪切、编码字符串
    private String select_content = "";
    /**
     * Picture selections are stored as "fileno:" plus the file number, in list order;
     * canSelectMore also clears and refills this list.
     */
    private ArrayList<String> select_pic = new ArrayList<String>();
    private RowsBean.VoiceBean select_voice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshow);
        getIntentData();
        initHeaderView();
        initView();
    }


    /**
     * Missing extras fall back to 500 characters, 9 pictures and 1 voice; only limit_content and
     * limit_pic feed the checks below, and limit_voice appears only in a toast.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        limit_content = intent.getIntExtra("limit_content", 500);
        limit_pic = intent.getIntExtra("limit_pic", 9);
        limit_voice = intent.getIntExtra("limit_voice", 1);
    }

    /**
     * @Description
     *          首次手动刷新一次列表
     *          完成之后，再手动刷新一次列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first after onCreate, reloads page one, which replaces the
        // adapter rows rather than appending to them.
        onRefresh();
    }

    /**
     * @Description 加载头部布局
     */
    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("工作秀");
        headerLayout.setRightText("确定");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectResult();
            }
        });
    }

    /**
     * @Description 遍历数据，拼装结果
     */
    private void SelectResult() {
        // These fields may still hold scratch values from canSelectMore, so they are cleared
        // before the real result is built.
        select_content = "";
        select_pic.clear();
        select_voice = null;


        for (RowsBean entity : adapter.getDatas()) {
            if (entity.contentCheck) {
                select_content += "\r\n" + entity.content;
            }
            for (FileEntity file : entity.attachments) {
                // Any check value other than "0" counts as selected.
                if (!file.check.equals("0")) {
                    select_pic.add("fileno:" + file.fileno);
                }
            }
            if (entity.voiceCheck) {
                // Only one voice is kept; if several entries were checked, the last one in list
                // order wins.
                select_voice = entity.voice;
            }
        }
        // The result is sent only if at least one of text, pictures or voice is selected.
        if (TextUtils.isEmpty(select_content) && select_voice == null && select_pic.size() == 0) {
            toast("请先选择");
        } else {
            //处理选择内容
            if (!TextUtils.isEmpty(select_content)) {
                //跳过一次换行
                select_content = select_content.substring(2);
                //去除各种表情
                select_content = select_content.replaceAll("\\[[a-zA-Z0-9\\/\\u4e00-\\u9fa5]+\\]", "");
            }
            // Example: checked texts "a" and "b[smile]" build "\r\na\r\nb[smile]", which becomes
            // "a\r\nb" after the leading CRLF and the bracketed token are removed.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("select_content", select_content);
            bundle.putStringArrayList("select_pic", select_pic);
            bundle.putParcelable("select_voice", select_voice);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化列表及adapter
     */
    private void initView() {
        listview = (XListView) findViewById(R.id.workshow_listview);
        // Load-more stays off until a server response shows that more rows exist beyond the loaded
        // pages.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);

        adapter = new WorkShowSelectAdapter(this, new WorkShowSelectAdapter.CheckListener() {
            @Override
            public void contentCheck(int pos) {
                // Unchecking short-circuits past canSelectMore, so only checking is limited.
                if (adapter.getDatas().get(pos).contentCheck || canSelectMore(0,adapter.getDatas().get(pos).content)) {
                    adapter.getDatas().get(pos).contentCheck = !adapter.getDatas().get(pos).contentCheck;
                    adapter.notifyDataSetChanged();
                } else {
                    toast("选择内容不能超过" + limit_content + "字");
                }
            }

            @Override
            public void voiceCheck(int pos) {
                // Unchecking always passes; checking is refused while any entry already has its
                // voice checked.
                if (adapter.getDatas().get(pos).voiceCheck || canSelectMore(2,"")) {
                    adapter.getDatas().get(pos).voiceCheck = !adapter.getDatas().get(pos).voiceCheck;
                    adapter.notifyDataSetChanged();
                } else {
                    toast("选择语音不能超过" + limit_voice + "个");
                }
            }

            @Override
            public void picCheck(int pos, int cursor) {
                if(!adapter.getDatas().get(pos).attachments.get(cursor).check.equals("0") || canSelectMore(1,"")){
                    // The check flag is toggled between "0" and "1"; a selected value other than
                    // "1" also becomes "0".
                    adapter.getDatas().get(pos).attachments.get(cursor).check = adapter.getDatas().get(pos).attachments.get(cursor).check.equals("0") ? "1" : "0";
                    adapter.notifyDataSetChanged();
                }else {
                    toast("选择图片不能超过" + limit_pic + "张");
                }
            }
        });

        listview.setAdapter(adapter);
        EmptyFiller.fill(this, listview, "暂无数据");
    }

    /**
     * @Description 遍历当前选中数量，是否超过限制
     */
    private boolean canSelectMore(int type,String content) {
        // The type is 0 for text, 1 for pictures and anything else for voice.
        boolean canSelect = true;
        // Overwrites the shared select_* fields, so SelectResult must rebuild them before using
        // them.
        select_content = "";
        select_pic.clear();
        select_voice = null;


        for (RowsBean entity : adapter.getDatas()) {
            if (type == 0) {
                if (entity.contentCheck) {
                    select_content += "\r\n" + entity.content;
                }
            } else if (type == 1) {
                for (FileEntity file : entity.attachments) {
                    if(!file.check.equals("0")){
                        select_pic.add("fileno:" + file.fileno);
                    }
                }
            } else {
                if (entity.voiceCheck) {
                    select_voice = entity.voice;
                }
            }
        }
        if(type == 0){
            // The candidate text is appended as if it were already checked, so the length includes
            // it and one CRLF separator for each item after the first.
            select_content += "\r\n" + content;
            //跳过一次换行
            if(!TextUtils.isEmpty(select_content)) {
                select_content = select_content.substring(2);
                //去除各种表情
                select_content = select_content.replaceAll("\\[[a-zA-Z0-9\\/\\u4e00-\\u9fa5]+\\]", "");
            }
            // Reaching the limit exactly is also refused: with limit 500, 300 checked characters
            // plus a 199-character candidate give 300+2+199=501 and are refused, and a total of
            // exactly 500 is refused too.
            if (select_content.length() >= limit_content) {
                canSelect = false;
            }
        } else if(type == 1){
            // With limit 9, nine selected pictures block a tenth; the count covers every entry.
            if (select_pic.size() >= limit_pic) {
                canSelect = false;
            }
        }else{
            if (select_voice != null) {
                canSelect = false;
            }
        }
        return canSelect;
    }

    /**
     * @Description 刷新重载了监听事件
     * @method onRefresh(), onLoadMore()
     */
    @Override
    public void onRefresh() {
        // Resetting to page one makes the response replace the list instead of extending it.
        page = 1;
        getWorkshowList();
    }

    @Override
    public void onLoadMore() {
        // Requests the page that the last successful load left in page.
        getWorkshowList();
    }


    /**
     * 获取列表数据
     */
    private void getWorkshowList() {
        showProgressDialog("正在加载数据……");
        // Shared base parameters come from the app object; the page, size and status fields are
        // added to them.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("status", "1");

        HttpUtils httpUtils = new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("getWorkshowList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkshowList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        closeProgressDialog();
                        // page is not advanced on failure, so the next refresh or load-more asks
                        // for the same page again.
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
                        currentbean = JSON.parseObject(responseInfo.result, ShowListResult.class);
                        // A response whose result is "fail" leaves the list and page unchanged.
                        if (currentbean.result.equals("fail")) {
                            toast("获取数据失败！");
                        } else {
                            // Example: limit 15 and total 40 give 15<40 on page 1 and 30<40 on
                            // page 2, so load-more stays on; on page 3, 45<40 is false and it
                            // turns off.
                            listview.setPullLoadEnable(page * limit < currentbean.total ? true : false);
                            //分离语音
                            handlerVoice(currentbean.getRows());
                            if (page == 1) {
                                adapter.setDatas(currentbean.getRows());
                            } else {
                                adapter.addDatas(currentbean.getRows());
                            }
                            // Incremented only after the rows are stored, so page always names the
                            // next page to fetch.
                            page++;
                        }
                    }
                });
    }

    /**
     * 处理语音
     */
    private void handlerVoice(List<RowsBean> beans) {
        // Captures the segment after an underscore that runs up to a dot or the end: "rec_12.amr"
        // gives "12" and "a_b_7.amr" gives "7", because "_b" is followed by another underscore.
        Pattern pattern = Pattern.compile("_([^_.]*)(?:\\.|\\z)");
        for (RowsBean entity : beans) {
            // Walks backwards so remove(i) shifts only indices already visited; with several
            // amr/aac files, the one with the lowest index is copied last and so wins.
            for (int i = entity.attachments.size() - 1; i >= 0; i--) {
                FileEntity file = entity.attachments.get(i);
                if (file.fileext.equals("amr") || file.fileext.equals("aac")) {
                    entity.voice.fileno = file.fileno;
                    entity.voice.filename = file.filename;
                    entity.voice.fileext = file.fileext;
                    entity.voice.filesize = file.filesize;
                    //获取语音时长
                    java.util.regex.Matcher matcher = pattern.matcher(entity.voice.filename);
                    // If the name has no such segment, durationtime keeps its earlier value.
                    if (matcher.find()) {
                        entity.voice.durationtime = matcher.group(1);
                    }
                    //移除列表
                    entity.attachments.remove(i);
                }
            }
        }
    }
}
