/*
 * Backs a thumbnail grid whose images come from string paths or URIs through the shared
 * ImageLoader, cached in memory and on disk with a placeholder shown while loading. Each
 * thumbnail's view carries its list position as a tag. The adapter itself is the single click
 * listener for every cell, so onClick uses that tag to find the image before deciding how to show
 * it.
 */
package net.telvonix.yygk.ui.sign;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * This grid shows image URIs. Tapping a thumbnail hands the list and its position to the
 * OnItemClick listener; without one it opens in a full-screen dialog that can be zoomed.
 */
public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Starts empty and is never null, because setPathList ignores null or empty lists and so
     * cannot clear the grid; a given list is kept as is, so the adapter and getPathList's caller
     * share it.
     */
    private List<String> pathList = new ArrayList<>();
    private OnItemClick onItemClick;
    private DisplayImageOptions options;
    Context context;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void setPathList(List<String> pathList) {
        if (pathList != null && pathList.size() > 0) {
            this.pathList = pathList;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(List<String> pathList, int position);
    }

    @Override
    public int getCount() {
        return pathList.size();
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
        // Each call inflates a new cell and requests the image again; the cache options set in the
        // constructor let repeat loads come from memory or disk.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_scan_item, parent, false);
        ImageView thumbImg = (ImageView) view.findViewById(R.id.image_item);
        // The position is stored as the tag so onClick can tell which image to enlarge.
        thumbImg.setTag(position);
        thumbImg.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(pathList.get(position), thumbImg, options, null);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView maps the tapped view back to its index in pathList.
        int position = (Integer) v.getTag();
        String url = pathList.get(position);
        if (onItemClick != null) {
            onItemClick.onClick(pathList, position);
        } else {
            showImageDialog(url);
        }
    }

    private void showImageDialog(String url) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_FullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_news_image_view, null);
        dialog.setContentView(dialogView);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        PhotoViewAttacher viewAttacher = new PhotoViewAttacher(imageView);
        // A touch anywhere on the parent releases the zoom attacher and closes the dialog, and
        // returning true stops the touch from going further.
        dialogView.findViewById(R.id.imageParent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("abc ontouchlistener");
                if (viewAttacher != null)
                    viewAttacher.cleanup();
                dialog.dismiss();
                return true;
            }
        });
        ImageLoader.getInstance().displayImage(url, imageView, options, null);
        dialog.show();
    }

    static class ViewHolder {
        ImageView thumbImg;
    }
}
