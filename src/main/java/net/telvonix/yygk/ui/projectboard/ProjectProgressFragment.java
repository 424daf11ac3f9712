/*
 * Draws a project's progress chart in a WebView that loads a bundled echarts HTML page and is fed
 * through JavaScript. setData keeps the detail bean and calls the page's drawChart with three JSON
 * arrays built from the progress series. onPageFinished calls setData again with the kept bean, so
 * data handed over before the page finished loading is still drawn. The page can call back through
 * the object registered as "listener", whose loadFinish shows any non-empty message as a toast.
 */
package net.telvonix.yygk.ui.projectboard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;

import org.json.JSONArray;

public class ProjectProgressFragment extends Fragment {

    private View rootView;
    private Activity mActivity;
    private ProjectDetailBean projectDetailBean;
    private WebView webView;

    public static ProjectProgressFragment newInstance() {
        return new ProjectProgressFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_project_progress, null);
        initView();
        return rootView;
    }

    private void initView() {
        webView = (WebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Exposes LineJavaScriptInterface to the page under the name listener; script can call
        // only its @JavascriptInterface method.
        webView.addJavascriptInterface(new LineJavaScriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        // The background is transparent so the fragment's own background shows behind the chart
        // page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (projectDetailBean != null){
                    setData(projectDetailBean);
                }
            }
        });
        webView.loadUrl("file:///android_asset/echarts/P_progress.html");
    }

    /**
     * Drives webView, so it needs initView to have run. The three arrays are index-aligned:
     * element i of each comes from the same DataSerBean, so series items A and B give names [A,
     * B], then their planned values, then their result values, in that order.
     */
    public void setData(ProjectDetailBean detailBean) {
        projectDetailBean = detailBean;
        Log.e("asdasdasd","javascript:drawChart(" + getNam(projectDetailBean.getProgress().getDataSer())+","+getPlanJd(projectDetailBean.getProgress().getDataSer())+","+getResJd(projectDetailBean.getProgress().getDataSer()) + ")");
        webView.loadUrl("javascript:drawChart(" + getNam(projectDetailBean.getProgress().getDataSer())+","+getPlanJd(projectDetailBean.getProgress().getDataSer())+","+getResJd(projectDetailBean.getProgress().getDataSer()) + ")");
    }

    /**
     * Each of the three helpers walks the list once and returns a JSON array string holding one
     * field per item; an empty list yields [].
     */
    public String getNam(List<ProjectDetailBean.ProgressBean.DataSerBean> targetlist){
        JSONArray jsonArray = new JSONArray();
        for (ProjectDetailBean.ProgressBean.DataSerBean item : targetlist){
            jsonArray.put(item.getMkNam());
        }
        return jsonArray.toString();
    }
    public String getPlanJd(List<ProjectDetailBean.ProgressBean.DataSerBean> targetlist){
        JSONArray jsonArray = new JSONArray();
        for (ProjectDetailBean.ProgressBean.DataSerBean item : targetlist){
            jsonArray.put(item.getPlanJd());
        }
        return jsonArray.toString();
    }
    public String getResJd(List<ProjectDetailBean.ProgressBean.DataSerBean> targetlist){
        JSONArray jsonArray = new JSONArray();
        for (ProjectDetailBean.ProgressBean.DataSerBean item : targetlist){
            jsonArray.put(item.getResJd());
        }
        return jsonArray.toString();
    }

    private class LineJavaScriptInterface {

        @JavascriptInterface
        public void loadFinish(final String msg){
            // JavascriptInterface methods run on a WebView thread, so the toast is posted to the
            // UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(msg)){
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
