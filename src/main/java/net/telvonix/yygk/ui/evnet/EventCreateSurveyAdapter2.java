/*
 * Read-only grid of an event's survey files. Each cell shows an icon chosen by extension and the
 * file name, and image extensions also load the picture itself from the file's download URL with
 * Universal Image Loader. Cell data reaches the shared onClick through view tags: the default tag
 * holds the URL, crm_grid_position the index, and crm_grid_isimage is set only on image cells.
 * Tapping an image opens a full-screen zoomable dialog; tapping any other file hands its entity to
 * FileOpenUtil.openFileDialog.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.util.FileExtUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

/*
 * 活动中的问卷调查适配器
 */
public class EventCreateSurveyAdapter2 extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private App app;
    private List<EventSurveyEntity> data = new ArrayList<>();
    private int itemWidth = 0;
    private GridView listView;
    private DisplayImageOptions options;

    public EventCreateSurveyAdapter2(Context context, GridView listView) {
        this.context = context;
        this.listView = listView;
        app = (App) context.getApplicationContext();
        // 这里直接让它占1/4 的宽
        itemWidth = app.getResources().getDisplayMetrics().widthPixels / 4;
        // Shows a placeholder while loading and caches in memory and on disk, so the grid and the
        // full-screen dialog can reuse a downloaded image.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_loading).cacheInMemory(true).cacheOnDisk(true).build();

    }

    public void setList(ArrayList<EventSurveyEntity> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_layout2, null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.eventsurvey_item_icon);
        TextView iconTextView = (TextView) view.findViewById(R.id.eventsurvey_item_name);
        View line = view.findViewById(R.id.line);


        iconImageView.setOnClickListener(this);

        // The download URL, the position and, for images, an image marker are stored as tags on
        // the icon so onClick can act without a holder.
        String download = app.downloadFileUrl(data.get(position).fileno);
        iconImageView.setTag(download);
        iconImageView.setTag(R.id.crm_grid_position, position);
        String ext = data.get(position).fileext;
        iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(ext)));
        // A file named exactly "card.jpg" gets no label; every other name is shown.
        if (!"card.jpg".equals(data.get(position).filename)) {
            iconTextView.setText(data.get(position).filename);
        } else {
            iconTextView.setText(null);
        }
        // Extensions match with or without a leading dot but are case-sensitive, so "JPG" keeps
        // the generic icon and opens through FileOpenUtil.
        if ("jpg".equals(ext) || ".jpg".equals(ext)
                || "png".equals(ext) || ".png".equals(ext)
                || "jpeg".equals(ext) || ".jpeg".equals(ext)
                || "bmp".equals(ext) || ".bmp".equals(ext)
                || "tif".equals(ext) || ".tif".equals(ext)) {
            // onClick only checks that this tag is non-null; the value itself is never read.
            iconImageView.setTag(R.id.crm_grid_isimage, "p");
            // The thumbnail replaces the extension icon once the image has loaded.
            ImageLoader.getInstance().displayImage(download, iconImageView, options, null);
        }

        // The layout params are changed in place, and the new height is picked up when the cell is
        // laid out.
        ViewGroup.LayoutParams params = line.getLayoutParams();
        params.height = itemWidth;


        return view;
    }

    @Override
    public void onClick(View v) {
        String download = (String) v.getTag();
        int position = (Integer) v.getTag(R.id.crm_grid_position);

        Object isImage = v.getTag(R.id.crm_grid_isimage);
        if (isImage != null) {
            // Images open in the zoom dialog from the URL stored on the clicked view.
            showImageDialog(download);
        } else {
            // Other files are converted with toFileEntity into the entity FileOpenUtil works with.
            FileOpenUtil.openFileDialog(context, data.get(position).toFileEntity(), "tripdoc", -100);
        }

    }

    private void showImageDialog(String download) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_FullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_news_image_view, null);
        dialog.setContentView(view);
        ImageView dialogImageView = (ImageView) view
                .findViewById(R.id.imageView);
        // PhotoViewAttacher adds pinch-zoom and pan to the dialog's image view.
        final PhotoViewAttacher viewAttacher = new PhotoViewAttacher(
                dialogImageView);
        // Any touch on the parent container cleans up the attacher and dismisses the dialog.
        view.findViewById(R.id.imageParent).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        System.out.println("abc ontouchlistener");
                        if (viewAttacher != null) {
                            viewAttacher.cleanup();
                        }
                        dialog.dismiss();
                        // Returning true consumes the touch so it is not passed on after the
                        // dialog closes.
                        return true;
                    }
                });

        // Uses the same options as the grid, so an image already shown there can come from cache.
        ImageLoader.getInstance().displayImage(download, dialogImageView, options, null);
        dialog.show();

    }
}
