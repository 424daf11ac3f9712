/*
 * Posts a comment for the event whose number arrives as the "eventno" extra. The header's right
 * text triggers addComment. addComment rejects blank input, shows a progress dialog and sends
 * eventno and the text to addEventComment. The screen closes only when the reply's result field
 * equals "success".
 */
package net.telvonix.yygk.ui.evnet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

/**
 * 给任务/事件发表评论(eventno),发表成功后关闭;评论列表见 EventCommetActivity
 */
public class EventCommentAddActivity extends BaseActivity {

    private EditText contentEdit;
    private String eventno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_comment_add_activity);
        eventno = getIntent().getStringExtra("eventno");

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("评论");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("发表");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        contentEdit = (EditText) findViewById(R.id.event_comment_add_content);
    }

    private void addComment() {
        // Trimmed, so whitespace-only input counts as empty, and the trimmed text is what gets
        // sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast("请输入评论内容");
            return;
        }
        // Both callbacks close this dialog, so every finished request dismisses it.
        showProgressDialog("正在发表...");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("eventno", eventno);
        params.addBodyParameter("content", content);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addEventComment"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Starts empty, so an unparsable reply or a missing field falls through to the
                // failure branch.
                String result = "";
                try {
                    result = new JSONObject(responseInfo.result).optString("result");
                } catch (Exception e) {
                    // 返回的不是 JSON,按失败处理
                }
                // Exact, case-sensitive match. "Success" or any other value counts as failure and
                // keeps the screen open with the typed text.
                if ("success".equals(result)) {
                    toast("评论成功");
                    finish();
                } else {
                    toast("评论失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // A network failure keeps the screen and the typed text, so the user can send
                // again.
                toast(R.string.netnotavaliable);
            }
        });
    }

}
