/*
 * Shows one tech support record. It reads the support number from the launching intent, posts it
 * with the user and organisation ids to the getTechSupportDetail service, parses the reply into a
 * TechSupportDetailBean, and fills the text fields and both lists from it. onCreate must run
 * initView before the request, since updateView writes into the views and adapters set up there.
 * The header's share button renders the whole scroll view into a bitmap, saves it as a JPEG on
 * external storage and offers it through a system share chooser.
 */
package net.telvonix.yygk.ui.techsupport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class TechSupportDetailActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    /**
     * Key sent to the service, taken from the "supportno" extra that TechSupportListActivity puts
     * on the intent; it is null when the extra is absent.
     */
    private String supportno;

    TextView projectnameTxt;
    TextView shortnameTxt;
    TextView projecttypeTxt;
    TextView statusTxt;
    TextView toolversionTxt;
    TextView startdateTxt;
    TextView enddateTxt;
    TextView managerTxt;
    TextView prestartdateTxt;
    TextView preenddateTxt;
    TextView chargenameTxt;
    TextView noteTxt;

    private ExpandListView environmentlistView;
    EnvironmentListAdapter environmentListAdapter;

    private ExpandListView clientlistView;
    ClientListAdapter clientListAdapter;

    /**
     * Assigned only in the success callback, immediately before updateView reads it.
     */
    TechSupportDetailBean infoBean;

    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_support_detail);
        initData();
        initView();
        getTechSupportInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        supportno = getIntent().getStringExtra("supportno");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("项目现场环境信息");
        headerLayout.showRightImageButton(R.drawable.icon_share_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = getBitmapByView();
                // Naming the file by the current time in milliseconds gives each share its own
                // file, unless two shares happen within the same millisecond.
                imagePath = savePicture(bitmap, System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (null != imagePath) {
                    File f = new File(imagePath);
                    if (f != null && f.exists() && f.isFile()) {
                        intent.setType("image/*");
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, u);
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });

        scrollView = (ScrollView) findViewById(R.id.tech_support_scrollView);
        projectnameTxt = (TextView) findViewById(R.id.textProjectname);
        shortnameTxt = (TextView) findViewById(R.id.textShortname);
        projecttypeTxt = (TextView) findViewById(R.id.textProjecttype);
        statusTxt = (TextView) findViewById(R.id.textProjectstatus);
        toolversionTxt = (TextView) findViewById(R.id.textToolversion);
        startdateTxt = (TextView) findViewById(R.id.textStartdate);
        enddateTxt = (TextView) findViewById(R.id.textEnddate);
        managerTxt = (TextView) findViewById(R.id.textManager);
        prestartdateTxt = (TextView) findViewById(R.id.textPrestartdate);
        preenddateTxt = (TextView) findViewById(R.id.textPreenddate);
        chargenameTxt = (TextView) findViewById(R.id.textChargename);
        noteTxt = (TextView) findViewById(R.id.note);

        environmentlistView = (ExpandListView) findViewById(R.id.environmentlistView);
        environmentListAdapter = new EnvironmentListAdapter();
        environmentlistView.setAdapter(environmentListAdapter);

        clientlistView = (ExpandListView) findViewById(R.id.clientlistView);
        clientListAdapter = new ClientListAdapter();
        clientlistView.setAdapter(clientListAdapter);
    }

    /**
     * Path of the most recently saved screenshot, or null when saving failed; every click of the
     * share button overwrites it.
     */
    private String imagePath;

    /**
     * 通过view 返回bitmap
     */
    private Bitmap getBitmapByView() {
        // Sums the heights of the scroll view's children instead of using the scroll view's own
        // height, so the bitmap covers the full scrolled content and not only the visible part.
        // For a view 1080 px wide whose single child is 3000 px tall, this gives a 1080 x 3000
        // ARGB_8888 bitmap of 1080*3000*4 = 12,960,000 bytes.
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the root of external storage and returns the
     * absolute path. It returns null for a null bitmap, or after showing the error in a toast when
     * any IOException occurs.
     */
    private String savePicture(Bitmap bm, String fileName) {
        if (bm == null) {
            Log.e("", "savePicture: 图片为空");
            return null;
        }
        String path = null;
        try {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
            // Creating the parent directories first keeps createNewFile from failing when the
            // folder is missing; an existing file with the same name is simply overwritten by the
            // stream.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            // The finally block closes the stream even if compress or flush throws, and the path
            // is recorded only after the close succeeds.
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            path = f.getAbsolutePath();

            Log.e("", "savePicture：保存图片到本地成功，path：" + f.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "savePicture：分析失败: " + e.toString());
            toast("分享失败:\n" + e.toString());
        }
        return path;
    }

    private void getTechSupportInfo() {
        // Both callbacks close the dialog, and on success this happens before parsing, so a parse
        // error does not leave the dialog on screen.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("supportno", supportno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getTechSupportDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                closeProgressDialog();
                try {
                    // Parsing with org.json first rejects a body that is not a JSON object, and
                    // fastjson then maps the re-serialised text onto the bean. Any exception,
                    // including one thrown from updateView, is only printed, which leaves the
                    // fields unfilled.
                    JSONObject object = new JSONObject(responseInfo.result);
                    infoBean = JSON.parseObject(object.toString(), TechSupportDetailBean.class);

                    updateView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * Copies each field of infoBean into its text view and hands the environment and client
     * collections to their adapters.
     */
    private void updateView(){
        projectnameTxt.setText(infoBean.getProjectname());
        shortnameTxt.setText(infoBean.getShortname());
        projecttypeTxt.setText(infoBean.getProjecttype());
        statusTxt.setText(infoBean.getProjectstatus());
        toolversionTxt.setText(infoBean.getToolversion());
        startdateTxt.setText(infoBean.getStartdate());
        enddateTxt.setText(infoBean.getEnddate());
        managerTxt.setText(infoBean.getManager());
        prestartdateTxt.setText(infoBean.getPrestartdate());
        preenddateTxt.setText(infoBean.getPreenddate());
        chargenameTxt.setText(infoBean.getChargename());
        noteTxt.setText(infoBean.getNote());

        environmentListAdapter.setObjects(infoBean.getEnvironment());
        clientListAdapter.setObjects(infoBean.getClient());
    }
}
