/*
 * Captures a business card photo with the legacy Camera API, uploads it, and turns the returned
 * card data into a prefilled customer form. The camera is opened in onResume and released in
 * onPause or when the preview surface is destroyed, and the surface callbacks configure it and
 * start the preview. A tap on the shutter button takes a JPEG, which onPictureTaken re-encodes to
 * a cache file and passes to uploadImage. saveFile splits the server response into JSON text and
 * image bytes, and parseCard maps the JSON into a CardInfoBean, opens CustomerAddActicity and
 * finishes this screen. A progress dialog stays up from capture until parseCard or an error path
 * closes it.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.JsonParseUtil;

public class CardScanActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.AutoFocusCallback {
    public static final String KEY_FILENAME = "filename";
    private static final String TAG = "TestCameraActivity";
    private ImageView mTakePhoto, close, flash;
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private CameraConfigureManager manager;
    private OrientationEventListener mOrEventListener;
    private boolean mCurrentOrientation;

    private Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            showProgressDialog("正在读取名片信息...");
            // takePicture stops the preview, so it is restarted here to keep the viewfinder live
            // while the upload runs.
            camera.startPreview();
            // Each capture gets a new name from the current time in milliseconds, in the app's
            // external cache directory.
            File mFile = new File(getExternalCacheDir(),"card_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mFile);

                Bitmap oldBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The identity Matrix and the full width and height make newBitmap a same-size
                // copy, so the only change to the shot is the JPEG re-encode at quality 85 below.
                Matrix matrix = new Matrix();
                int croppedWidth = oldBitmap.getWidth();
                int croppedHeight = oldBitmap.getHeight();
                Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, croppedWidth, croppedHeight, matrix, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                byte[] newData = baos.toByteArray();
                out.write(newData);

            } catch (IOException e) {
                e.printStackTrace();
                closeProgressDialog();
                Toast.makeText(getApplicationContext(), "照片保存失败", Toast.LENGTH_SHORT).show();
                // Returning here skips the upload, so no request is made for a photo that could
                // not be written.
                return;
            } finally {
                // Closing in finally runs on both paths, so the file is complete on disk before
                // uploadImage reads it.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //上传照片
          uploadImage(mFile);
        }

    };
    private HeaderLayout headerLayout;
    private boolean isFlashOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_scan);
        initView();
        initData();
    }

    /**
     * Wires the header, the three buttons and the preview surface; this activity is the
     * SurfaceHolder callback, so the surface methods below drive the preview.
     */
    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("扫描名片");
        manager = new CameraConfigureManager(this);
        mTakePhoto = (ImageView) findViewById(R.id.camera_take_photo);
        close = ((ImageView) findViewById(R.id.close));
        flash = ((ImageView) findViewById(R.id.flash));
        mTakePhoto.setOnClickListener(this);
        close.setOnClickListener(this);
        flash.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        SurfaceHolder holder = mSurfaceView.getHolder();
        // Push buffers were required for camera preview surfaces on older Android versions; newer
        // versions ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
    }

    private void initData() {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Configures the camera through manager and attaches it to the surface only when onResume has
     * already opened it; an IOException from setPreviewDisplay is only logged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                manager.initCamaraParamaters(mCamera);
                manager.setDesiredCameraPamaters(mCamera);
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reattaches the surface and starts the preview on each size or format change; if either step
     * throws, the camera is released and cleared.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Whichever of this and onPause runs first frees the camera; the null check keeps the other
     * from releasing it twice.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Opens the first back-facing camera only when none is held, so the camera released in onPause
     * is opened again when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCamera == null) {
            mCamera = Camera.open();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_take_photo:
                // No raw callback is given, so only the compressed JPEG reaches mJpeg; mShutter is
                // an empty callback.
                mCamera.takePicture(mShutter, null, mJpeg);
                break;
            case R.id.flash:
                changeFlashLight();
                break;
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Releases without stopPreview and clears mCamera, so surfaceDestroyed and onResume see that
     * no camera is held.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * isFlashOpen holds the current mode: from false, the first tap sets TORCH and the second OFF.
     */
    private void changeFlashLight() {
        Camera.Parameters params = mCamera.getParameters();
        if (!isFlashOpen){
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            flash.setImageResource(R.drawable.flash_on);
        }else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            flash.setImageResource(R.drawable.flash_off);
        }
        // Changes to Parameters take effect only once they are set back on the camera; the flag
        // flips after that call.
        mCamera.setParameters(params);
        isFlashOpen = !isFlashOpen;
    }

    /**
     * 上传照片
     */
    private void uploadImage(final File file) {
        // Sends the photo as the multipart part "upfile" in a POST and streams the response body
        // into img.dat in the external cache, replacing the previous response each time.
        RequestParams
                params = new RequestParams();
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("upfile", new FileBody(file));
        params.setBodyEntity(entity);

        File downloadFile = new File(getExternalCacheDir(), "img.dat");

        System.out.println("abc file.length="+file.length());

        // The constructor argument is a timeout in milliseconds: 60*1000 is one minute.
        HttpUtils httpUtils = new HttpUtils(60*1000);
        httpUtils.download(HttpRequest.HttpMethod.POST, net.telvonix.yygk.util.Utils.getUrlPath() + "/BCRService/BCR_Crop?user=scanner@mail.example&pass=YOUR_PASSWORD&lang=15&json=1", downloadFile.getAbsolutePath(), params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The captured photo is deleted on both outcomes, so afterwards only the image
                // from the response is kept.
                if(file.exists())file.delete();
                // The progress dialog stays open here; saveFile or parseCard closes it.
                saveFile(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(file.exists())file.delete();
                closeProgressDialog();
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 存文件：响应由 JSON 文本和紧随其后的 JPEG 数据组成
     */
    private void saveFile(File data) {


        // Reads the whole response into memory, then splits it at the first JPEG start marker:
        // bytes before it become the JSON string, and bytes from it onward go to a new card_*.jpg
        // file.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(data);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len=-1;
            byte[] buf=new byte[1024];
            while ((len=in.read(buf,0,buf.length))!=-1){
                baos.write(buf, 0, len);
            }
            in.close();
            byte[] bytes = baos.toByteArray();
            // JPEG 数据以 0xFF 0xD8 开头
            int headerEnd = bytes.length;
            // The loop stops one short of the end so bytes[i + 1] stays in range; if no marker is
            // found, headerEnd stays at bytes.length, the whole body is treated as JSON and an
            // empty image file is written.
            for (int i = 0; i < bytes.length - 1; i++) {
                // Java bytes are signed, so 0xFF reads as -1 and 0xD8 as -40. Example: a 300-byte
                // JSON body followed by the image gives headerEnd = 300, so bytes 0 to 299 form
                // the string and the image starts at index 300.
                if (bytes[i] == -1 && bytes[i + 1] == -40) {
                    headerEnd = i;
                    break;
                }
            }
            // Decodes with the platform default charset.
            String jsonString = new String(bytes, 0, headerEnd);

            // A second time-based name; the uploaded photo is already deleted, so this file holds
            // the image that came back in the response.
            File mFile = new File(getExternalCacheDir(),"card_" + System.currentTimeMillis() + ".jpg");

            out = new FileOutputStream(mFile.getAbsolutePath());
            out.write(bytes, headerEnd, bytes.length - headerEnd);
            out.flush();
            out.close();
            //解析json
            parseCard(jsonString, mFile.getAbsolutePath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            closeProgressDialog();
            Toast.makeText(getApplicationContext(), "名片读取失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            closeProgressDialog();
            Toast.makeText(getApplicationContext(), "名片读取失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析名片数据，并跳转到下个页面
     */
    private void parseCard(String jsonString, String fileName) {
        // Each list field copies only its first element into the bean, and a null or empty list
        // leaves that bean field unset.
        CardInfo cardInfo = JsonParseUtil.parseToCardInfo(jsonString);
        CardInfoBean cardInfoBean = new CardInfoBean();
        if (cardInfo.email != null) {
            if (cardInfo.email.size() > 0) {
                cardInfoBean.email = cardInfo.email.get(0);
            }
        }
        if (cardInfo.formatted_name != null) {
            if (cardInfo.formatted_name.size() > 0) {
                cardInfoBean.formatted_name = cardInfo.formatted_name.get(0);
            }
        }
        if (cardInfo.label != null) {
            if (cardInfo.label.size() > 0) {
                cardInfoBean.label = cardInfo.label.get(0);
            }
        }
        if (cardInfo.organization != null) {
            if (cardInfo.organization.size() > 0) {
                cardInfoBean.organization = cardInfo.organization.get(0);
            }
        }
        if (cardInfo.telephone != null) {
            if (cardInfo.telephone.size() > 0) {
                // Numbers are sorted by isMobileNumber: the first mobile number fills telephone,
                // the first two other numbers fill zuoji1 then zuoji2, and later ones are dropped.
                // Example: ["010-1234", "+86 138 0000", "021-5678", "0755-9"] gives zuoji1
                // "010-1234", telephone "+86 138 0000" and zuoji2 "021-5678".
                for (String number : cardInfo.telephone) {
                    if (isMobileNumber(number)){
                        if(cardInfoBean.telephone == null) cardInfoBean.telephone = number;
                    }else {
                        if (cardInfoBean.zuoji1 == null || cardInfoBean.zuoji2 == null){
                            if(cardInfoBean.zuoji1 == null){
                                cardInfoBean.zuoji1 = number;
                            }else {
                                cardInfoBean.zuoji2 = number;
                            }
                        }
                    }
                }
            }
        }
        if (cardInfo.title != null) {
            if (cardInfo.title.size() > 0) {
                cardInfoBean.title = cardInfo.title.get(0);
            }
        }
        if (cardInfo.url != null) {
            if (cardInfo.url.size() > 0) {
                cardInfoBean.url = cardInfo.url.get(0);
            }
        }
        // On success the dialog opened at capture closes here; the bean and the saved image path
        // go to CustomerAddActicity, and this screen finishes so Back does not return to the
        // camera.
        closeProgressDialog();
        Intent intent = new Intent(ctx,CustomerAddActicity.class);
        intent.putExtra("CardInfoBean",cardInfoBean);
        intent.putExtra("fileName",fileName);
        startActivity(intent);
        finish();
    }

    /**
     * Treats a number as mobile when its first digit is 1, skipping any non-digit characters
     * before it. If "+86" occurs anywhere, the first three characters are dropped, so
     * "+8613900001111" is checked as "13900001111" and returns true, while "(010)88886666" reaches
     * '0' first and returns false. A string with no digits returns false.
     */
    private boolean isMobileNumber(String num){
        if(num.contains("+86")){
            num = num.substring(3, num.length());
        }
        char[] nums = num.toCharArray();
        for(char numt : nums){
            if(numt >= '0' && numt <= '9'){
                if('1' == numt){
                    return true;
                }else
                    return false;
            }
        }
        return false;
    }
}
