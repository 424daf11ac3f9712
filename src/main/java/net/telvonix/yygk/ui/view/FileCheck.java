/*
 * Downloads one attachment to external storage and then opens it, driving a single button through
 * the states kept in downState. onCreate resolves the target path from the filename extra and, if
 * that file already exists, moves straight to the open state. Depending on the state, a click
 * starts the download, cancels it, opens the file through OpenFileHelper or retries. The download
 * writes to a .tmp file beside the target and renames it on success, and onDestroy cancels any
 * request still running.
 */
package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.OpenFileHelper;

public class FileCheck extends Activity {
	private ImageView fileImage;
	private TextView fileName;
	private ProgressBar progressBar;
	private Button btnDown;
	private HttpUtils httpUtils;
	private HttpHandler<File> httpHandler;
	private HeaderLayout title;
	private int downState = 0; // 0-可下载,1-下载中,2-下载完成,3-下载失败
	private String FilePath;
	private File file;

	/**
	 * Entry point for callers: it passes ShowFileContent as the service, along with the document
	 * id and the display name, which getUrl and getFileName read back.
	 */
	public static void openFujian(Activity activity, String docId, String filename) {
		Intent intent = new Intent(activity, FileCheck.class);
		intent.putExtra("serviceStr", "ShowFileContent");
		intent.putExtra("docStr", docId);
		intent.putExtra("filename", filename);
		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filecheck_layout);
		initTitle();
		initView();
		getFileName();
	}

	private void initTitle() {
		title = (HeaderLayout) findViewById(R.id.headerLayout);
		title.showTitle("文件下载");
		title.showLeftBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FileCheck.this.finish();
			}
		});
	}

	/**
	 * 获取组件
	 */
	private void initView() {
		fileImage = (ImageView) findViewById(R.id.file_icon);
		progressBar = (ProgressBar) findViewById(R.id.file_progress);
		btnDown = (Button) findViewById(R.id.file_download);
		btnDown.setOnClickListener(new ButtonListener());
		fileName = (TextView) findViewById(R.id.tv_file_name);
	}

	/**
	 * 获取文件名
	 */
	private void getFileName() {

		String name = getIntent().getStringExtra("filename");
		fileName.setText(name);
		File baseDir = new File(Environment.getExternalStorageDirectory(), "fhdl/File");
		FilePath = resolveFilePath(baseDir, name);
		file = new File(FilePath);
		isExist(file);
	}

	/**
	 * Keeps the result inside baseDir: if the canonical path escapes it, for example with a name
	 * of ../../x.pdf, only the last segment is kept, giving baseDir/x.pdf. The same fallback
	 * applies when canonicalising fails.
	 */
	private static String resolveFilePath(File baseDir, String name) {
		File target = new File(baseDir, String.valueOf(name));
		try {
			// The trailing separator stops a sibling directory whose name merely starts with the
			// same text, such as File2, from passing the prefix test.
			String basePath = baseDir.getCanonicalPath() + File.separator;
			if (!target.getCanonicalPath().startsWith(basePath)) {
				target = new File(baseDir, target.getName());
			}
		} catch (IOException e) {
			target = new File(baseDir, target.getName());
		}
		return target.getPath();
	}

	/**
	 * 获取url
	 */
	private String getUrl() {
		String serviceStr = getIntent().getStringExtra("serviceStr");
		String docStr = getIntent().getStringExtra("docStr");
		SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
		String tempIp = sharedPreferences.getString("ip", null);
		String tempPort = sharedPreferences.getString("port", null);
		// The server address comes from the ip and port saved in the address preferences, and the
		// document id is sent as the docId query parameter.
		String url = "http://" + tempIp + ":" + tempPort + "/Liems/"
				+ serviceStr + "?docId=" + docStr;
		return url;
	}

	/**
	 * 下载文件
	 */
	private void download() {
		httpUtils = new HttpUtils();
		// An explicit url extra takes precedence; only when it is absent or empty is the URL
		// assembled by getUrl.
		String url = getIntent().getStringExtra("url");
		if (url == null || url.equals("")) {
			url = getUrl();
		}
		// Downloading into the .tmp path means the final path only appears after a complete
		// transfer, so isExist never mistakes a partial file for a finished one; the two flags
		// enable auto-resume and disable auto-rename in xUtils.
		httpHandler = httpUtils.download(url, FilePath + ".tmp", true, false,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						downState = 1;
						btnDown.setText("取消");
						progressBar.setProgress(0);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// A total of 0 means an unknown length and would divide by zero, so
						// progress is left unchanged; otherwise, for example, 512 of 2048 bytes
						// gives 25.
						if (total != 0) {
							int progress = (int) (current * 100 / total);
							progressBar.setProgress(progress);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// If the rename fails, the state becomes 3 so that the button offers a
						// retry.
						if (!new File(FilePath + ".tmp").renameTo(file)) {
							downState = 3;
							btnDown.setText("重试");
							return;
						}
						btnDown.setText("打开");
						downState = 2;
						progressBar.setProgress(100);
						Log.d("onSuccess", file.getPath());
					}

					@Override
					public void onFailure(HttpException e, String s) {
						downState = 3;
						btnDown.setText("重试");
					}
				});
	}

	/**
	 * 判断文件是否存在
	 */
	private void isExist(File file) {
		// Only an existing file changes the state; otherwise downState stays at its initial 0 and
		// the button keeps the label from the layout.
		if (file.exists()) {
			downState = 2;
			btnDown.setText("打开");
			progressBar.setProgress(100);
		}
	}

	class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (downState) {
			case 0:
				download();// 点击下载
				break;
			case 1:
				// Cancelling returns to state 0, so the next click calls download again.
				httpHandler.cancel();// 正在下载时，点击取消
				btnDown.setText("下载");
				downState = 0;
				break;
			case 2:
				OpenFileHelper.openFile(file, FileCheck.this);// 下载完成点击打开
				break;
			case 3:
				download();// 上次下载失败点击重试下载
				break;
			}
		}
	}
}
