/*
 * Binds AttendUserDetail items to attend_user_item rows for the per-user attendance list. countTyp
 * is fixed in the constructor; for "VW" it swaps the regular layout for an overtime-hours line.
 * Each row shows its date title unless the title is "-1", and falls back to the user status when
 * the time or place is empty. The avatar and arrow appear only when the record has a bsno. A photo
 * grid is filled from the comma-separated docids, and tapping a cell opens PhotoViewerActivity.
 * setDetails swaps the whole list and redraws.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.photo.PhotoViewerActivity;
import net.telvonix.yygk.ui.sign.PhotoGridAdapter;
import net.telvonix.yygk.ui.view.ExpandGridView;

public class AttendUserAdapter extends BaseAdapter {

    private List<AttendUserDetail> details = new ArrayList<>();
    private String countTyp,emptyText;
    private boolean canTrace;


    public AttendUserAdapter(String countTyp){
        this.countTyp = countTyp;
        canTrace = "OW".equals(countTyp)|| "V".equals(countTyp) || "VW".equals(countTyp) || "AW".equals(countTyp);
    }

    public void setEmptyText(String emptyText){
        this.emptyText = emptyText;
    }

    /**
     * Stores the given list reference without copying it, then notifies the view; getCount and
     * getView read this list directly.
     */
    public void setDetails(List<AttendUserDetail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder ;
        // Child views are looked up once per inflated row and kept in the tag. Recycled rows reuse
        // the holder, so every view below must be set on each bind or it shows the previous row's
        // data.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attend_user_item,parent,false);
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.date_title);
            viewHolder.overTimeText = (TextView) convertView.findViewById(R.id.over_time);
            viewHolder.normalLayout = (RelativeLayout)convertView.findViewById(R.id.normal_layout);
            viewHolder.shouldTimeTextView = (TextView)convertView.findViewById(R.id.should_time_text);
            viewHolder.userNamTextView = (TextView)convertView.findViewById(R.id.attend_user);
            viewHolder.timeTextView = (TextView)convertView.findViewById(R.id.attend_time);
            viewHolder.placeTextView = (TextView)convertView.findViewById(R.id.attend_place);
            viewHolder.headerImage = (ImageView)convertView.findViewById(R.id.header_image);
            viewHolder.arrowImage = (ImageView)convertView.findViewById(R.id.to_right_arrow);
            viewHolder.descLayout = (LinearLayout) convertView.findViewById(R.id.sign_desc_layout);
            viewHolder.notLayout = (LinearLayout) convertView.findViewById(R.id.sign_not_layout);
            viewHolder.descTextView = (TextView)convertView.findViewById(R.id.sign_desc);
            viewHolder.notTextView = (TextView)convertView.findViewById(R.id.sign_not);
            viewHolder.photoGridView = (ExpandGridView)convertView.findViewById(R.id.sign_photo_grid);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final AttendUserDetail detail = details.get(position);
        boolean hasBsno = !TextUtils.isEmpty(detail.getBsno());
        viewHolder.titleTextView.setText(detail.getTitle());
        // Items after the first in a date group carry "-1" as title, so only each group's first
        // row shows the date header.
        viewHolder.titleTextView.setVisibility("-1".equals(detail.getTitle())? View.GONE:View.VISIBLE);
        viewHolder.shouldTimeTextView.setText(detail.getShouldtime());
        viewHolder.userNamTextView.setText(detail.getAttendContent());
        // Both lines use getDate, which keeps only the part after the first space, and fall back
        // to userstatus with "，无时间" or "，无地址" when the value is empty.
        viewHolder.timeTextView.setText(TextUtils.isEmpty(detail.getDate())?detail.getUserstatus()+"，无时间":detail.getDate());
        viewHolder.placeTextView.setText(TextUtils.isEmpty(detail.getPlace())?detail.getUserstatus()+"，无地址":detail.getPlace());
        viewHolder.arrowImage.setVisibility(hasBsno ? View.VISIBLE : View.GONE);
        viewHolder.descTextView.setText(detail.getSignnot());
        viewHolder.notTextView.setText(detail.getSignbz());
        try {
            // An error while looking up or showing the avatar is caught and printed, so the rest
            // of the row is still bound.
            AVUser tempUser = CacheService.lookupUserByUserId(detail.getUserid());
            UserService.displayAvatar(tempUser,viewHolder.headerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.overTimeText.setText("加班时长："+detail.getOvwamt()+"小时");
        // With a bsno the row shows the avatar and arrow and hides the should-time text; without
        // one it is the reverse.
        viewHolder.shouldTimeTextView.setVisibility(hasBsno? View.GONE:View.VISIBLE);
        viewHolder.headerImage.setVisibility(hasBsno?View.VISIBLE:View.GONE);
        // For VW the regular layout is hidden and only the overtime line, built from ovwamt, is
        // shown.
        viewHolder.normalLayout.setVisibility("VW".equals(countTyp)?View.GONE:View.VISIBLE);
        viewHolder.overTimeText.setVisibility("VW".equals(countTyp)?View.VISIBLE:View.GONE);

        // A new PhotoGridAdapter is built on every bind, so a recycled row never keeps the
        // previous row's photos.
        PhotoGridAdapter adapter = new PhotoGridAdapter(parent.getContext());
        adapter.setPathList(getDocUrls(detail.getDocids()));
        adapter.setOnItemClick(new PhotoGridAdapter.OnItemClick() {
            @Override
            public void onClick(List<String> pathList, int index) {
                Intent intent = new Intent(parent.getContext(), PhotoViewerActivity.class);
                // The cast passes the list as the ArrayList that putStringArrayListExtra takes;
                // index is the position of the tapped cell.
                intent.putStringArrayListExtra("paths", (ArrayList) pathList);
                intent.putExtra("index", index);
                parent.getContext().startActivity(intent);
            }
        });
        viewHolder.photoGridView.setAdapter(adapter);
        return convertView;
    }

    /**
     * Turns each comma-separated id into a URL with App.ctx.downloadFileUrl; null or empty input
     * gives an empty list, and "a,b" gives two URLs in that order. split drops trailing empty
     * pieces but keeps inner ones, so "a,,b" also requests a URL for an empty id.
     */
    private List<String> getDocUrls(String docIds) {
        List<String> pathList = new ArrayList<>();
        if (!TextUtils.isEmpty(docIds)) {
            String[] temp = docIds.split(",");
            for (String docId : temp) {
                String url = App.ctx.downloadFileUrl(docId);
                pathList.add(url);
            }
        }
        return pathList;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder{
        TextView titleTextView;
        TextView userNamTextView;
        TextView overTimeText;
        TextView timeTextView;
        TextView placeTextView;
        TextView shouldTimeTextView;
        ImageView headerImage;
        ImageView arrowImage;
        RelativeLayout normalLayout;
        LinearLayout descLayout;
        LinearLayout notLayout;
        TextView descTextView,notTextView;
        ExpandGridView photoGridView;
    }
}
