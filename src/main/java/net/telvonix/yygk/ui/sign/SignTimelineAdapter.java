/*
 * Renders SingleDaySign entries as timeline rows in sign_timeline_item, each with node, time,
 * name, result, address, an optional note and a grid of photos. Callers replace or clear the list
 * and register photo and description callbacks, and getView binds one entry per call. Photo URLs
 * are built from the entry's comma-separated docids plus request values read from App.ctx. Each
 * bound row gets its own PhotoGridAdapter whose taps are forwarded to onPhotoClick. The
 * description link passes the entry's signdesc text, not the entry, to onDescClick.
 */
package net.telvonix.yygk.ui.sign;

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
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.view.ExpandGridView;

public class SignTimelineAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference and starts empty, so the adapter reports no rows before
     * setDaySigns.
     */
    private List<SingleDaySign> daySigns = new ArrayList<>();

    public void setDaySigns(List<SingleDaySign> daySigns) {
        this.daySigns = daySigns;
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list in place, which also empties the list object the caller passed to
     * setDaySigns, then invalidates the view.
     */
    public void clearDaySigns() {
        daySigns.clear();
        notifyDataSetInvalidated();
    }

    /**
     * Optional; with none set, photo taps in any row are ignored.
     */
    private OnPhotoClick onPhotoClick;

    public void setOnPhotoClick(OnPhotoClick onPhotoClick) {
        this.onPhotoClick = onPhotoClick;
    }

    public interface OnPhotoClick {
        void photoClick(List<String> pathList, int position);
    }

    /**
     * Optional; with none set, description taps are ignored.
     */
    private OnDescClick onDescClick;

    public void setOnDescClick(OnDescClick onDescClick) {
        this.onDescClick = onDescClick;
    }

    public interface OnDescClick {
        void onClick(String desc);
    }

    @Override
    public int getCount() {
        return daySigns == null ? 0 : daySigns.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, and every id is 0, so callers must read entries from their own list rather
        // than through these methods.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sign_timeline_item, viewGroup, false);

            viewHolder.signNodeText = (TextView) view.findViewById(R.id.sign_node_text);
            viewHolder.signTimeText = (TextView) view.findViewById(R.id.sign_time_text);
            viewHolder.signNamText = (TextView) view.findViewById(R.id.sign_nam_text);
            viewHolder.signResultText = (TextView) view.findViewById(R.id.sign_result_text);
            viewHolder.signDescText = (TextView) view.findViewById(R.id.sign_desc_text);
            viewHolder.signPlaceText = (TextView) view.findViewById(R.id.sign_place_text);
            viewHolder.signNotText = (TextView) view.findViewById(R.id.sign_not_text);
            viewHolder.notLayout = (LinearLayout) view.findViewById(R.id.not_layout);
            viewHolder.photoGrid = (ExpandGridView) view.findViewById(R.id.sign_photo_grid);
            viewHolder.diverView = view.findViewById(R.id.bottom_diver);

            // The holder is stored under a keyed tag, with R.id.sign_node_text as the key, so the
            // read below must use the same key.
            view.setTag(R.id.sign_node_text, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.sign_node_text);
        }
        // The divider shows under every row but the last.
        viewHolder.diverView.setVisibility(i == daySigns.size() - 1 ? View.GONE : View.VISIBLE);
        final SingleDaySign daySign = daySigns.get(i);

        viewHolder.signNodeText.setText(daySign.signnode);
        viewHolder.signTimeText.setText(daySign.signdtm);
        viewHolder.signNamText.setText(daySign.signnam);
        viewHolder.signResultText.setText(daySign.signresult);
        Resources res = viewGroup.getContext().getResources();
        // An isnormal of exactly "1" gives black result and time with a blue description; any
        // other value, null included, turns all three yellow.
        if ("1".equals(daySign.isnormal)) {
            viewHolder.signResultText.setTextColor(res.getColor(R.color.custom_black));
            viewHolder.signTimeText.setTextColor(res.getColor(R.color.custom_black));
            viewHolder.signDescText.setTextColor(res.getColor(R.color.event_detail_dot_blue));
        } else {
            viewHolder.signResultText.setTextColor(res.getColor(R.color.event_progress_yello));
            viewHolder.signTimeText.setTextColor(res.getColor(R.color.event_progress_yello));
            viewHolder.signDescText.setTextColor(res.getColor(R.color.event_progress_yello));
        }
        viewHolder.signDescText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE rather than GONE keeps the description's space in the layout when signdesc is
        // empty.
        viewHolder.signDescText.setVisibility(TextUtils.isEmpty(daySign.signdesc) ? View.INVISIBLE : View.VISIBLE);

        // 地址与批注分开显示
        viewHolder.signPlaceText.setText(daySign.getSignplace());
        // The note row appears only when signnot has text.
        viewHolder.notLayout.setVisibility(TextUtils.isEmpty(daySign.signnot) ? View.GONE : View.VISIBLE);
        viewHolder.signNotText.setText(daySign.signnot);

        // A fresh grid adapter per bind means a recycled row never shows the previous entry's
        // photos.
        final PhotoGridAdapter gridAdapter = new PhotoGridAdapter(viewGroup.getContext());
        gridAdapter.setOnItemClick(new PhotoGridAdapter.OnItemClick() {
            @Override
            public void onClick(List<String> pathList, int position) {
                if (onPhotoClick != null) {
                    onPhotoClick.photoClick(pathList, position);
                }
            }
        });
        viewHolder.photoGrid.setAdapter(gridAdapter);
        gridAdapter.setPathList(getDocUrls(daySign.docids));
        // The grid is hidden when docids is null or empty; getDocUrls then returns an empty list.
        viewHolder.photoGrid.setVisibility(!TextUtils.isEmpty(daySign.docids) ? View.VISIBLE : View.GONE);

        viewHolder.signDescText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDescClick != null) {
                    onDescClick.onClick(daySign.signdesc);
                }
            }
        });
        return view;
    }

    /**
     * Builds one download URL per comma-separated id: "12,34" gives two URLs ending in fileno=12
     * and fileno=34, each followed by assettype=1. Trailing commas add nothing because
     * String.split drops trailing empty parts, but "12,,34" gives an empty fileno in the middle
     * URL.
     */
    private List<String> getDocUrls(String docids) {
        List<String> pathList = new ArrayList<>();
        if (!TextUtils.isEmpty(docids)) {
            String[] temp = docids.split(",");
            String url;
            for (String docid : temp) {
                url = App.ctx.getUrl("downloadFiles") +
                        "?orgno=" + App.ctx.getOrgNo() +
                        "&userid=" + App.ctx.getUserId_2() +
                        "&fileno=" + docid +
                        "&assettype=1";
                pathList.add(url);
            }
        }
        return pathList;
    }

    /**
     * Caches the row's child views; lookups happen only when a row is inflated.
     */
    static class ViewHolder {
        TextView signNodeText;
        TextView signTimeText;
        TextView signNamText;
        TextView signResultText;
        TextView signDescText;
        TextView signPlaceText;
        TextView signNotText;
        LinearLayout notLayout;
        ExpandGridView photoGrid;
        View diverView;
    }

}
