/*
 * Grid adapter that renders each entry of a shared path list as a square thumbnail with a delete
 * button. It loads "fileno:" entries from the server download URL and other entries from local
 * storage. Tapping a thumbnail opens it full screen. Tapping delete either removes the entry
 * directly, marking a tracked server file "2" in the shared status map, or hands the position to a
 * listener registered by ImageLayout. Both the list and the map come from ImageLayout and are
 * edited here in place.
 */
package net.telvonix.yygk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;

public class ImageLayoutAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Same list object as the owning ImageLayout's, so removals here change its data as well.
     */
    private List<String> paths;
    private AbsListView.LayoutParams itemLayoutParams;
    private DisplayImageOptions options;
    private boolean hideDeleteBtn;
    /**
     * Replaced by ImageLayout's map in setNetfileControl; until then, deletions are recorded only
     * in this private map.
     */
    private HashMap<String,String> netFileControl = new HashMap<>();
    private OnDeleteServiceImageListener onDeleteServiceImageListener;
    private boolean hasDeleteImageInterface;

    public ImageLayoutAdapter(Context context, ArrayList<String> paths, ArrayList<EventSurveyEntity> docs) {
        this.context = context;
        this.paths = paths;
        init();
    }

    public void hideDeleteBtn(boolean hide) {
        hideDeleteBtn = hide;
        notifyDataSetChanged();
    }

    public void setPaths(List<String> list){
        this.paths=list;
    }
    public void setNetfileControl(HashMap<String,String> netFileControl){
        this.netFileControl = netFileControl;
    }

    @Override
    public int getCount() {
        return paths.size();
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
        // A new view is inflated for every position, ignoring convertView, so each view's tags
        // match the position it was built for.
        View view = LayoutInflater.from(context).inflate(R.layout.image_item, null);
        RelativeLayout rl_parent = (RelativeLayout) view.findViewById(R.id.rl_parent);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        rl_parent.setLayoutParams(itemLayoutParams);
        image.setOnClickListener(this);
        delete.setOnClickListener(this);
        image.setTag(position);
        delete.setTag(position);
        if(paths.get(position).contains("fileno:")){
            String url = App.ctx.downloadFileUrl(paths.get(position).replaceAll("fileno:",""));
            image.setTag(R.id.eventsurvey_item_icon,position);
            ImageLoader.getInstance().displayImage(url,image,options,null);
        }else{
            ImageLoader.getInstance().displayImage("file://"+paths.get(position),image);
        }
        if (hideDeleteBtn) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                jump2PreImageView(v);
                break;
            case R.id.delete:
                // With an interface registered, the removal and any server call are left to
                // ImageLayout.
                if(hasDeleteImageInterface)
                {
                    removeImageWithInterface(v);
                }
                else{
                    removeImage(v);
                }
                break;
        }
    }

    /**
     * Marks a tracked server file as "2" before removing it, so the next upload still reports the
     * deletion.
     */
    private void removeImage(View view) {
        int index = (int) view.getTag();
        if(netFileControl.containsKey(paths.get(index))){
            netFileControl.put(paths.get(index),"2");
        }
        paths.remove(index);
        notifyDataSetChanged();
    }

    private void removeImageWithInterface(View view) {
        int position = (int) view.getTag();
        String path = paths.get(position);
        // Only forwards the position; the list changes when the listener removes the entry.
        onDeleteServiceImageListener.onDeleteServiceImage(position);
    }

    private void jump2PreImageView(View view) {
        final int index = (int) view.getTag();
        // Full-screen preview; any touch on its parent view closes it.
        final Dialog dialog = new Dialog(context, R.style.Dialog_FullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_news_image_view, null);
        dialog.setContentView(dialogView);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        dialogView.findViewById(R.id.imageParent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("abc ontouchlistener");
                dialog.dismiss();
                return true;
            }
        });
        if(paths.get(index).contains("fileno:")){
            String url = App.ctx.downloadFileUrl(paths.get(index).replaceAll("fileno:",""));
            ImageLoader.getInstance().displayImage(url,imageView,options,null);
        }else{
            ImageLoader.getInstance().displayImage("file://"+paths.get(index),imageView);
        }
        dialog.show();
    }

    private void init() {
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Four columns after 34dp of total spacing, e.g. a 1080 px wide screen at density 3 gives
        // (1080 - 102) / 4 = 244 px per side.
        int itemWidth = (int) ((screenWidth - 34 * density) / 4);
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        // The placeholder and the memory and disk caching apply to server images; local images are
        // displayed without these options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_loading).cacheInMemory(true).cacheOnDisk(true).build();
    }

    // 删除服务器图片回掉
    interface OnDeleteServiceImageListener{
        void onDeleteServiceImage(int position);
    }

    /**
     * A true flag needs a non-null listener, since each delete tap then calls it.
     */
    public void setDeleteImageInterfaceListener(boolean hasDeleteImageInterface,OnDeleteServiceImageListener onDeleteServiceImageListener) {
        this.hasDeleteImageInterface = hasDeleteImageInterface;
        this.onDeleteServiceImageListener = onDeleteServiceImageListener;
    }
}
