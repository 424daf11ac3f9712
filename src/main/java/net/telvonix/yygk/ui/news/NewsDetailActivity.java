/*
 * Shows one news item's HTML body in a WebView, fetched by its id from the "notedetail" endpoint,
 * under a header that holds the item's title and an attachments button. onCreate reads the "nid"
 * and "ntitle" extras, builds the header, progress dialog and WebView, then sends the request. The
 * reply fills in the attachment count and loads the rewritten HTML. The progress dialog opened by
 * getNews is closed when the WebView reaches full progress, on a parse error, or on a network
 * failure.
 */
package net.telvonix.yygk.ui.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
    private FrameLayout newsdetail_rightContainer;
    private Button newsdetail_backBtn;
    private TextView newsdetail_titleView;
    private TextView newsdetail_title_right_tv;
    private WebView newdetail_webview;

    private ProgressDialog progressDialog;
    private Toast myToast = null;

    private String id="";
    private String title="";
    private App app;
    private ArrayList<FileEntity> rows=new ArrayList<FileEntity>();

    private static final String TAG="NewsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newsdetail_activity_layout);

        app = (App) getApplication();
        Intent intent=getIntent();
        // The id and title come from the extras set by the list screen; the id is sent as the
        // "tid" parameter.
        id=intent.getStringExtra("nid");


        title=intent.getStringExtra("ntitle");
        Log.e("title",title);
        initHeaderView();

        initProgress();

        initView();

        getNews();

    }
    private void initHeaderView() {

        newsdetail_backBtn= (Button) findViewById(R.id.newsdetail_backBtn);
        newsdetail_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.this.finish();
            }
        });
        newsdetail_titleView= (TextView) findViewById(R.id.newsdetail_titleView);
        newsdetail_titleView.setText(title);

        newsdetail_rightContainer= (FrameLayout)findViewById(R.id.newsdetail_rightContainer);
        // Passes the id, the title and this screen's rows list to the attachments screen, which
        // fetches its own list by that id.
        newsdetail_rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(NewsDetailActivity.this,NewsFunjianActivity.class);
                    intent.putExtra("nid",id);
                    intent.putExtra("ntitle",title);
                    intent.putParcelableArrayListExtra("rows",rows);
                    startActivity(intent);

            }
        });
        newsdetail_title_right_tv= (TextView)findViewById(R.id.newsdetail_title_right_tv);
    }
    private void initView(){
        newdetail_webview= (WebView) findViewById(R.id.newsdetail_webview);
        // webview的基本设置
        WebSettings webSettings = newdetail_webview.getSettings();

        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置默认编码


        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);//设置webview能够显示图片

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);        // 设置自适应屏幕



        // Dismissing at progress 100, rather than in onSuccess, keeps the spinner up until the
        // HTML has finished loading.
        newdetail_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
               if (newProgress==100){
                   progressDialog.dismiss();
               }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击后退按钮,让WebView后退一页
        if(newdetail_webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            newdetail_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取文件...");
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if it is still showing, for example when the screen is left mid-load.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private  void getNews(){
        progressDialog.show();
        // Hides any toast from an earlier failure before the new attempt.
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("tid",id);
        Log.e("nid",id);
        httpUtils.send(HttpRequest.HttpMethod.POST,app.getUrl("notedetail"),params,new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result=responseInfo.result;
                Log.e("result",result);
                try{
                    JSONObject obj=new JSONObject(result);
                    // The attachment count arrives as a string; the container and its badge are
                    // made visible only for a value other than "0" or "", and otherwise keep their
                    // layout visibility.
                    String num =obj.getString("attnum");//附件数
                    String htm=obj.getString("ncontent");
                    if(num!=null&&!num.equals("0")&&!num.equals("")){
                        newsdetail_rightContainer.setVisibility(View.VISIBLE);
                        newsdetail_title_right_tv.setText(num);
                    }

                   // Paths beginning with "/Liems/" are rewritten to the app's URL path, since the
                   // HTML below is loaded with a null base URL.
                   htm=htm.replaceAll("/Liems/",app.getUrlPath());
                    Log.e("webview",htm);
                    // With a null base URL and a null history URL, the string itself is loaded as
                    // UTF-8 HTML.
                    newdetail_webview.loadDataWithBaseURL(null, htm, "text/html", "UTF-8", null);

                } catch (JSONException e) {
                    Log.e("try reslut", "error");
                    e.printStackTrace();
                    // After a parse error no page load will report progress 100, so the dialog
                    // must be closed here.
                    progressDialog.dismiss();
                    myToast=Toast.makeText(NewsDetailActivity.this,"获取文件失败",Toast.LENGTH_SHORT);
                    myToast.show();
                }


            }

            @Override
            public void onFailure(HttpException e, String msg) {
                progressDialog.dismiss();
                myToast=Toast.makeText(NewsDetailActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();

            }
        }

        );

    }



}
