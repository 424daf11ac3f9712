/*
 * Shows FileEntity attachments as square grid tiles, each with a type icon, an optional name and a
 * check mark whose image follows the entry's check field. Tapping the check mark changes nothing
 * here. It reports the grid index pos and the tile position to a
 * WorkShowSelectAdapter.CheckListener, which handles any toggling. Tapping an image tile opens
 * that picture in a full-screen dialog that closes on any touch. Other files go to FileOpenUtil.
 */
package net.telvonix.yygk.ui.workshow;

import android.app.Dialog;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.util.FileExtUtil;

public class AttachmentSelectAdapter extends BaseAdapter implements View.OnClickListener {
    private List<FileEntity> data = new ArrayList<>();
    private Context context;
    private App app;
    private DisplayImageOptions options;
    /**
     * Receives check-mark taps. Only the six-argument constructor sets it; with the two-argument
     * constructor it stays null and a tap would throw.
     */
    WorkShowSelectAdapter.CheckListener listener;
    /**
     * Index of this grid passed back unchanged in picCheck, so the listener can tell grids apart.
     */
    private int pos;
    /**
     * Side length of each square icon; by default a quarter of the screen width.
     */
    private int itemWidth = 0;
    private boolean visi_filename = true;   //是否显示文件名

    private GridView listView;

    public AttachmentSelectAdapter(Context context, GridView listView) {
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
     * Sets the name visibility, grid index, check listener and tile size on top of the defaults;
     * the passed itemWidth replaces the quarter-width value.
     */
    public AttachmentSelectAdapter(Context context, GridView listView, boolean visi_filename, int pos, WorkShowSelectAdapter.CheckListener listener, int itemWidth) {
        this(context, listView);
        this.visi_filename = visi_filename;
        this.pos = pos;
        this.listener = listener;
        this.itemWidth = itemWidth;
    }

    /**
     * There is no preview list to rebuild here, so storing the reference and redrawing is enough.
     */
    public void setList(ArrayList<FileEntity> data) {
        this.data = data;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This layout adds the check-mark view; a fresh row is inflated on every call.
        View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_select, null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.eventsurvey_item_icon);
        ImageView checkBox = (ImageView) view.findViewById(R.id.eventsurvey_item_check);
        TextView iconTextView = (TextView) view.findViewById(R.id.eventsurvey_item_name);
        View line = view.findViewById(R.id.line);

        iconImageView.setOnClickListener(this);

        // The cast assumes a RelativeLayout parent; setting both sides to itemWidth makes the tile
        // square.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
        layoutParams.height = itemWidth;
        layoutParams.width = itemWidth;
        iconImageView.setLayoutParams(layoutParams);

        String imgurl = app.downloadFileUrl(data.get(position).fileno);
        // The URL is kept for the image dialog, and the position under the icon's id is kept for
        // opening non-image files.
        iconImageView.setTag(imgurl);
        iconImageView.setTag(R.id.eventsurvey_item_icon, position);

        String extStr = data.get(position).fileext;

        iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(extStr)));
        // Only a name exactly equal to card.jpg is hidden; any other name is shown.
        if (!"card.jpg".equals(data.get(position).filename)) {
            iconTextView.setText(data.get(position).filename);
        } else iconTextView.setText(null);
        iconTextView.setVisibility(visi_filename ? View.VISIBLE : View.GONE);

        // fileext is compared as stored, so only these lowercase forms, with or without a dot,
        // count as images.
        if ("jpg".equals(extStr) || ".jpg".equals(extStr)
                || "png".equals(extStr) || ".png".equals(extStr)
                || "jpeg".equals(extStr) || ".jpeg".equals(extStr)
                || "bmp".equals(extStr) || ".bmp".equals(extStr)
                || "tif".equals(extStr) || ".tif".equals(extStr)) {
            // This marker makes onClick show the image dialog instead of opening the file.
            iconImageView.setTag(R.id.line, "p");
            ImageLoader.getInstance().displayImage(imgurl, iconImageView, options, null);
        }

        // Only the exact string "0" shows the unchecked image; any other value, e.g. "1", shows
        // checked. A null check field would throw.
        checkBox.setImageResource(data.get(position).check.equals("0") ? R.drawable.check_ng : R.drawable.check_ok);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is a final parameter, so each listener captures its own tile index; pos
                // is the same for every tile in this grid.
                listener.picCheck(pos, position);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        int position = (Integer) v.getTag(R.id.eventsurvey_item_icon);
        Object tagstr = v.getTag(R.id.line);
        // Image tiles show the tagged URL in a full-screen dialog rather than the preview activity
        // used by the plain attachment grid.
        if (tagstr != null) {
            showImageDialog(url);
        } else {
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

        // Any touch on the content view closes the dialog; returning true consumes the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("abc ontouchlistener");
                dialog.dismiss();
                return true;
            }
        });

        // It uses the same options as the tiles, so a picture already shown in the grid can come
        // from the memory or disk cache.
        ImageLoader.getInstance().displayImage(url, dialogImageView, options, null);
        dialog.show();
    }

}
