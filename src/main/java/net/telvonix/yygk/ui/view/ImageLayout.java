/*
 * Shows a grid of picked photos and server-stored files, lets the user add or remove them, and
 * uploads the result. All entries live in one list, paths, which the ImageLayoutAdapter shares.
 * Plain strings are local file paths, and strings with a "fileno:" prefix refer to files already
 * on the server. The status of each server file (0 kept, 2 removed) is tracked in netFileControl.
 * The host activity must call init before takePoto can open the photo picker, and must forward its
 * onActivityResult here so picked photos are appended. Uploading runs in two steps, server-file
 * references first and local files second, with a retry dialog after a failure.
 */
package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.evnet.EventCreateSurveyAdapter2;
import net.telvonix.yygk.ui.workshow.AttachmentAdapter;
import net.telvonix.yygk.util.FileExtUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.NetRequestUtil;
import net.telvonix.yygk.util.PhotoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义方式选取并显示图片
 */
public class ImageLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult; the host forwards results carrying this code
     * to onActivityResult.
     */
    public static final int REQUEST_IMAGE = 0xffff;
    private Context context;

    private LinearLayout rootView;
    private RelativeLayout image_layout_lnr;
    private ImageView take_photo;
    private GridView grid_photo;

    private ImageLayoutAdapter adapter;
    /**
     * Keys are full "fileno:" path strings. Values are "0" for a server file still shown and "2"
     * for one removed by the adapter's plain delete. getNetfileForUpload sends these statuses, and
     * a key stays here after its path leaves the list.
     */
    private HashMap<String,String> netFileControl = new HashMap<>();
    /**
     * Backing list for the grid. The adapter holds the same list object, so edits from either side
     * are seen by both until setPaths swaps in another list.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<EventSurveyEntity> docs=new ArrayList<>();
    /**
     * Maximum number of pictures; takePoto asks the picker only for the remaining slots.
     */
    private int limit = 8;
    /**
     * Host that starts the picker and receives its result; null until one of the init overloads
     * runs.
     */
    private Activity activity;
    private boolean hasDeleteImageInterface;

    public ImageLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated, so the child views and the adapter stay null
        // there.
        if (!isInEditMode()) {
            // Inflated without a parent, then added as the single child of this layout.
            rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.image_layout, null);
            image_layout_lnr = (RelativeLayout) rootView.findViewById(R.id.image_layout_lnr);
            take_photo = (ImageView) rootView.findViewById(R.id.take_photo);
            take_photo.setOnClickListener(this);
            grid_photo = (GridView) rootView.findViewById(R.id.grid_photo);
            // The adapter gets the same paths list this class edits, so calling
            // notifyDataSetChanged after each edit is enough to refresh the grid.
            adapter = new ImageLayoutAdapter(context, paths, docs);
            grid_photo.setAdapter(adapter);
            this.addView(rootView);
        }
    }

    public void setTitleVisible(boolean visible) {
        image_layout_lnr.setVisibility(visible ? VISIBLE : GONE);
    }


    /**
     * When enabled, the adapter's delete button calls back here instead of removing the item
     * itself, so server files get a confirmation and a server call. In this mode netFileControl is
     * not updated.
     */
    public void setDeleteImageInterface(boolean hasDeleteImageInterface) {
        this.hasDeleteImageInterface = hasDeleteImageInterface;
        adapter.setDeleteImageInterfaceListener(hasDeleteImageInterface,new ImageLayoutAdapter.OnDeleteServiceImageListener(){
            @Override
            public void onDeleteServiceImage(final int position) {
                // Local paths are dropped at once; "fileno:" entries need a confirmed server
                // delete.
                if(!paths.get(position).contains("fileno:"))
                {
                    paths.remove(position);
                    adapter.notifyDataSetChanged();
                }
                else{
                    new AlertDialog.Builder(context)
                            .setMessage("是否删除已上传的图片，此操作不可逆")
                            .setNegativeButton("取消",null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteServiceImage(position);
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Deletes one server file immediately rather than at upload time. The id is sent as a
     * one-element JSON array, e.g. "fileno:42" becomes docIds [{"fileno":"42"}].
     */
    private void deleteServiceImage(final int position) {
        final String path = paths.get(position);
        String docIds = path.replace("fileno:","");
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileno",docIds);
            jsonArray.put(jsonObject);
            docIds = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("docIds",docIds);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("mobileDeleteFileService",Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("","----ImageLayout 删除图片成功");
                // Removed by value, not by the captured position, so the right entry goes even if
                // the list changed while the request ran.
                paths.remove(path);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the entry stays in the list and only a log line is written.
                Log.e("","----ImageLayout 删除图片失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        takePoto();
    }

    public void takePoto() {
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        // Example: with limit 8 and 3 entries already in paths, the picker may return at most 5
        // photos.
        intent.putExtra("limit", limit - paths.size());
        // Without a prior init call, no picker is opened.
        if (activity != null)
            activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Same as init(Activity), and also hides or shows the delete button on every item.
     */
    public void init(Activity activity, boolean hideDeleteBtn) {
        this.activity = activity;
        adapter.hideDeleteBtn(hideDeleteBtn);
    }

    public void setImageLimit(int limit) {
        this.limit = limit;
    }

    public ArrayList<String> getImagePaths() {
        return paths;
    }

    public void addPicturePath(String path) {
        if (path != null) {
            paths.add(path);
            adapter.notifyDataSetChanged();
        }
    }

    public void addPics(ArrayList<String> path) {
        if (path != null) {
            paths.addAll(path);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the grid's adapter with an EventCreateSurveyAdapter2 showing docs, so the grid no
     * longer shows paths. docs is appended to and never cleared, so repeated calls accumulate
     * entries.
     */
    public void setDocs(List<EventSurveyEntity> list){
        if (list!=null){
            docs.addAll(list);
        }
        EventCreateSurveyAdapter2 adapter = new EventCreateSurveyAdapter2(context,grid_photo);
        adapter.setList(docs);
        grid_photo.setAdapter(adapter);
    }

    /**
     * Shows the given entities as attachments through a new AttachmentAdapter, which also replaces
     * the image adapter; list must not be null, since it is iterated directly.
     */
    public void setImages(List<EventSurveyEntity> list){
        ArrayList<FileEntity> arrayList = new ArrayList<>();
        for (EventSurveyEntity temp : list){
            arrayList.add(temp.toFileEntity());
        }
        AttachmentAdapter adapter = new AttachmentAdapter(context,grid_photo);
        adapter.setList(arrayList);
        grid_photo.setAdapter(adapter);
    }

    public void setEditable(boolean enable) {
        if (enable) {
            take_photo.setVisibility(VISIBLE);
        } else {
            take_photo.setVisibility(GONE);
        }
    }

    /**
     * Adopts the caller's list object itself as the backing list for both this view and the
     * adapter, then records every "fileno:" entry as kept. A null argument leaves everything
     * unchanged.
     */
    public void setPaths(ArrayList<String> paths){
        if(paths != null){
            this.paths = paths;
            adapter.setPaths(paths);
            setNetfileMap();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns each entity into a "fileno:" entry, e.g. fileno 42 becomes "fileno:42", and shows them
     * as the grid's contents.
     */
    public void setPathsOfNetFile(ArrayList<EventSurveyEntity> paths){
        ArrayList<String> newpath = new ArrayList<>();
        for (EventSurveyEntity temp : paths){
            newpath.add("fileno:"+temp.fileno);
        }
        setPaths(newpath);
    }

    /**
     * Marks every server entry currently in paths as "0" (kept), overwriting any earlier status,
     * and hands the map to the adapter. From then on the adapter shares the map and writes "2"
     * into it when such an entry is deleted.
     */
    public void setNetfileMap(){
        for (String temp : paths){
            if(temp.contains("fileno:")){
                netFileControl.put(temp,"0");
            }
        }
        adapter.setNetfileControl(netFileControl);
    }

    /**
     * Appends the original path of each picked photo, skipping paths already present, so picking
     * the same photo twice shows it once. Results for other request codes, or from a cancelled
     * picker, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                if (data != null) {
                    ArrayList<PhotoModel> temp = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
                    for(PhotoModel photoModel : temp){
                        if(paths.contains(photoModel.getOriginalPath())){
                            continue;
                        }else {
                            paths.add(photoModel.getOriginalPath());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Posts every entry of paths as parts file0, file1 and so on, together with user id, record
     * key and table name, and passes the raw server reply to listener. Entries are sent as given,
     * with no "fileno:" filtering or resizing.
     */
    public void upLoadImage(final String userId, final String pkValue, String tabNam, final UploadResultListener listener) {
        final ArrayList<String> compressPaths = paths;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("keyNo", pkValue);
        params.addBodyParameter("tabNam", tabNam);
        for (int i = 0; i < compressPaths.size(); i++) {
            params.addBodyParameter("file" + i, new File(compressPaths.get(i)));
        }
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                listener.onResult(result);
            }
        }.postServlet("MobileFileUploadServlet", params, true);
    }

    /**
     * Uploads the given paths as repeated "upfile" parts of a multipart body, with user id,
     * organisation number, table name and record key as text parts, and hands the reply to
     * listener.
     */
    public void upLoadImage(final String userId, String pkValue, String tabNam, List<String> compressPaths, final UploadResultListener listener) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < compressPaths.size(); i++) {
            params.addBodyParameter("file" + i, new File(compressPaths.get(i)));
        }
        MultipartEntity multipartEntity = new MultipartEntity();
        // 参数名，值
        for (String path : compressPaths) {
            File bitmap = new File(path);
            // Files that FileExtUtil accepts as compressible photos are replaced by the copy
            // PhotoUtil.reviseAndCopyBitmap returns; other files are sent unchanged.
            if (FileExtUtil.isCanCompressPhotoFile(path)) {
                bitmap = PhotoUtil.reviseAndCopyBitmap(path);
            }
            multipartEntity.addPart("upfile", new FileBody(bitmap));
        }
        // If a text part cannot be encoded, the exception is only printed and the request goes out
        // without the remaining text parts.
        try {
            multipartEntity.addPart("userid", new StringBody(userId));
            multipartEntity.addPart("orgno", new StringBody(App.ctx.getOrgNo()));
            multipartEntity.addPart("tabNam", new StringBody(tabNam));
            multipartEntity.addPart("keyNo", new StringBody(pkValue));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setBodyEntity(multipartEntity);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                listener.onResult(result);
            }
        }.postServlet("mobileUploadFileServlet?type=2", params, true);
    }

    public interface UploadResultListener {
        public void onResult(String response);
    }

    /**
     * Entry point of the two-step upload. Server-file references in paths and docpaths are sent
     * first, then local files. listener receives onSuccess, or onCancel if the user declines a
     * retry.
     */
    public void upLoadImage(String pkValue, String tabNam, ArrayList<String> docpaths,UploadResult listener){
        uploadNetFile(pkValue, tabNam, docpaths, listener);
    }

    /** 先提交服务器文件，再上传本地文件
     */
    private void uploadNetFile(final String pkValue, final String tabNam, final ArrayList<String> docpaths, final UploadResult listener) {
        // Server references come from both the grid and the extra docpaths list.
        ArrayList<String> netfiles = splitFiles(paths, true);
        netfiles.addAll(splitFiles(docpaths, true));
        // Server files the user deleted (marked "2") are still sent, so the server drops them.
        if (netfiles.size() == 0 && !netFileControl.containsValue("2")) {
            // With no references and no deletions there is nothing to tell the server, so the
            // local step starts directly.
            uploadLocalFile(pkValue,tabNam,docpaths,listener);
        } else {
            // Ten-minute timeout for this request.
            HttpUtils httpUtils = new HttpUtils(10 * 60 * 1000);
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("table",tabNam);
            params.addBodyParameter("pkvalue",pkValue);
            params.addBodyParameter("filenos",getNetfileForUpload(netfiles));
            HttpRequestLog.e("request",App.ctx.getUrl("uploadServerFile"),params);
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("uploadServerFile"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("result", "response = " + responseInfo.result);
                    // A reply counts as successful if it contains the text "success" anywhere.
                    if (responseInfo.result.contains("success")) {
                        uploadLocalFile(pkValue,tabNam,docpaths,listener);
                    } else {
                        // A rejected or failed server-file step is retried from this same step,
                        // with netfilefail true.
                        ImageUploadDialog(pkValue,tabNam,docpaths,listener,true);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    ImageUploadDialog(pkValue,tabNam,docpaths,listener,true);
                }
            });
        }
    }


    private void uploadLocalFile(final String pkValue, final String tabNam, final ArrayList<String> docpaths, final UploadResult listener) {
        final ArrayList<String> localFiles =splitFiles(paths,false);
        localFiles.addAll(splitFiles(docpaths, false));
        // With no local files the listener gets a success reply built here, so a record with only
        // server files completes without a second request.
        if (localFiles.size()==0){
            listener.onSuccess("{\"result\":\"success\"}");
        }else {
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("keyNo", pkValue);
            params.addBodyParameter("tabNam", tabNam);
            for (int i = 0; i < localFiles.size(); i++) {
                // Each local file is sent as the copy PhotoUtil.reviseAndCopyBitmap returns, under
                // parts file0, file1 and so on.
                params.addBodyParameter("file" + i,
                        PhotoUtil.reviseAndCopyBitmap(localFiles.get(i)));
            }
            HttpUtils utils = new HttpUtils(60000);
            utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath()
                    + "MobileFileUploadServlet", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(App.ctx, "网络连接错误", Toast.LENGTH_SHORT).show();
                            // A network failure retries only the local step, while a reply without
                            // "success" below restarts from the server-file step.
                            ImageUploadDialog(pkValue,tabNam,docpaths,listener,false);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            System.out.println("result == " + arg0.result);
                            if (arg0.result.contains("success")) {
                                listener.onSuccess(arg0.result);
                            } else {
                                ImageUploadDialog(pkValue,tabNam,docpaths,listener,true);
                            }
                        }
                    });
        }
    }

    public interface UploadResult {
        public void onSuccess(String responseInfo);

        public void onCancel();
    }

    /**
     * 上传失败时询问是否重新上传
     */
    private void ImageUploadDialog(final String pkValue, final String tabNam, final ArrayList<String> docpaths, final UploadResult listener, final boolean netfilefail) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("附件上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining ends the upload and reports onCancel; a server-file step that already
                // succeeded is not undone.
                listener.onCancel();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // netfilefail decides where a retry restarts: true repeats the whole sequence from
                // uploadNetFile, false repeats only uploadLocalFile.
                if (netfilefail){
                    uploadNetFile(pkValue,tabNam,docpaths,listener);
                }else {
                    uploadLocalFile(pkValue,tabNam,docpaths,listener);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Partitions a list by the "fileno:" marker, keeping order: netfile true keeps server
     * references and false keeps local paths. A null list yields an empty list.
     */
    public ArrayList<String> splitFiles(ArrayList<String> paths,boolean netfile){
        ArrayList<String> arrayList = new ArrayList<>();
        if(paths != null){
            for (String temp : paths){
                if(netfile && temp.contains("fileno:")){
                    arrayList.add(temp);
                }else if(!netfile && !temp.contains("fileno:")){
                    arrayList.add(temp);
                }
            }
        }
        return arrayList;
    }

    //组装json
    private String getNetfileForUpload(ArrayList<String> files){
        // Works on a clone, so entries can be ticked off without touching the shared map.
        HashMap<String,String> temp = (HashMap<String, String>) netFileControl.clone();
        String re = "";
        JSONArray jsonArray = null;
        // Each reference passed in gets its recorded status, or "1" if the map lacks it, for
        // example a docpaths reference not also listed in paths.
        for(int i=0;i<files.size();i++){
            if(jsonArray == null){
                jsonArray = new JSONArray();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileno",files.get(i).replace("fileno:",""));
                if(temp.containsKey(files.get(i))){
                    jsonObject.put("status",temp.get(files.get(i)));
                    temp.remove(files.get(i));
                }else {
                    jsonObject.put("status","1");
                }
                jsonArray.put(jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Keys left over belong to tracked files no longer in the lists, such as entries marked
        // "2" after a delete. They are appended in HashMap iteration order.
        if(temp.size()>0){
            if(jsonArray == null){
                jsonArray = new JSONArray();
            }
            Set<Map.Entry<String,String>> set = temp.entrySet();
            for(Iterator<Map.Entry<String,String>> it = set.iterator();it.hasNext();){
                Map.Entry<String,String> entry = it.next();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fileno",entry.getKey().replace("fileno:",""));
                    jsonObject.put("status",entry.getValue());
                    jsonArray.put(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Example: paths ["fileno:A","fileno:B"], docpaths ["fileno:D"] and map {A:0, B:0, C:2}
        // give [{A,0},{B,0},{D,1},{C,2}], with the "fileno:" prefix stripped from each key. With
        // nothing to send, the result is an empty string.
        if(jsonArray!=null){
            re = jsonArray.toString();
        }
        return re;
    }
}
