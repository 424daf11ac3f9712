/*
 * Posts a comment, or a reply when a comment id is passed, on a dynamic item, using the ids and
 * privacy flag read from the launching Intent. Either send control checks that the text is not
 * empty and then calls sendDynamicComment. That method builds a GET URL with the user id from the
 * "LoginUser" preferences and sends it. A response containing "success" closes the screen;
 * anything else shows a toast and leaves the screen open for another try.
 */
package net.telvonix.yygk.ui.dynamic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public class DynamicCommentAddActivity extends BaseActivity{
	private App app;
	private String comeId="";
	private HeaderLayout headerLayout;
	private ProgressDialog progressDialog;
	/**
	 * Holds the last toast shown so that onPause and a new send can cancel it before it lingers or
	 * stacks.
	 */
	private Toast myToast=null;

	private EditText dynamic_comment_add_content;
	private CheckBox dynamic_comment_add_private_ck;
	private Button dynamic_comment_add_send;

	private String trendNo = ""; //消息Id
	private String commentNo = ""; //评论Id
	/**
	 * Sent as the isPrivate query value: "1" for a private comment, "0" otherwise, and kept in
	 * step with the checkbox.
	 */
	private String isPrivate = "0"; //是否设置私密评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		Intent intent = getIntent();
		trendNo = intent.getStringExtra("trendNo");

		// Only a reply Intent carries commentNo, so only then are commentNo and isPrivate
		// overwritten; a plain comment keeps commentNo as "" and isPrivate as "0".
		if(intent.hasExtra("commentNo")){
			commentNo = intent.getStringExtra("commentNo");
			isPrivate = intent.getStringExtra("isPrivate");
		}
		
		// The layout must be set before the init methods, because each of them looks up views with
		// findViewById.
		setContentView(R.layout.dynamic_comment_add_activity_layout);
		initHeaderView();//标题栏
		initProgress(); //菊花
		initView(); //控件
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a toast still on screen when the user leaves, so it does not show over the next
		// screen.
		if(myToast != null)
			myToast.cancel();
	}
	/**
	 * 标题栏
	 */
	private void initHeaderView(){
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);  
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("发表评论");
		headerLayout.isShowRightText(true);
		headerLayout.setRightText("发送");
		headerLayout.setRightTextListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a null or zero-length text is rejected; text made only of spaces still
				// passes and is sent.
				if(dynamic_comment_add_content.getText() ==null || dynamic_comment_add_content.getText().toString().equals("")) {
					myToast=Toast.makeText(DynamicCommentAddActivity.this, "请填写评论！", Toast.LENGTH_SHORT);
					myToast.show();
				}else{
					sendDynamicComment();
				}
			}
		});
	}
	/**
	 * 菊花
	 */
	private void initProgress(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage("正在获取文件...");
	}
	/**
	 * 控件
	 */
	private void initView(){
		// 评论内容
		dynamic_comment_add_content = (EditText) findViewById(R.id.dynamic_comment_add_content);

		// 私密评论
		dynamic_comment_add_private_ck = (CheckBox) findViewById(R.id.dynamic_comment_add_private_ck);
		// The checkbox starts from the isPrivate value taken from the Intent, so a reply opens
		// with the privacy flag it was given.
		if(isPrivate.equals("1")){
			dynamic_comment_add_private_ck.setChecked(true);
		}else{
			dynamic_comment_add_private_ck.setChecked(false);
		}
		// The listener is attached after the initial setChecked, and from then on each toggle
		// rewrites isPrivate, which is read when the URL is built.
		dynamic_comment_add_private_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked){
					isPrivate = "1";
				}else{
					isPrivate = "0";
				}
			}
		});

		// 发送回复消息
		dynamic_comment_add_send = (Button) findViewById(R.id.dynamic_comment_add_send);
		dynamic_comment_add_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dynamic_comment_add_content.getText() ==null || dynamic_comment_add_content.getText().toString().equals("")) {
					myToast=Toast.makeText(DynamicCommentAddActivity.this, "请填写评论！", Toast.LENGTH_SHORT);
					myToast.show();
				}else{
					sendDynamicComment();
				}
			}
		});
		// The button keeps the same check-and-send logic as the header's right text, but it is
		// hidden, so the header is the visible send path.
		dynamic_comment_add_send.setVisibility(View.INVISIBLE); // 隐藏，使用标题栏的发送
	}
	
	/**
	 * 发表评论
	 */
	private void sendDynamicComment() {
		// Removes any earlier toast, such as the empty-text prompt, before the request starts.
		if(myToast != null)
			myToast.cancel();

		// Shows the header's refresh indicator, and each callback hides it again whatever the
		// result.
		headerLayout.isShowRefresh(this, true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);

		String content = dynamic_comment_add_content.getText().toString();
		try {
			// Only the content is URL-encoded: for example, "hi there" becomes "hi+there". If
			// encoding throws, the raw text is used.
			content = URLEncoder.encode(content,"UTF-8");
		} catch (Exception e) {
		}
		// Every parameter goes in the query string of a GET request. For example, trendNo "12", no
		// commentNo and isPrivate "0" give "...&trendNo=12&commentNo=&isPrivate=0&content=...".
		String url = app.getUrl("addMyComment")+"?currentName="+sp.getString("userId", "")+"&trendNo="+trendNo
				+"&commentNo="+commentNo+"&isPrivate="+isPrivate
				+"&content="+content;

		Log.e("currentName",sp.getString("userId", ""));
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				headerLayout.isShowRefresh(DynamicCommentAddActivity.this, false);
				// Success is judged by a substring test on the raw response body, so any body
				// containing "success" counts as accepted.
				if(responseInfo.result.contains("success")) {
					myToast=Toast.makeText(DynamicCommentAddActivity.this, "评论成功", Toast.LENGTH_SHORT);
					myToast.show();

					finish();
				}
				else {
					myToast=Toast.makeText(DynamicCommentAddActivity.this, "评论失败", Toast.LENGTH_SHORT);
					myToast.show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				headerLayout.isShowRefresh(DynamicCommentAddActivity.this, false);
				myToast=Toast.makeText(DynamicCommentAddActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
				myToast.show();
			}
		});
	}
}
