/*
 * Uploads the image path lists held by a list of upload parameters one after another through
 * ImageLayout, with a progress dialog, and reports the outcome through a single click listener.
 * The private upload(pos) walks the list by index, and it starts the next entry only from the
 * previous entry's result callback, so the uploads run strictly in order. Each successful entry is
 * marked, so a retry skips it. When every entry is done the listener gets a new non-null TextView.
 * When an upload fails the user is asked whether to retry: "yes" restarts from index 0, and "no"
 * calls the listener with null.
 */
package net.telvonix.yygk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.base.App;

public class ImageLayoutUploadUtil {
    private List<UploadParam> params;
    private CustomProgressDialog progressDialog;
    private View.OnClickListener listener;
    private ImageLayout imageLayout;
    private Context context;

    public ImageLayoutUploadUtil(Context context, List<UploadParam> params,
                                 ImageLayout imageLayout, View.OnClickListener listener) {
        this.context = context;
        this.params = params;
        this.imageLayout = imageLayout;
        this.listener = listener;
        progressDialog = new CustomProgressDialog(context);
    }

    /**
     * 开始上传图片，上传失败时停止并提示是否重新上传
     */
    public void upload() {
        upload(0);
    }

    /**
     * Recursive step over params; pos is the index of the entry to handle next. The dialog is
     * shown only at pos 0, which covers both the first call and each retry through upload().
     */
    private void upload(final int pos) {
        if (pos == 0)
            progressDialog.show("正在上传图片...");
        // With an empty params list the dialog is shown and dismissed at once, and completion is
        // reported straight away.
        if (pos == params.size()) {
            progressDialog.dismiss();
            listener.onClick(new TextView(context));//全部上传完成时传入非空视图
        } else {
            final UploadParam param = params.get(pos);
            // Null entries, entries already marked as uploaded and entries with no paths are
            // skipped. For example, with three entries where the second is already uploaded, the
            // first finishes, then the second is passed over and the third starts.
            if (param != null && !param.isUpload && param.paths.size() != 0) {
                imageLayout.upLoadImage(App.ctx.getUserId_2(), param.pkValue,
                        param.tblNam, param.paths, new ImageLayout.UploadResultListener() {
                            @Override
                            public void onResult(String result) {
                                // Any result containing "success" anywhere counts as success; a
                                // null result counts as failure.
                                if (result != null && result.contains("success")) {
                                    // Marking before moving on is what lets a retry after a later
                                    // failure skip this entry.
                                    param.isUpload = true;
                                    upload(pos + 1);
                                } else {
                                    progressDialog.dismiss();
                                    ImageUploadDialog();
                                }
                            }
                        });
            } else
                upload(pos + 1);
        }
    }

    private void ImageUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // A null view here is what tells the caller the upload ended unfinished,
                        // unlike the non-null view passed on completion.
                        listener.onClick(null);
                    }
                });
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The retry restarts at index 0, but entries already marked isUpload are
                        // skipped, so only the failed entry and those after it are uploaded again.
                        upload();
                    }
                });
        builder.create().show();
    }

    public static class UploadParam {
        public List<String> paths;
        /**
         * 表主键
         */
        public String pkValue;
        /**
         * 表名
         */
        public String tblNam;

        /**
         * Set to true by upload once this entry's images are accepted; it stays true for later
         * retries on the same list.
         */
        public boolean isUpload = false;
    }
}
