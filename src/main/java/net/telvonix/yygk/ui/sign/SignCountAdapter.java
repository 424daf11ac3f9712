/*
 * Renders SignCountInfo rows for a sign summary list. Which parts of a row show depends on whether
 * that row has a bsno and on the count type given to the constructor. Rows reuse recycled views
 * through a ViewHolder kept in each view's tag. Missing times fall back to caller-set text and
 * missing places to SignCountInfo's own text, and each row's avatar is the signed-in user's,
 * fetched from the cache.
 */
package net.telvonix.yygk.ui.sign;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

public class SignCountAdapter extends BaseAdapter {
    private List<SignCountInfo> infos = new ArrayList<>();
    private String emptyLocText;
    /**
     * Shown in place of a row's time when that row has none; setting it redraws the list.
     */
    private String emptyTmText;
    /**
     * True only for count types OW, V and AW, and fixed in the constructor.
     */
    private boolean canTrace = false;
    private String countTyp;

    public SignCountAdapter(String countTyp) {
        this.countTyp = countTyp;
        canTrace = "OW".equals(countTyp) || "V".equals(countTyp) || "AW".equals(countTyp);
    }

    public void setEmptyTmText(String emptyTmText) {
        this.emptyTmText = emptyTmText;
        notifyDataSetChanged();
    }

    public void setEmptyLocText(String emptyLocText) {
        this.emptyLocText = emptyLocText;
        notifyDataSetChanged();
    }

    /**
     * The list is kept rather than copied and must not be null, since getCount calls size on it.
     */
    public void setInfos(List<SignCountInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, which also empties any list the caller passed to
     * setInfos, then invalidates the data so the view drops its rows.
     */
    public void clearInfos() {
        if (infos != null) {
            infos.clear();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in the tag supplies the child views.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_count_item, parent, false);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.sign_content_text);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.date_title);
            viewHolder.overTimeTextView = (TextView) convertView.findViewById(R.id.over_time);
            viewHolder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.normal_layout);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.sign_time);
            viewHolder.placeTextView = (TextView) convertView.findViewById(R.id.sign_place);
            viewHolder.shouldTextView = (TextView) convertView.findViewById(R.id.should_time_text);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.to_right_arrow);
            viewHolder.headerImage = (ImageView) convertView.findViewById(R.id.header_image);
            viewHolder.diverView = convertView.findViewById(R.id.bottom_diver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SignCountInfo signCountInfo = infos.get(position);

        // A row with a bsno shows the arrow and avatar and hides the expected-time text; a row
        // without one shows the reverse.
        boolean hasBsno = false;
        if (!TextUtils.isEmpty(signCountInfo.bsno)) {
            hasBsno = true;
        }
        // 标题为"-1"时不显示标题
        viewHolder.titleTextView.setVisibility("-1".equals(signCountInfo.title) ? View.GONE : View.VISIBLE);

        // The divider is hidden only on the last row; for example, with 5 rows, position 4 has
        // none.
        viewHolder.diverView.setVisibility(position == infos.size() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.titleTextView.setText(signCountInfo.title);
        viewHolder.contentTextView.setText(signCountInfo.getSignContent());
        // A row without a time shows emptyTmText, which stays null until setEmptyTmText is called.
        viewHolder.timeTextView.setText(TextUtils.isEmpty(signCountInfo.time) ? emptyTmText : signCountInfo.time);
        viewHolder.placeTextView.setText(TextUtils.isEmpty(signCountInfo.place) ? signCountInfo.getEmptyPlaceInfo() : signCountInfo.place);
        viewHolder.shouldTextView.setText(signCountInfo.getTimeStatus());
        viewHolder.arrowImage.setVisibility(hasBsno ? View.VISIBLE : View.GONE);

        // The signed-in user's avatar is looked up for every row, not one tied to the row; if the
        // lookup throws, the error is only logged and the image keeps whatever the recycled view
        // held.
        AVUser tempUser = null;
        try {
            tempUser = CacheService.lookupUserByUserId(App.ctx.getUserId_2());
            // 显示头像
            UserService.displayAvatar(tempUser, viewHolder.headerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.overTimeTextView.setText("加班时长：" + signCountInfo.ovwamt + "小时");
        viewHolder.shouldTextView.setVisibility(hasBsno ? View.GONE : View.VISIBLE);
        viewHolder.headerImage.setVisibility(hasBsno ? View.VISIBLE : View.GONE);

        // Count type VW hides normalLayout on every row; all other types show it.
        viewHolder.normalLayout.setVisibility("VW".equals(countTyp) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds each row's child views in the row tag so that findViewById runs only once per inflated
     * row.
     */
    static class ViewHolder {
        TextView titleTextView;
        TextView contentTextView;
        TextView overTimeTextView;// 加班时长
        ImageView headerImage;
        RelativeLayout normalLayout;
        TextView timeTextView;
        TextView placeTextView;
        TextView shouldTextView;
        ImageView arrowImage;
        View diverView;
    }
}
