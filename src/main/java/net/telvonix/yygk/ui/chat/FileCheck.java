/*
 * Shows one remote file passed in by intent and lets the user download it and then open it. On
 * create, the save path is built from the "filename" extra under external storage, and if that
 * file already exists the screen starts in the open state. A single button drives a small state
 * machine held in downState. A download uses the "url" extra, or a URL built from stored ip and
 * port preferences, and writes to a .tmp file that is renamed to the final path on success. A
 * running download is cancelled when the activity is destroyed.
 */
package net.telvonix.yygk.ui.chat;

import android.app.Activity;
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

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.OpenFileHelper;
import net.telvonix.yygk.util.SafeHttpParam;

public class FileCheck extends Activity {
    private HeaderLayout title;
    private ImageView fileImage;
    private ProgressBar progressBar;
    private Button btnDown;
    private TextView fileName;
    /**
     * Values used: 0 idle, 1 downloading, 2 file present, 3 failed; ButtonListener switches on
     * this.
     */
    private int downState = 0;//初始时，为0
    private HttpUtils httpUtils;
    /**
     * Handle of the current download, kept so the cancel button and onDestroy can stop it.
     */
    private HttpHandler<File> httpHandler;
    private String FilePath;// 文件保存路径
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filecheck_layout);
        initTitle();
        initView();
        // Must run after initView, because it sets fileName's text and isExist changes btnDown and
        // progressBar.
        getFileName();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps download callbacks from updating views after the activity is gone.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    private void initTitle() {
        title = (HeaderLayout) findViewById(R.id.headerLayout);
        title.showTitle("文件下载");
        title.showLeftBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        fileImage = (ImageView) findViewById(R.id.file_icon);
        progressBar = (ProgressBar) findViewById(R.id.file_progress);
        btnDown = (Button) findViewById(R.id.file_download);
        btnDown.setOnClickListener(new ButtonListener());
        fileName = (TextView) findViewById(R.id.tv_file_name);
    }

    class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Cases 0 and 3 both start a new download, and case 2 opens the saved file.
            switch (downState) {
                case 0://下载
                    download();
                    break;
                case 1://取消下载
                    httpHandler.cancel();
                    btnDown.setText("下载");
                    // Returning to 0 lets the next press start a fresh download.
                    downState = 0;
                    break;
                case 2://打开已下载的文件
                    OpenFileHelper.openFile(file, FileCheck.this);
                    break;
                case 3://下载失败后重新下载
                    download();
                    break;
            }
        }
    }

    private void getFileName() {
        String name = getIntent().getStringExtra("filename");
        fileName.setText(name);
        // Only the last path segment of the extra is kept, so "a/b/report.pdf" is saved as
        // "report.pdf" under the fhdl/File folder.
        FilePath = Environment.getExternalStorageDirectory() + "/fhdl/File/"
                + (name == null ? null : new File(name).getName());
        file = new File(FilePath);
        // A file saved by an earlier download makes the screen skip straight to the open state.
        isExist(file);
    }

    /**
     * 获得下载的URL
     *
     * @return 下载地址
     */
    private String getUrl() {
        String serviceStr = getIntent().getStringExtra("serviceStr");
        String docStr = getIntent().getStringExtra("docStr");
        SharedPreferences sharedPreferences = getSharedPreferences("address",
                Activity.MODE_PRIVATE); // 私有数据
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String url = "http://" + tempIp + ":" + tempPort + "/Liems/"
                + serviceStr + "?docId=" + docStr;
        // Registration happens before setSafeHttpParam is called on a new instance.
        SafeHttpParam.registerSafeHttpUtils(this);
        return new SafeHttpParam().setSafeHttpParam(url);
    }

    /**
     * 文件下载
     */
    private void download() {
        httpUtils = new HttpUtils();
        String url = getIntent().getStringExtra("url");
        // A missing or empty url extra falls back to the service URL built by getUrl.
        if (url == null || url.equals("")) {
            url = getUrl();
        }
        // Downloading to a .tmp sibling keeps an incomplete file from sitting at FilePath, which
        // isExist treats as finished.
        httpHandler = httpUtils.download(url, FilePath + ".tmp", true, false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {//开始下载的状态
                        super.onStart();
                        downState = 1;
                        btnDown.setText("取消");
                        progressBar.setProgress(0);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // A total of 0 (unknown length) is skipped to avoid dividing by zero.
                        if (total != 0) {
                            // The multiply is done in long before dividing, so 512 of 2048 bytes
                            // gives 25.
                            int progress = (int) (100 * current / total);
                            progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The rename moves the finished temp file to its final name, and if it
                        // fails the user is offered a retry.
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
                        // State 3 is treated by the button the same as 0, so the next press
                        // downloads again.
                        downState = 3;
                        btnDown.setText("重试");
                    }
                });
    }

    private void isExist(File file) {
        // Only the final file counts here; a leftover .tmp file does not.
        if (file.exists()) {
            downState = 2;
            btnDown.setText("打开");
            progressBar.setProgress(100);
        }
    }
}
