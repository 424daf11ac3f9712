/*
 * Shows a list of FileEntity attachments in a GridView as square tiles, one per entry, each with a
 * type icon and an optional file name. setList replaces the data and rebuilds a parallel list of
 * PhotoModel objects from each entry's download URL, and onClick hands that list to the photo
 * preview screen. getView tags each icon with its URL, its position and, for image extensions, an
 * image marker. onClick reads those tags to choose between previewing photos and opening the file
 * through FileOpenUtil. Images load asynchronously through Universal Image Loader with memory and
 * disk caching.
 */
package net.telvonix.yygk.ui.workshow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.util.FileExtUtil;

/**
 * 类说明：附件
 */
public class AttachmentAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Starts empty so getCount returns 0 before setList is called.
     */
    private List<FileEntity> data = new ArrayList<>();
    private Context context;
    private App app;
    private DisplayImageOptions options;
    /**
     * Side length in pixels of each square icon; by default a quarter of the screen width, e.g. a
     * 1080 px wide screen gives 270.
     */
    private int itemWidth = 0;
    private boolean visi_filename = true;   //是否显示文件名

    /**
     * One PhotoModel per entry of data, in the same order, so one grid position indexes both
     * lists; rebuilt by convertToModel.
     */
    private List<PhotoModel> models = new ArrayList<>();
    private GridView listView;

    public AttachmentAdapter(Context context, GridView listView) {
        this.context = context;
        this.listView = listView;
        app = (App) context.getApplicationContext();
        int swidth = app.getResources().getDisplayMetrics().widthPixels;
        itemWidth = swidth / 4;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Lets the caller hide file names and choose the tile size; the quarter-width itemWidth from
     * the other constructor is overwritten.
     */
    public AttachmentAdapter(Context context, GridView listView, boolean visi_filename, int itemWidth) {
        this(context, listView);
        this.visi_filename = visi_filename;
        this.itemWidth = itemWidth;

    }

    /**
     * The list is stored by reference. models is rebuilt before notifyDataSetChanged so that
     * clicks after the redraw see a matching preview list.
     */
    public void setList(ArrayList<FileEntity> data) {
        this.data = data;
        convertToModel();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FileEntity getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_layout2, null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.eventsurvey_item_icon);
        TextView iconTextView = (TextView) view.findViewById(R.id.eventsurvey_item_name);
        View line = view.findViewById(R.id.line);

        // The adapter itself is the single listener for every tile; the tags set below carry the
        // per-row data that onClick needs.
        iconImageView.setOnClickListener(this);

        // The cast assumes the icon sits in a RelativeLayout. Width and height both take
        // itemWidth, which makes the tile square.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
        layoutParams.height = itemWidth;
        layoutParams.width = itemWidth;
        iconImageView.setLayoutParams(layoutParams);

        String imgurl = app.downloadFileUrl(data.get(position).fileno);
        // The untagged slot holds the download URL, and the slot keyed by the icon's id holds the
        // row position that onClick reads back.
        iconImageView.setTag(imgurl);
        iconImageView.setTag(R.id.eventsurvey_item_icon, position);

        String extStr = data.get(position).fileext;

        // The type icon is shown first; for images the loader later replaces it with the real
        // picture.
        iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(extStr)));
        // A file named exactly card.jpg gets an empty caption; any other name is shown as given.
        if (!"card.jpg".equals(data.get(position).filename)) {
            iconTextView.setText(data.get(position).filename);
        } else iconTextView.setText(null);
        iconTextView.setVisibility(visi_filename ? View.VISIBLE : View.GONE);

        // Lowercasing lets forms such as JPG or .PNG match; fileext must be non-null here.
        extStr = extStr.toLowerCase();
        // Image extensions match with or without a leading dot, e.g. "png" and ".png" both count.
        if ("jpg".equals(extStr) || ".jpg".equals(extStr)
                || "png".equals(extStr) || ".png".equals(extStr)
                || "jpeg".equals(extStr) || ".jpeg".equals(extStr)
                || "bmp".equals(extStr) || ".bmp".equals(extStr)
                || "tif".equals(extStr) || ".tif".equals(extStr)) {
            // Any non-null value under the R.id.line key marks the tile as an image; onClick tests
            // only for its presence.
            iconImageView.setTag(R.id.line, "p");
            ImageLoader.getInstance().displayImage(imgurl, iconImageView, options, null);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        // The position comes from the tag set in getView; unboxing it fails on a view that getView
        // did not tag.
        int position = (Integer) v.getTag(R.id.eventsurvey_item_icon);
        Object tagstr = v.getTag(R.id.line);
        if (tagstr != null) {
            Bundle bundle = new Bundle();
            // The whole models list is passed, including non-image entries, so the preview
            // position lines up with the grid position. The Serializable cast relies on models
            // being an ArrayList.
            bundle.putSerializable("photos", (Serializable) models);
            bundle.putInt("position", position);
            CommonUtils.launchActivity(context, PhotoPreviewActivity.class, bundle);
        } else {
            // Tiles without the image marker go to FileOpenUtil along with the entity itself.
            FileOpenUtil.openFileDialog(context, data.get(position), "tripdoc", -100);
        }
    }


    /**
     * 显示图片
     */
    private void showImageDialog(String url) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_FullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_news_image_view, null);
        dialog.setContentView(view);
        ImageView dialogImageView = (ImageView) view.findViewById(R.id.imageView);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("abc ontouchlistener");
                dialog.dismiss();
                return true;
            }
        });

        ImageLoader.getInstance().displayImage(url, dialogImageView, options, null);
        dialog.show();
    }


    /**
     * models is cleared and refilled only when data is non-null; with null data the previous
     * models remain.
     */
    private void convertToModel() {
        if (data != null) {
            models.clear();
            for (FileEntity entityData : data) {
                PhotoModel photo = new PhotoModel(app.downloadFileUrl(entityData.fileno));
                models.add(photo);
            }
        }

    }
}
