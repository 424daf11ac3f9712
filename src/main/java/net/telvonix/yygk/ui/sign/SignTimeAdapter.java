/*
 * Feeds a list of SignTimeInfo records into a ListView, one inflated sign_time_item row per
 * record. Callers set the list, then may toggle canEdit and register the two click callbacks.
 * getView reads all of that state each time a row is bound, so changes show after the next notify.
 * Colors and visibilities come from string flags compared with "1". Taps on a row's button or
 * underlined description are passed out with that row's record, and updateDesc edits a record in
 * place by signno and redraws.
 */
package net.telvonix.yygk.ui.sign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

public class SignTimeAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before any list is set; the setter stores the caller's list by
     * reference.
     */
    private List<SignTimeInfo> signTimeInfos = new ArrayList<>();

    /**
     * Invalidates the whole list so every visible row rebinds its sign button with the new enabled
     * state, background and text color.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetInvalidated();
    }

    /**
     * Read only in getView; it stays false until set, which shows every sign button disabled with
     * the gray style.
     */
    private boolean canEdit;

    public void setSignTimeInfos(List<SignTimeInfo> signTimeInfos) {
        this.signTimeInfos = signTimeInfos;
        notifyDataSetChanged();
    }

    /**
     * Changes only the first record whose signno equals the given one, and equals is called on
     * each record's signno, so those must be non-null. The list is redrawn even when nothing
     * matched.
     */
    public void updateDesc(String signno, String desc) {
        for (int i = 0; i < signTimeInfos.size(); i++) {
            SignTimeInfo info = signTimeInfos.get(i);
            if (info.signno.equals(signno)) {
                info.signnot = desc;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Optional; while it is null, a tap on the sign button does nothing.
     */
    private onSignClick signClick;

    public void setSignClick(onSignClick signClick) {
        this.signClick = signClick;
    }

    public interface onSignClick {
        void onClick(SignTimeInfo signTimeInfo);
    }

    /**
     * Optional; while it is null, a tap on the description does nothing.
     */
    private onDescClick descClick;

    public void setDescClick(onDescClick descClick) {
        this.descClick = descClick;
    }

    public interface onDescClick {
        void onClick(SignTimeInfo signTimeInfo);
    }

    /**
     * A null list, which setSignTimeInfos can store, counts as no rows.
     */
    public int getCount() {
        return signTimeInfos == null ? 0 : signTimeInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return signTimeInfos == null ? null : signTimeInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place and not its record when
        // the list changes.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        Context ctx = viewGroup.getContext();
        ViewHolder viewHolder;
        // Inflates the row and caches its child views in a ViewHolder on first use; a recycled row
        // reuses the holder kept in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.sign_time_item, viewGroup, false);

            viewHolder.signNodeTextView = (TextView) view.findViewById(R.id.sign_node_text);
            viewHolder.signNamTextView = (TextView) view.findViewById(R.id.sign_nam_text);
            viewHolder.signDtmTextView = (TextView) view.findViewById(R.id.sign_dtm_text);
            viewHolder.signResultTextView = (TextView) view.findViewById(R.id.sign_result_text);
            viewHolder.signPlaceTextView = (TextView) view.findViewById(R.id.sign_place_text);
            viewHolder.signDescTextView = (TextView) view.findViewById(R.id.sign_desc_tag);
            viewHolder.signBtnTextView = (TextView) view.findViewById(R.id.sign_btn_text);
            viewHolder.signBzTextView = (TextView) view.findViewById(R.id.sign_bz_text);
            viewHolder.bzLayout = (LinearLayout) view.findViewById(R.id.bz_layout);
            viewHolder.diverView = view.findViewById(R.id.bottom_diver);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final SignTimeInfo signTimeInfo = signTimeInfos.get(i);
        // Hides the divider only under the last row; for a 3-item list, rows 0 and 1 show it and
        // row 2 does not.
        viewHolder.diverView.setVisibility(i == signTimeInfos.size() - 1 ? View.GONE : View.VISIBLE);

        viewHolder.signNodeTextView.setText(signTimeInfo.signnode);
        viewHolder.signNamTextView.setText(signTimeInfo.signnam);
        viewHolder.signResultTextView.setText(signTimeInfo.signresult);
        viewHolder.signDtmTextView.setText(signTimeInfo.signdtm);
        // Falls back to a text built from signnam when signplace is null or blank.
        viewHolder.signPlaceTextView.setText(signTimeInfo.getSignplace());
        viewHolder.signBtnTextView.setText(signTimeInfo.signnam);
        viewHolder.signBzTextView.setText(signTimeInfo.signbz);
        Resources res = ctx.getResources();
        // Any isnormal other than "1", including null, takes the yellow branch. For example "0"
        // colors result, time and description yellow, while "1" gives black text and a blue
        // description.
        if ("1".equals(signTimeInfo.isnormal)) {
            viewHolder.signResultTextView.setTextColor(res.getColor(R.color.text_black));
            viewHolder.signDtmTextView.setTextColor(res.getColor(R.color.text_black));
            viewHolder.signDescTextView.setTextColor(res.getColor(R.color.event_detail_dot_blue));
        } else {
            viewHolder.signResultTextView.setTextColor(res.getColor(R.color.event_progress_yello));
            viewHolder.signDtmTextView.setTextColor(res.getColor(R.color.event_progress_yello));
            viewHolder.signDescTextView.setTextColor(res.getColor(R.color.event_progress_yello));
        }
        // Underlines the description so it reads as a link; the same flag is applied on every
        // bind.
        viewHolder.signDescTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Each visibility is set both ways because a recycled row keeps whatever the previous
        // record left.
        viewHolder.bzLayout.setVisibility(TextUtils.isEmpty(signTimeInfo.signbz) ? View.GONE : View.VISIBLE);
        viewHolder.signDescTextView.setVisibility("1".equals(signTimeInfo.signsta) ?
                View.VISIBLE : View.GONE);
        viewHolder.signBtnTextView.setVisibility("1".equals(signTimeInfo.issign) ? View.VISIBLE : View.GONE);

        // canEdit gates the button's enabled state, background and text color together.
        viewHolder.signBtnTextView.setEnabled(canEdit);
        viewHolder.signBtnTextView.setBackgroundResource(canEdit ?
                R.drawable.sign_btn_bg : R.drawable.sign_btn_disable);
        viewHolder.signBtnTextView.setTextColor(res.getColor(canEdit ?
                R.color.title_text_blue : R.color.text_gray));
        // New listeners are attached on every bind, so a recycled row reports the record now at
        // its position, captured as the final signTimeInfo.
        viewHolder.signBtnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != signClick) {
                    signClick.onClick(signTimeInfo);
                }
            }
        });
        viewHolder.signDescTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (descClick != null) {
                    descClick.onClick(signTimeInfo);
                }
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {

        TextView signNodeTextView;
        TextView signNamTextView;
        TextView signDtmTextView;
        TextView signResultTextView;
        TextView signPlaceTextView;

        TextView signDescTextView;
        TextView signBtnTextView;
        TextView signBzTextView;
        LinearLayout bzLayout;
        View diverView;
    }
}
