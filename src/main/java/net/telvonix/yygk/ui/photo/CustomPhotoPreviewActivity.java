/*
 * Adds a save button to an inherited photo preview screen, and the button stores the photo now
 * shown on external storage. A click first loads the current image through Glide only to learn
 * whether it decodes as a GIF. It then passes the URL and that flag to a background task. The task
 * fetches the original file through Glide, copies it into an images folder named after the app and
 * asks the media scanner to index it. Back on the main thread, a toast shows the folder path on
 * success, or a failure message when the task returns null.
 */
package net.telvonix.yygk.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.photoselector.ui.PhotoPreviewActivity;

import java.io.File;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.FileExtUtil;
import net.telvonix.yygk.util.FileUtil;
import net.telvonix.yygk.util.ToastUtil;

public class CustomPhotoPreviewActivity extends PhotoPreviewActivity {

    private View save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        save = findViewById(R.id.photo_save);
        save.setVisibility(View.VISIBLE);
        // Clicks on the save button come to this activity's onClick, which passes them to the
        // parent's handler before checking for the save id.
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own controls first; only the save id is handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.photo_save:
                // photos and current are inherited; together they give the path of the page on
                // screen now.
                final String currentUrl = photos.get(current).getOriginalPath();
                // This first load serves only to find the decoded type; the drawable itself is
                // dropped after the flag is read.
                Glide.with(this).load(currentUrl).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        savePhoto(CustomPhotoPreviewActivity.this, currentUrl, resource instanceof GifDrawable);
                    }
                });

                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    private void savePhoto(final Context context, String currentUrl, final boolean isGif){
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String filedir = null;
                try{
                    String url = params[0];
                    // The name is the text after the last slash, so ".../img/1234" gives "1234". A
                    // name without an image extension gets ".gif" or ".jpg" from the flag, giving
                    // "1234.jpg" for a still image.
                    String filename = url.substring(url.lastIndexOf("/") + 1);
                    if(!FileExtUtil.isImageType(filename)){
                        filename = filename.concat(isGif?".gif":".jpg");
                    }
                    final String appname = context.getResources().getString(R.string.app_name);
                    // downloadOnly at original size yields the downloaded source file, and get()
                    // blocks until it is ready, so this must stay off the main thread.
                    FutureTarget<File> futureTarget = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File sourceFile = futureTarget.get();
                    // The target is <external storage>/<app_name>/images, and missing parent
                    // folders are created below.
                    String filepath = Environment.getExternalStorageDirectory() + "/" + appname + "/images";
                    File targetFile = new File(filepath, filename);
                    // A file with the same name is reused rather than given a new name.
                    if(!targetFile.exists()){
                        File parentFile = targetFile.getParentFile();
                        if(!parentFile.exists()){
                            parentFile.mkdirs();
                        }
                        targetFile.createNewFile();
                    }
                    FileUtil.copy(sourceFile, targetFile);
                    //广播通知，刷新相册
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetFile.getPath())));
                    sendBroadcast(intent);
                    // filedir is set only after the copy and broadcast succeed, so any earlier
                    // exception leaves it null.
                    filedir = filepath;
                }catch (Exception e){
                    e.printStackTrace();
                }
                return filedir;
            }

            @Override
            protected void onPostExecute(String dir) {
                // A null or empty dir means the background step failed.
                if(!TextUtils.isEmpty(dir)){
                    ToastUtil.toast(getString(R.string.photo_save_hint, dir));
                }else{
                    ToastUtil.toast(R.string.photo_save_fail_hint);
                }
            }
        }.execute(currentUrl);
    }

}
