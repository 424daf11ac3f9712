/*
 * Binds XSingleDaySign entries into xsign_timeline_item rows whose text comes from the entry's
 * display helpers. One userid, set by the caller, supplies the avatar for every row through
 * CacheService and UserService. An entry with a bsno shows the avatar and an arrow in place of the
 * node-time text; an entry without one shows only the text.
 */
package net.telvonix.yygk.ui.sign;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

public class XSignTimelineAdapter extends BaseAdapter {

    /**
     * Stored by reference; clearDaySigns empties this same list object.
     */
    private List<XSingleDaySign> daySigns = new ArrayList<>();

    public void setDaySigns(List<XSingleDaySign> daySigns) {
        this.daySigns = daySigns;
        notifyDataSetChanged();
    }

    public void clearDaySigns() {
        daySigns.clear();
        notifyDataSetInvalidated();
    }

    /**
     * Shared by all rows and read on every bind, so it should be set before the list is shown.
     */
    String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public int getCount() {
        return daySigns == null ? 0 : daySigns.size();
    }

    @Override
    public Object getItem(int i) {
        return daySigns == null ? null : daySigns.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xsign_timeline_item, viewGroup, false);
            viewHolder.shouldTimeTxt = (TextView) view.findViewById(R.id.should_time_text);
            viewHolder.resultTxt = (TextView) view.findViewById(R.id.sign_result);
            viewHolder.placeTxt = (TextView) view.findViewById(R.id.sign_place);
            viewHolder.arrowImg = (ImageView) view.findViewById(R.id.to_right_arrow);
            viewHolder.headerImg = (ImageView) view.findViewById(R.id.header_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        XSingleDaySign daySign = daySigns.get(i);

        // Any exception from the avatar lookup or display is printed and ignored, so the row still
        // gets its text.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(userid);
            UserService.displayAvatar(tempUser, viewHolder.headerImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.shouldTimeTxt.setText(daySign.getNodeTimeTxt());
        viewHolder.resultTxt.setText(daySign.getResultTxt());
        viewHolder.placeTxt.setText(daySign.getPlaceTxt());

        // Both branches set all three views because a recycled row keeps the previous entry's
        // visibility.
        if (TextUtils.isEmpty(daySign.bsno)) {
            viewHolder.arrowImg.setVisibility(View.GONE);
            viewHolder.headerImg.setVisibility(View.GONE);
            viewHolder.shouldTimeTxt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowImg.setVisibility(View.VISIBLE);
            viewHolder.headerImg.setVisibility(View.VISIBLE);
            viewHolder.shouldTimeTxt.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView shouldTimeTxt;
        TextView resultTxt;
        TextView placeTxt;
        ImageView arrowImg;
        ImageView headerImg;
    }
}
