/*
 * Shows a dialog for one server file, then opens or downloads it. If a local copy exists, the
 * dialog offers Open and Redownload; otherwise it offers only Download. getLocalFile fixes a
 * single path, which the dialog check, the download and the opener all share. A download is
 * written to a temporary file beside the target, replaces the target only on success, and is then
 * opened. The existence check runs once when the dialog is built, so a file that appears or
 * vanishes while the dialog is showing does not change its buttons.
 */
package net.telvonix.yygk.ui.filemanager_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.util.FileUtil;
import net.telvonix.yygk.util.OpenFileHelper;

/**
 * 打开服务器上的一个文件：对话框显示文件名和大小，下载（App.downloadFileUrl）到本机后用其他应用打开；
 * 已下载过的直接打开。
 */
public class FileOpenUtil {

    /**
     * @param module 所属模块（eventdoc、tripdoc、hrreport、financialreport…），文件存到同名目录下
     * @param rights 权限配置，调用处都传 -100（不限）
     */
    public static void openFileDialog(final Context context, final FileEntity fileEntity, String module, int rights) {
        // All button listeners capture this one File, so Open, Download and Redownload always act
        // on the same path.
        final File target = getLocalFile(context, fileEntity, module);
        String size = getSizeText(fileEntity.filesize);
        // When getSizeText returns an empty string, the message is empty and the dialog shows only
        // the title and buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(fileEntity.filename)
                .setMessage(TextUtils.isEmpty(size) ? "" : "大小：" + size)
                .setNegativeButton("取消", null);
        // An existing copy gets Open plus Redownload in the neutral slot; a missing one gets only
        // Download.
        if (target.exists()) {
            builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OpenFileHelper.openFile(target, context);
                }
            });
            builder.setNeutralButton("重新下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(context, fileEntity, target);
                }
            });
        } else {
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(context, fileEntity, target);
                }
            });
        }
        builder.show();
    }

    /**
     * 本地保存位置：应用外部文件目录（没有时用内部目录）/module/文件名
     */
    public static File getLocalFile(Context context, FileEntity fileEntity, String module) {
        // getExternalFilesDir can return null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, module);
        // Creates the module folder on first use so the returned File points inside it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Uses fileno as the name when filename is null.
        String name = fileEntity.filename == null ? fileEntity.fileno : fileEntity.filename;
        String ext = fileEntity.fileext;
        if (!TextUtils.isEmpty(ext)) {
            // Adds the extension only if the name does not already end with it, ignoring case.
            // Example: fileext "pdf" and filename "report" give ".pdf" and "report.pdf", while
            // "Report.PDF" is left unchanged.
            ext = ext.startsWith(".") ? ext : "." + ext;
            if (!name.toLowerCase().endsWith(ext.toLowerCase())) {
                name = name + ext;
            }
        }
        return new File(dir, name);
    }

    /**
     * 大小是字节数时换算成 KB/MB，已是文字（如 "1.2MB"）时原样显示
     */
    private static String getSizeText(String filesize) {
        if (TextUtils.isEmpty(filesize)) {
            return "";
        }
        try {
            // A pure byte count such as "2048" is parsed, after trim removes surrounding spaces,
            // and formatted by FileUtil.getSize. Text such as "1.2MB" throws NumberFormatException
            // and is shown as given.
            return FileUtil.getSize(Long.parseLong(filesize.trim()));
        } catch (NumberFormatException e) {
            return filesize;
        }
    }

    private static void download(final Context context, FileEntity fileEntity, final File target) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载" + fileEntity.filename);
        // Not cancelable, so the user cannot hide the dialog while the callbacks are still
        // updating and dismissing it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Downloads go to "<target>.tmp" so an interrupted transfer never replaces a good existing
        // copy. Any stale temp file from an earlier attempt is removed first.
        final File temp = new File(target.getAbsolutePath() + ".tmp");
        if (temp.exists()) {
            temp.delete();
        }
        // Resume and auto-rename are both off, so each download starts fresh at exactly the temp
        // path.
        new HttpUtils().download(App.ctx.downloadFileUrl(fileEntity.fileno), temp.getAbsolutePath(), false, false,
                new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // A non-positive total means the length is unknown, and skipping it avoids
                        // dividing by zero. The long multiply comes first, so current 512 of total
                        // 2048 gives 51200 / 2048 = 25.
                        if (total > 0) {
                            progressDialog.setProgress((int) (current * 100 / total));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        progressDialog.dismiss();
                        // The old copy is removed first so the temp file can take over its name.
                        if (target.exists()) {
                            target.delete();
                        }
                        temp.renameTo(target);
                        OpenFileHelper.openFile(target, context);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        progressDialog.dismiss();
                        // Only the partial temp file is removed; an existing target stays in
                        // place.
                        temp.delete();
                        Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
