/*
 * Downloads files over HTTP with xUtils and passes them on to the system. An instance downloads an
 * update package to FILE_PATH and shows progress in notification id 0. It then asks whether to
 * install the package through a package-archive VIEW intent, and on failure still offers to
 * install if a file is already at that path. The static downloadimg deletes any old file,
 * downloads an image and opens a share chooser for it. On Android N and later, files are exposed
 * through a FileProvider whose authority is the package name plus ".fileprovider"; earlier
 * versions use plain file URIs.
 */
package net.telvonix.yygk.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.telvonix.yygk.R;

public class FileDownLoad {
    private Context context;
    private String url;
    /**
     * manager and mBuilder are set once in initNotify and reused by every progress and result
     * callback.
     */
    private NotificationManager manager;

    NotificationCompat.Builder mBuilder;
    private String FILE_PATH;

    public FileDownLoad(Context context, String url, String FILE_PATH) {
        this.context = context;
        this.url = url;
        this.FILE_PATH = FILE_PATH;
        // The builder must exist before download() is called, because onLoading updates it.
        initNotify();
    }

    private void initNotify() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setOngoing(true).setSmallIcon(R.drawable.icon);
        mBuilder.setTicker("智慧办公更新开始...");
    }

    public void download() {
        HttpUtils httpUtils = new HttpUtils();
        // The flags after the path are xUtils' autoResume (true) and autoRename (false). A partial
        // file is resumed, and the name stays exactly FILE_PATH, which appInstall and onFailure
        // rely on.
        httpUtils.download(url, FILE_PATH, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                // Removes the progress notification (id 0) before showing the install prompt.
                manager.cancel(0);
                new AlertDialog.Builder(context)
                        .setTitle("智慧办公")
                        .setMessage("更新完成，立即安装？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                appInstall();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                manager.cancel(0);
                // A file may remain at FILE_PATH from an earlier or partial download, so
                // installing is still offered.
                File file = new File(FILE_PATH);
                if (file.exists()) {
                    new AlertDialog.Builder(context)
                            .setTitle("智慧办公")
                            .setMessage("已下载更新包，是否安装？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    appInstall();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("智慧办公")
                            .setMessage("更新失败，请重试")
                            .setPositiveButton("确定", null)
                            .show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Skips the update when the total size is unknown (0 or negative), which also
                // avoids dividing by zero.
                if (total <= 0) {
                    return;
                }
                // Percent done. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                // 12,000,000 = 25. The long product keeps the multiplication from overflowing.
                int complete = (int) (current * 100 / total);
                mBuilder.setContentTitle("智慧办公");
                mBuilder.setContentText("已下载" + complete + "%");
                mBuilder.setProgress(100, complete, false);
                manager.notify(0, mBuilder.getNotification());
            }
        });

    }

    private void appInstall() {
        File file = new File(FILE_PATH);
        String type = "application/vnd.android.package-archive";
        Intent install_intent = new Intent(Intent.ACTION_VIEW);
        Uri uriData = getFileUri(file);
        context.grantUriPermission(context.getPackageName(), uriData, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install_intent.setDataAndType(uriData, type);
        // NEW_TASK is required because the context may not be an Activity.
        install_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(isNougat()){
            // From N on, the installer needs a read grant to open the FileProvider URI.
            install_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(install_intent);
    }

    private Uri getFileUri(File file) {
        Uri uriData;
        if (isNougat()) {
            String str_authority = context.getPackageName().concat(".fileprovider");
            uriData = FileProvider.getUriForFile(context, str_authority, file);
        } else {
            uriData = Uri.fromFile(file);
        }
        return uriData;
    }


    private static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static void downloadimg(final Context context, final String url, final String FILE_PATH) {
        File file = new File(FILE_PATH);
        if (file.exists()) {
            // Removes any earlier copy; otherwise, with autoResume on, the download would continue
            // from the old file.
            file.delete();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, FILE_PATH, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {

                Intent intent = new Intent(Intent.ACTION_SEND);

                // An empty or null path shares as plain text with no attachment.
                if (FILE_PATH == null || FILE_PATH.equals("")) {
                    intent.setType("text/plain"); // 纯文本
                }
                else {
                    File f = new File(FILE_PATH);
                    // Attaches only an existing regular file. Otherwise the intent is sent with no
                    // type or stream.
                    if (f != null && f.exists() && f.isFile()) {
                        intent.setType("image/jpg");
                        Uri u = isNougat() ? FileProvider.getUriForFile(context, context.getPackageName().concat(".fileprovider"), f) : Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, u);
                    }
                }
                // NEW_TASK lets a non-Activity context start the chooser, and the read grant lets
                // the chosen app open the FileProvider URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "智慧办公"));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });


    }
}
