/*
 * Lists the attachments of one news item, fetched by id from the "noteattlist" endpoint, and opens
 * a tapped attachment in the file viewer screen. onCreate reads the "nid" and "ntitle" extras,
 * sets up the header and list, then requests the list. The success callback parses each JSON item
 * into a FileEntity, replaces rows, and binds a new adapter over that same list. Because the click
 * handler indexes rows directly, rows and the adapter's list must stay the same object. The
 * destroyed flag stops the callbacks from touching the screen after onDestroy.
 */
package net.telvonix.yygk.ui.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.chat.FileCheck;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.FileExtUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFunjianActivity extends Activity {
    private ListView listView;
    private HeaderLayout mHeaderLayout;
    private ArrayList<FileEntity> rows = new ArrayList<FileEntity>();
    private NewsFunjianListAdapter adapter;
    private App app;
    private ProgressDialog progressDialog;
    private String id="";
    private String title="";
    private Toast myToast = null;
    /**
     * Set in onDestroy and checked first in both request callbacks, because the HTTP reply can
     * arrive after the screen is gone.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_fujian_layout);

        app = (App) getApplication();

        Intent intent=getIntent();
        id=intent.getStringExtra("nid");
        title=intent.getStringExtra("ntitle");

        initView();

        initProgress();

        getFujian();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void initView(){
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("附件列表");

        listView= (ListView) findViewById(R.id.newsfujian_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("listView","ItemClick");
                // This list has no header rows, so the position maps directly onto rows.
                FileEntity fileEntity=rows.get(position);
                openFujian(fileEntity);

            }
        });

    }

    private void initListView(List<FileEntity> rows) {
       adapter=new NewsFunjianListAdapter(rows);
       listView.setAdapter(adapter);
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取文件...");
    }

    private void openFujian(FileEntity file) {
        Intent intent = new Intent(NewsFunjianActivity.this, FileCheck.class);
        // Sends the attachment's document id as "docStr" and its name as "filename", together with
        // the fixed service name "ShowFileContent".
        intent.putExtra("serviceStr", "ShowFileContent");
        intent.putExtra("docStr", file.fileno);
        intent.putExtra("filename", file.filename);
        startActivity(intent);
    }

    private  void getFujian(){
        progressDialog.show();
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("tid",id);
        Log.e("tid",id);
        // The note id is sent as "tid", the same parameter name the detail screen uses.
        String tempUrl = app.getUrl("noteattlist");
        Log.e("tempUrl",tempUrl);

        httpUtils.send(HttpRequest.HttpMethod.POST,app.getUrl("noteattlist"),params,new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Returning before any view or dialog work avoids touching a destroyed screen.
                if (destroyed) return;

                String result=responseInfo.result;
                Log.e("result",result);
                try{
                    // Only this constructor can throw here, because the parser catches its own
                    // errors; a bad reply therefore leaves the previous rows and adapter in place.
                    JSONObject obj=new JSONObject(result);

                    rows.clear();

                    // The parsed list replaces rows and is handed to a new adapter, so click
                    // positions and displayed rows refer to one list.
                    rows = parseJsonToFujianList(obj);

                    initListView(rows);
                } catch (JSONException e) {
                    Log.e("try reslut", "error");
                    e.printStackTrace();
                    myToast=Toast.makeText(NewsFunjianActivity.this,"获取文件失败",Toast.LENGTH_SHORT);
                    myToast.show();
                }
                // Runs after a successful parse and after a JSON error alike, so the spinner is
                // closed in both cases.
                progressDialog.dismiss();


            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (destroyed) return;
                progressDialog.dismiss();
                myToast=Toast.makeText(NewsFunjianActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();

            }
        }

        );

    }

    /**
     * Reads docId, title, fileTyp, docSize and fstusr_dtm from each entry of "item" and marks
     * every entry as type "file". A missing array yields an empty list, and an error midway keeps
     * the entries parsed before it.
     */
    public ArrayList<FileEntity> parseJsonToFujianList(JSONObject obj) {

        ArrayList<FileEntity> list = new ArrayList<FileEntity>();

        try {
            JSONArray items = obj.getJSONArray("item");

            for (int i = 0; i < items.length(); i++) {
                JSONObject tempobj = items.getJSONObject(i);

                FileEntity fileEntity = new FileEntity();
                fileEntity.fileno= tempobj.getString("docId");
                fileEntity.filename = tempobj.getString("title");
                fileEntity.filetype = "file";
                fileEntity.fileext =  tempobj.getString("fileTyp");
                fileEntity.filesize =  tempobj.getString("docSize");
                fileEntity.modifytime =  tempobj.getString("fstusr_dtm");
                list.add(fileEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Inner adapter that uses the activity's layout inflater and resources to draw one file row
     * per attachment.
     */
    class NewsFunjianListAdapter extends BaseAdapter {
        private List<FileEntity> list;

        public NewsFunjianListAdapter(List<FileEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A view is inflated and its children are cached in a ViewHolder tag only when no
            // recycled view is offered; recycled views reuse that tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.file_item, null);
                viewHolder = new ViewHolder();
                viewHolder.file_image = (ImageView) convertView.findViewById(R.id.file_image);
                viewHolder.folder_open_image = (TextView) convertView.findViewById(R.id.folder_open_image);
                viewHolder.file_shared = (TextView) convertView.findViewById(R.id.file_shared);

                viewHolder.folder_layout = (RelativeLayout) convertView.findViewById(R.id.folder_layout);
                viewHolder.folder_name = (TextView) convertView.findViewById(R.id.folder_name);
                viewHolder.folder_new_tip = (TextView) convertView.findViewById(R.id.folder_new_tip);
                viewHolder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
                viewHolder.file_name = (TextView) convertView.findViewById(R.id.file_name);
                viewHolder.file_modify_time = (TextView) convertView.findViewById(R.id.file_modify_time);
                viewHolder.file_size = (TextView) convertView.findViewById(R.id.file_size);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FileEntity entity = list.get(position);

            //---FILE-LAYOUT START-----//
            viewHolder.file_layout.setVisibility(View.VISIBLE);
            viewHolder.file_name.setText(entity.filename);
            viewHolder.file_modify_time.setText(entity.modifytime);
            viewHolder.file_size.setText(entity.filesize);
            // getExtIcon turns the extension string into a drawable resource id, which is loaded
            // as the row icon.
            viewHolder.file_image.setImageDrawable(getResources().getDrawable(FileExtUtil.getExtIcon(entity.fileext)));
            viewHolder.folder_open_image.setVisibility(View.GONE);
            viewHolder.file_shared.setVisibility(View.GONE);
            //---FILE-LAYOUT END-----//

            return convertView;
        }

        /**
         * Holds lookups for every view in file_item, including folder views that this adapter
         * leaves untouched.
         */
        private class ViewHolder {
            public RelativeLayout folder_layout;
            public LinearLayout file_layout;

            public TextView folder_name;
            public TextView folder_new_tip;

            public ImageView file_image;
            public TextView file_name;
            public TextView file_modify_time;
            public TextView file_size;
            public TextView file_shared;
            public TextView folder_open_image;
        }
    }


}
