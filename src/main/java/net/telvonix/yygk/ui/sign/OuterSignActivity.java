/*
 * Lets the user submit a field sign-in. It takes place, coordinates and time from the launching
 * intent, shows them, and collects a note plus camera photos. Submitting first posts the sign-in
 * through signConfirm. On success it sets isSigned and either uploads the photos, keyed by the
 * intent's sign number, or finishes. If the upload then fails, isSigned stays true, so the next
 * tap of submit skips the sign-in and only retries uploadFile. isSigned also decides the result
 * code returned on submit, cancel or back, and the pending camera file path survives recreation
 * through the saved instance state.
 */
package net.telvonix.yygk.ui.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.photo.PhotoViewerActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ImageRemarkUtil;
import net.telvonix.yygk.util.PhotoUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 外勤签到，调用userSign接口，需要传的特殊参数：
 * isout = 1，signnot = notEditText.getText
 */
public class OuterSignActivity extends BaseActivity {
    /**
     * Each of these comes straight from a string extra of the launching intent in initData and is
     * posted unchanged by signConfirm; any of them is null if the caller omitted that extra.
     */
    private String lat, lon, distance;
    private String placeNam, city, province, timeTag;

    private GridView gridView;// 选择照片
    private EditText notEditText;// 外勤说明
    private OuterPhotoAdapter photoAdapter;
    private HeaderLayout headerLayout;
    /**
     * Sent as tabNam with every photo upload so the server files the attachments under this table.
     */
    private static final String TABLE = "OAKQDAILYLIN";// 附件所属表名
    /**
     * Becomes true only after the sign-in request reports success; it then decides that submit
     * retries just the upload and that leaving the screen reports RESULT_OK.
     */
    private boolean isSigned = false;// 是否签到
    /**
     * Never null after initData; it is joined to the header and toast texts, so with title "签到"
     * the header reads "外勤签到".
     */
    private String title;
    /**
     * Used twice, as signno of the sign-in and as keyNo of the photo upload, which ties the
     * attachments to the same sign record.
     */
    private String signno;// 签到序列号

    private CustomProgressDialog progressDialog;

    /**
     * potopath is restored before the views are built so that a photo taken just before the
     * activity was recreated is still found in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("path") != null) {
            potopath = savedInstanceState.getString("path");
        }
        setContentView(R.layout.activity_outer_sign);
        initData();
        initView();
    }

    /**
     * Must run before initView, which displays timeTag, placeNam and title.
     */
    private void initData() {
        signno = getIntent().getStringExtra("signno");
        placeNam = getIntent().getStringExtra("place");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        timeTag = getIntent().getStringExtra("time");
        lat = getIntent().getStringExtra("latitude");
        lon = getIntent().getStringExtra("longitude");
        distance = getIntent().getStringExtra("distance");
        title = nullToEmptyString(getIntent().getStringExtra("title"));
    }

    /**
     * progressDialog is created here, so dismissDialog and submit rely on initView having run.
     */
    private void initView() {
        progressDialog = new CustomProgressDialog(this);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("外勤"+title);
        headerLayout.setLeftText("取消");
        headerLayout.setRightText("提交");
        headerLayout.isShowLeftText(true);
        headerLayout.isShowRightText(true);
        headerLayout.setLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling after a successful sign-in whose photo upload failed still reports
                // RESULT_OK, because the sign record already exists.
                setResult(isSigned ? RESULT_OK : RESULT_CANCELED);
                OuterSignActivity.this.finish();
            }
        });
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is disabled before any request to block double submission; every failure
                // path re-enables it through dismissDialog.
                headerLayout.setRightButtonEnable(false);
                progressDialog.show();
                // Once the sign-in has succeeded, only the photos are sent again, so the server is
                // not asked to sign twice.
                if (isSigned) {
                    uploadFile(photoAdapter.getPathList());
                } else {
                    signConfirm();
                }
            }
        });

        TextView signDtmTxt = (TextView) findViewById(R.id.outer_sign_dtm);
        TextView placeTxt = (TextView) findViewById(R.id.outer_sign_place);
        signDtmTxt.setText(timeTag);
        placeTxt.setText(placeNam);

        notEditText = (EditText) findViewById(R.id.sign_not_text);
        gridView = (GridView) findViewById(R.id.sign_photo_grid);
        photoAdapter = new OuterPhotoAdapter();
        photoAdapter.setOnItemClick(new OuterPhotoAdapter.OnItemClick() {
            @Override
            public void onClick(List<String> pathList, int position) {
                Intent intent = new Intent(OuterSignActivity.this, PhotoViewerActivity.class);
                // The cast only succeeds if the list the adapter hands over is an ArrayList; the
                // viewer opens at the tapped index.
                intent.putStringArrayListExtra("paths", (ArrayList<String>) pathList);
                intent.putExtra("index", position);
                startActivity(intent);
            }

            @Override
            public void onAddPhoto(int count) {
                try {
                    // The target path is stored before the camera starts because the camera writes
                    // the image there and returns no path; onActivityResult reads it back under
                    // request code 1.
                    potopath = PhotoUtil.getUserPicPath() + PhotoUtil.getPhotoFileName();
                    File enterpriseCaptureFile = new File(potopath);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(enterpriseCaptureFile));
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gridView.setAdapter(photoAdapter);
    }

    private String nullToEmptyString(String info) {
        return info == null ? "" : info;
    }

    /**
     * Runs at the end of every request, whether it succeeds or fails, hiding the progress and
     * re-enabling submit.
     */
    private void dismissDialog() {    //关闭加载的圆圈
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        headerLayout.setRightButtonEnable(true);
    }

    /**
     * Posts the intent values together with isout fixed at 1 and the typed note; the reply must be
     * JSON whose result field equals "success".
     */
    private void signConfirm() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("signno", signno);
        params.addBodyParameter("latitude", lat);
        params.addBodyParameter("longitude", lon);
        params.addBodyParameter("placenam", placeNam);
        params.addBodyParameter("distance", distance);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);

        params.addBodyParameter("isout", "1");// 特殊
        params.addBodyParameter("signnot", notEditText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("userSign"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        dismissDialog();
                        Utils.showCustomToast(getApplicationContext(),
                                R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("success".equals(jsonObject.optString("result"))) {
                                isSigned = true;
                                // With photos attached, the dialog stays up and the upload's
                                // callbacks either finish or recover; without photos the flow ends
                                // here.
                                if (photoAdapter.getPathList().size() > 0) {
                                    uploadFile(photoAdapter.getPathList());
                                } else {
                                    successFinish();
                                }
                            } else {
                                // Shows the server's msginfo when present, otherwise title plus a
                                // failure word, for example "签到失败".
                                Utils.showCustomToast(getApplicationContext(), jsonObject.optString("msginfo", title + "失败"));
                                dismissDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialog();
                        }
                    }
                });
    }

    /**
     * Sends all photos in one multipart request built on the base params from App.ctx; each path
     * passes through PhotoUtil.reviseAndCopyBitmap first and goes out as file0, file1 and so on,
     * in list order.
     */
    private void uploadFile(List<String> pathList) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tabNam", TABLE);
        params.addBodyParameter("keyNo", signno);
        File reviseAndCopyBitmap;
        for (int i = 0; i < pathList.size(); i++) {
            reviseAndCopyBitmap = PhotoUtil.reviseAndCopyBitmap(pathList.get(i));
            params.addBodyParameter("file" + i, reviseAndCopyBitmap);
        }
        String url = App.ctx.getUrlPath() + "MobileFileUploadServlet";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                dismissDialog();
                Utils.showCustomToast(OuterSignActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success is judged only by the reply containing "success" somewhere, not by
                // parsing it.
                if (!TextUtils.isEmpty(responseInfo.result) && responseInfo.result.contains("success")) {
                    successFinish();
                } else {
                    dismissDialog();
                    Utils.showCustomToast(OuterSignActivity.this, "图片上传失败");
                }
            }
        });
    }

    /**
     * Ends the flow with RESULT_OK and a toast such as "已签到" when title is "签到".
     */
    private void successFinish() {
        dismissDialog();
        Utils.showCustomToast(getApplicationContext(), "已" + title);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Back acts like the cancel button: it consumes the key and reports RESULT_OK only once
     * signed; all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(isSigned ? RESULT_OK : RESULT_CANCELED);
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including one caused by a configuration change, and hands
        // PhotoUtil's thumbnail folder to deleteAllFile.
        PhotoUtil.deleteAllFile(new File(PhotoUtil.getThumbPicPath()));
        super.onDestroy();
    }

    /***--------------------------拍照上传-------------------------------------------------*/
    private String potopath = "";

    /**
     * Saves the pending camera path so onCreate can restore it if the system recreates the
     * activity while the camera is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", potopath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera started in onAddPhoto. The timestamp is burned into the
        // file before the path is added, so the grid and the upload both use the stamped image; a
        // result under request code 0 instead supplies several paths at once in the "medium"
        // extra.
        if (resultCode == RESULT_OK && requestCode == 1 && !TextUtils.isEmpty(potopath)) {
            addWaterMacker();
            Log.e("0000000000","3");
            List<String> list = new ArrayList<>();
            list.add(potopath);
            photoAdapter.addPathList(list);
        } else if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            photoAdapter.addPathList(data.getStringArrayListExtra("medium"));
        }
    }

    /***
     * 调用图片水印工具类，在照片左下角绘制当前时间并覆盖原文件
     */
    private void addWaterMacker() {
        // Decodes the full photo, stamps the current time in red at size 16 with offsets 10 and 8,
        // then writes it back to the same path as JPEG at quality 100, replacing the camera's
        // file.
        Bitmap bitmap = BitmapFactory.decodeFile(potopath);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = dateFormat.format(new Date());

        int textSize = 16;
        bitmap = ImageRemarkUtil.drawTextToLeftBottom(this, bitmap, dateString, textSize, Color.RED, 10, 8);

        File f = new File(potopath);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the file handle is released even when compress or
            // flush throws.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
