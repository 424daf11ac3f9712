/*
 * Exercises the daily report flow under Robolectric with stubbed replies. The first test creates
 * today's report from the calendar screen, adds a work item through project selection, and commits
 * it with a location. The second opens a submitted report, steps back one day and comments on that
 * day's report. The third saves a work item whose request gets no reply. Activities are started
 * one by one and results are handed back with receiveResult, so each Intent must be taken from the
 * screen that started it.
 */
package net.telvonix.yygk.ui.reportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.ReportAddActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.ReportWorkItemActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.SubLogBean;
import net.telvonix.yygk.ui.view.SpeechText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReportListActivityTest extends OaTest {

    /**
     * %s is inserted after the info object, so it must be empty or begin with a comma, as the
     * sublog list added later does.
     */
    private static final String DETAIL = "{\"info\":{\"usrId\":\"U001\",\"usrNam\":\"张三\",\"cstNam\":\"研发部\",\"logNo\":\"L9\",\"logSta\":\"00\"}%s}";

    /** 日报管理→今天（点击创建）→添加工作明细：未选项目时提示，选项目、填工时和内容后保存；再提交日报（带位置） */
    @Test
    public void writeTodaysReport() throws Exception {
        loggedIn();
        // The three values written here must reappear in creatlog and commitlog as one string
        // joined by hyphens.
        app.getSharedPreferences("stub_location", Context.MODE_PRIVATE).edit().putString("province", "湖北省")
                .putString("city", "武汉市").putString("district", "洪山区").commit();
        // Formatted with the same yyyy-MM-dd pattern that curDtm must match.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        data("getCalendarDailyList", "{\"items\":[]}");
        data("creatlog", "{\"usrId\":\"U001\",\"logNo\":\"L9\",\"state\":\"00\"}");
        data("dailylogdetail", String.format(DETAIL, ""));
        data("getprjtyp", "[]");
        data("getprolist", "{\"total\":\"2\",\"projItems\":[{\"prjNo\":\"P1\",\"prjNam\":\"门户网站\"},{\"prjNo\":\"P2\",\"prjNam\":\"移动办公\"}]}");
        data("creatsublog", "1");
        data("commitlog", "1");
        ReportListActivity list = start(ReportListActivity.class, null);
        // Advances simulated time 100 ms so delayed main-thread work after the calendar appears
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 日历显示后取本月日报
        TextView state = (TextView) list.findViewById(R.id.report_sta);
        waitFor(() -> "点击创建".equals(state.getText().toString()));
        click(list.findViewById(R.id.report_desc_layout));
        // A one-element array lets the lambda store the Intent it finds, because lambdas capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        // The next activity is polled rather than read once, because it appears only after the
        // create request is made.
        waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        JSONObject create = requests("creatlog").get(0).getJSONObject("params");
        assertEquals(today, create.getString("curDtm"));
        assertEquals("湖北省-武汉市-洪山区", create.getString("location"));

        // Built with a controller instead of start so the screen can be paused and resumed; the
        // copied Intent keeps its extras and only its target class changes.
        ActivityController<ReportAddActivity> add = Robolectric.buildActivity(ReportAddActivity.class,
                new Intent(next[0]).setClass(app, ReportAddActivity.class)).setup();
        waitFor(() -> requests("dailylogdetail").size() == 1);
        click(add.get().findViewById(R.id.textAddWork));
        // Pausing matches leaving the screen for the work item; the resume below is what triggers
        // the reload checked later.
        add.pause();
        ReportWorkItemActivity item = start(ReportWorkItemActivity.class, shadowOf(add.get()).getNextStartedActivity());
        click(item.findViewById(R.id.right_sure_text)); // 保存
        // Saving before any project is chosen must be refused with this toast.
        assertEquals("项目不能为空", ShadowToast.getTextOfLatestToast());
        click(item.findViewById(R.id.textProjectName));
        Intent pick = shadowOf(item).getNextStartedActivity();
        ProjectListActivity projects = start(ProjectListActivity.class, pick);
        ListView rows = (ListView) projects.findViewById(R.id.listView);
        // Counts data rows only: adapter total minus header and footer views must equal the two
        // projects.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // With one header at position 0, position 1 is P1 and position 2 is P2, which creatsublog
        // must carry.
        shadowOf(rows).performItemClick(2); // 移动办公
        // Separately started activities are not linked, so the project screen's result Intent is
        // delivered to the work item screen by hand.
        shadowOf(item).receiveResult(pick, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
        ((EditText) item.findViewById(R.id.textWorkTime)).setText("6");
        ((SpeechText) item.findViewById(R.id.textWorkContent)).getEditText().setText("完成登录页");
        click(item.findViewById(R.id.right_sure_text));
        // Waiting for the screen to finish makes sure the creatsublog request was recorded before
        // it is read.
        waitFor(item::isFinishing);
        JSONObject sub = requests("creatsublog").get(0).getJSONObject("params");
        assertEquals("L9", sub.getString("logNo"));
        assertEquals("P2", sub.getString("prjNo"));
        assertEquals("6", sub.getString("hours"));
        assertEquals("完成登录页", sub.getString("sublogNote"));

        // The detail reply gets one sublog entry before the resume, so the reload lists exactly
        // one item.
        data("dailylogdetail", String.format(DETAIL, ",\"sublog\":[{\"sublogNo\":\"S1\",\"sublogTyp\":\"项目实施\",\"prjNam\":\"移动办公\","
                + "\"sublogNote\":\"完成登录页\",\"hours\":\"6\"}]"));
        add.resume();
        ListView items = (ListView) add.get().findViewById(R.id.listView);
        waitFor(() -> items.getAdapter().getCount() - items.getHeaderViewsCount() == 1); // 新明细列出
        click(add.get().findViewById(R.id.right_sure_text)); // 提交
        waitFor(() -> add.get().isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The commit must carry the same logNo L9 and the same hyphen-joined location as the
        // create request.
        JSONObject commit = requests("commitlog").get(0).getJSONObject("params");
        assertEquals("L9", commit.getString("logNo"));
        assertEquals("湖北省-武汉市-洪山区", commit.getString("location"));
    }

    /** 日报管理：今天已提交的日报打开详情，翻到前一天，评论那天的日报（leaddp 带那天的 logNo） */
    @Test
    public void commentPastReport() throws Exception {
        loggedIn();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today's entry has logSta 99, and the state text must read 已提交.
        data("getCalendarDailyList", "{\"items\":[{\"logDtm\":\"" + today + "\",\"logNo\":\"L9\",\"logSta\":\"99\",\"dayTyp\":\"1\"}]}");
        data("dailylogdetail", "{\"info\":{\"usrNam\":\"张三\",\"logNo\":\"L9\",\"logDtm\":\"" + today + "\",\"logSta\":\"99\"}}");
        data("leaddplist", "{\"dplist\":[]}");
        data("leaddp", "1");
        ReportListActivity list = start(ReportListActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView state = (TextView) list.findViewById(R.id.report_sta);
        waitFor(() -> "已提交".equals(state.getText().toString()));
        click(list.findViewById(R.id.report_desc_layout));
        ReportDetailActivity detail = start(ReportDetailActivity.class, shadowOf(list).getNextStartedActivity());
        TextView date = (TextView) detail.findViewById(R.id.textDate);
        waitFor(() -> today.equals(date.getText().toString()));

        // The detail reply is swapped before stepping back, so the earlier day's load returns L8.
        data("dailylogdetail", "{\"info\":{\"usrNam\":\"张三\",\"logNo\":\"L8\",\"logDtm\":\"2026-12-01\",\"logSta\":\"99\"}}");
        click(detail.findViewById(R.id.textPre)); // 前一天
        waitFor(() -> "2026-12-01".equals(date.getText().toString()));
        // Index 1 is the second detail load, the one made by stepping back, and it must carry
        // datFlag -1.
        assertEquals("-1", requests("dailylogdetail").get(1).getJSONObject("params").getString("datFlag"));
        // The comment list is stubbed before replying, so the list reloaded after success shows
        // one entry.
        data("leaddplist", "{\"dplist\":[{\"leadTxt\":\"写得很好\",\"leadUsr\":\"张三\",\"leadUsrId\":\"U001\",\"leadDtm\":\"" + today + "\",\"replyTyp\":\"0\"}]}");
        ((EditText) detail.findViewById(R.id.dailydetail_comment)).setText("写得很好");
        click(detail.findViewById(R.id.dailydetail_reply));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject comment = requests("leaddp").get(0).getJSONObject("params");
        // The comment targets L8, the day on screen, not today's L9.
        assertEquals("L8", comment.getString("logNo"));
        assertEquals("写得很好", comment.getString("content"));
        ListView rows = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 1); // 评论列出
    }

    /** 修改工作明细后保存，服务器无应答（网络失败）：提示保存失败，页面不关，填的内容还在 */
    @Test
    public void workItemSaveFailureKeepsScreen() throws Exception {
        loggedIn();
        // creatsublog is left unstubbed, so the save below gets no reply.
        data("getmonrecord", "[]");
        data("getprjtyp", "[]");
        SubLogBean old = new SubLogBean();
        old.sublogNo = "S1";
        old.sublogTyp = "项目实施";
        old.othTyp = "10";
        old.prjNo = "P2";
        old.prjNam = "移动办公";
        old.prtlId = "10";
        old.prtlNam = "信息收集";
        old.hours = "6";
        old.sublogNote = "完成登录页";
        // The existing item goes in as an extra, which requires SubLogBean to be Serializable or
        // Parcelable.
        ReportWorkItemActivity item = start(ReportWorkItemActivity.class, new Intent().putExtra("logNo", "L9").putExtra("item", old));
        // Saving starts only after the screen has asked for getmonrecord.
        waitFor(() -> requests("getmonrecord").size() == 1);
        click(item.findViewById(R.id.right_sure_text)); // 保存：creatsublog 没有应答
        waitFor(() -> requests("creatsublog").size() == 1);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // After the failure the screen must stay open.
        assertFalse(item.isFinishing());
    }
}
