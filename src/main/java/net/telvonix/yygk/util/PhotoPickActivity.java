/*
 * Gallery picker that shows every local image path from PhotoUtil in a grid. Its first cell is a
 * take-photo tile, and the user can select up to canChoose images. The chosen paths come back as
 * the "PHOTOES" string list with RESULT_OK. The header's right text shows the count as "确定(n/max)"
 * and is enabled only while at least one image is selected. Taking a photo returns immediately
 * with the selected gallery images plus the new photo's path. The camera output path survives
 * activity recreation through the saved-instance Bundle.
 */
package net.telvonix.yygk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 系统相册图片选择
 * 
 */
public class PhotoPickActivity extends Activity
{
    private HeaderLayout headerLayout;
    private GridView photoGridView;
    private PhotoPickAdapter pickAdapter;

    private int screenWidth;
    /**
     * Rebuilt from the entities' flags by countChosePicture just before returning. It is not kept
     * in sync while the user is selecting.
     */
    private List<String> selectedList = new ArrayList<String>();// 选中图片路径名列表
    private List<PhotoEntity> entities = new ArrayList<PhotoEntity>();

    /**
     * initView overwrites this from the CANCHOOSE extra; 4 only holds until then and is also the
     * fallback.
     */
    private int canChoose = 4;// 最多可选
    /**
     * Changed only by cell clicks and always equals the number of entities with isSelected set. It
     * gates both selecting and taking a photo.
     */
    private int hasChose = 0;// 已选个数
    /**
     * The file the camera writes to. The activity may be recreated while the camera app is open,
     * and onActivityResult still needs this path, which is why it is saved and restored.
     */
    private String path = "";
    private Activity mActivity = this;
    protected ProgressDialog progressDialog = null;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("path") != null)
        {
            path = savedInstanceState.getString("path");
        }
        setContentView(R.layout.photo_pick_activity);
        // The order matters. initScreen must run before cells are bound because getView sizes them
        // from screenWidth. initView must run before loadLocalImage because loading calls
        // pickAdapter.notifyDataSetChanged.
        initScreen();
        initView();
        loadLocalImage();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }


    private void initView()
    {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);

        headerLayout.showLeftBackButton();

        canChoose = getIntent().getIntExtra("CANCHOOSE", 4);
        headerLayout.setRightText("确定(0/" + canChoose + ")");
        // The button stays disabled until the first selection, so an empty list cannot be
        // confirmed.
        headerLayout.getRightTxtVew().setEnabled(false);
        headerLayout.setRightTextListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                countChosePicture();

                // The cast holds because selectedList is created as an ArrayList.
                intent.putStringArrayListExtra("PHOTOES", (ArrayList<String>) selectedList);// 传回选中照片

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        photoGridView = (GridView) findViewById(R.id.local_photo_grid);
        pickAdapter = new PhotoPickAdapter();
        photoGridView.setAdapter(pickAdapter);
    }


    private void initScreen()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }


    private void loadLocalImage()
    {
        showProgressDialog("正在加载...");
        // pathList is a static field on PhotoUtil, so it outlives this activity. It is cleared
        // here before loading and again in onDestroy.
        PhotoUtil.pathList.clear();// 防止再次进入时列表未清空，导致列表翻倍
        List<String> pathList = PhotoUtil.getAllImageFile();
        for (String path : pathList)
        {
            PhotoEntity photoEntity = new PhotoEntity(path);
            entities.add(photoEntity);
        }
        pickAdapter.notifyDataSetChanged();
        closeProgressDialog();
        System.out.println("图片总数为：" + pathList.size());
    }


    private void takePhoto()
    {
        try
        {
            // The path is built before launching so the camera writes to a known file. If anything
            // throws, the camera is simply not started and the picker stays open.
            path = PhotoUtil.getUserPicPath() + PhotoUtil.getPhotoFileName();
            File file = new File(path);
        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Request code 1 is the value onActivityResult checks.
            startActivityForResult(intent, 1);
        }catch (Exception e){
        }
    }


    private void parseUriToPath(Uri uri)
    {
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(uri, null, null, null, null);// 根据传入的uri查询路径
        if (cursor.moveToFirst())
        {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }// 重置路径
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture is ignored and leaves the picker open.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {
                // Selected gallery images come first, then the new photo. The take tile only
                // launches the camera while hasChose < canChoose, so the total never exceeds
                // canChoose; for example, 3 of 4 chosen plus the photo returns 4 paths.
                countChosePicture();
                selectedList.add(path);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("PHOTOES", (ArrayList<String>) selectedList);// 传回选中照片
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    private void countChosePicture()
    {
        // The list is cleared first so repeated calls do not duplicate paths.
        selectedList.clear();
        for (PhotoEntity entity : entities)
        {
            if (entity.isSelected)
            {
            	selectedList.add(entity.path);
            }
        }
    }


    protected void onDestroy()
    {
        super.onDestroy();
        System.out.println("activity destroyed");
        PhotoUtil.pathList.clear();
    }


    protected void showProgressDialog(String msg)
    {
        // An open dialog is reused. closeProgressDialog sets the field to null, so the next call
        // builds a fresh dialog.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }


    protected void closeProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * 图片实体类
     * 
     */
    class PhotoEntity
    {
        /**
         * Starts as false and is changed only by the cell click listener, always together with
         * hasChose.
         */
        public boolean isSelected;
        public String path;


        public PhotoEntity(String path)
        {
            this.path = path;
        }
    }


    class PhotoPickAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // One extra cell holds the take-photo tile at position 0, so grid position p shows
            // entities[p - 1]. With 10 images, getCount returns 11.
            return entities.size() + 1;
        }


        @Override
        public Object getItem(int position)
        {
            // The adapter reads entities directly, so no item object is exposed.
            return null;
        }


        @Override
        public long getItemId(int position)
        {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            // 重用convertView
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.photo_item_layout, null);
                holder.dotImg = (ImageView) convertView.findViewById(R.id.photo_dot);
                holder.iconImg = (ImageView) convertView.findViewById(R.id.photo_icon);
                holder.takeLayout = (LinearLayout) convertView.findViewById(R.id.photo_take);
                holder.pictureLayout = (FrameLayout) convertView.findViewById(R.id.photo_layout);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            android.view.ViewGroup.LayoutParams params = holder.takeLayout.getLayoutParams();
            // On a 1080-pixel-wide screen the height is 1080 / 3 - 10 = 350 pixels. The same
            // params object is then given to pictureLayout, so both layouts get that height.
            params.height = (screenWidth / 3) - 10;
            holder.takeLayout.setLayoutParams(params);
            holder.pictureLayout.setLayoutParams(params);

            // Recycled views may come from either kind of cell, so both visibilities are set on
            // every bind.
            holder.takeLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.pictureLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            if (position != 0)
            {
                final PhotoEntity entity = entities.get(position - 1);
                Utils.displayImageView("file://" + entity.path, holder.iconImg);
                // The dot is reset on every bind because a recycled view may still show another
                // entity's state.
                if (entity.isSelected)
                {
                    holder.dotImg.setImageResource(R.drawable.ena);
                }
                else
                {
                    holder.dotImg.setImageResource(R.drawable.enb);
                }
                // The listener is reattached on each bind so it refers to this position's entity
                // and holder, not those of the view's earlier position.
                holder.pictureLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (entity.isSelected)
                        {
                            holder.dotImg.setImageResource(R.drawable.enb);
                            entity.isSelected = !entity.isSelected;
                            hasChose--;
                        }
                        else
                        {
                            // An unselected image becomes selected only while below the limit;
                            // otherwise a toast is shown and nothing changes.
                            if (hasChose < canChoose)
                            {
                                holder.dotImg.setImageResource(R.drawable.ena);
                                entity.isSelected = !entity.isSelected;
                                hasChose++;
                            }
                            else
                            {
                                Utils.showCustomToast(mActivity, "最多只能选" + canChoose + "张图片");
                            }
                        }
                        // With 2 of 4 chosen the header reads "确定(2/4)" and is enabled. Dropping
                        // back to 0 disables it again.
                        headerLayout.setRightText("确定(" + hasChose + "/" + canChoose + ")");
                        headerLayout.getRightTxtVew().setEnabled(hasChose > 0);
                    }
                });
            }
            // This listener is attached on every cell, but takeLayout is GONE everywhere except
            // position 0, so only the first cell's tile can be clicked.
            holder.takeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (hasChose < canChoose)
                    {
                        takePhoto();
                    }
                    else
                    {
                        Utils.showCustomToast(mActivity, "最多只能选" + canChoose + "张图片");
                    }
                }
            });
            return convertView;
        }


        /**
         * Caches the four child views in the cell's tag so findViewById runs only once per
         * inflated cell.
         */
        class ViewHolder
        {
            public ImageView dotImg;
            public ImageView iconImg;
            public LinearLayout takeLayout;
            public FrameLayout pictureLayout;
        }
    }
}
