/*
 * A static helper that shows a dropdown menu under an anchor view. The menu is a list of PopBean
 * names with optional icons, topped by an arrow. The popup is centered horizontally on the anchor
 * and overlaps its bottom edge by 10dp. The arrow is placed at the start, the end or the center
 * according to parentGravity. Tapping a row reports its position to the listener and then closes
 * the popup.
 */
package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.schedule.beans.PopBean;
import net.telvonix.yygk.util.PixelUtils;

public class PopMenu {
    public static void showPopupWindow(final Activity activity, int parentGravity, View parentView, int width, List<Drawable> drawableList, List<PopBean> beanList, final BottomPopupItemClickListener itemClickListener) {
        View popView = activity.getLayoutInflater().inflate(R.layout.view_popup_menu, null);
        final PopupWindow pop = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with outside-touchable and focusable lets outside taps
        // and the back key close the popup.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setWidth(width);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //弹框位置垂直于触发控件(箭头中心点居于触发控件中心点)
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        // Worked example: an anchor at x=100 and 80 px wide, with a 200 px popup, gives x = 100 +
        // 40 - 100 = 40; y is the anchor's bottom edge minus 10dp.
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + parentView.getWidth() / 2 - width / 2, location[1] + parentView.getHeight() - PixelUtils.dp2px(10));


        ImageView arrow = (ImageView) popView.findViewById(R.id.view_popup_menu_arrow);
        arrow.bringToFront();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        // The 24dp side margins keep the arrow clear of the popup's edges. START or LEFT pins it
        // to the start, END or RIGHT to the end, and any other gravity centers it.
        layoutParams.setMargins(PixelUtils.dp2px(24), 0, PixelUtils.dp2px(24), 0);
        if (Gravity.START == parentGravity || Gravity.LEFT == parentGravity) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else if (Gravity.END == parentGravity || Gravity.RIGHT == parentGravity) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        ListView listView = (ListView) popView.findViewById(R.id.view_popup_menu_listView);
        listView.setAdapter(new MenuAdapter(activity, drawableList, beanList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the row position, which is also the index into beanList,
                // and is called before the popup closes.
                itemClickListener.onItemClick(position);
                pop.dismiss();
            }
        });
    }

    private static class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<PopBean> beanList;
        private List<Drawable> drawableList;

        public MenuAdapter(Context context, List<Drawable> drawableList, List<PopBean> beanList) {
            this.context = context;
            // Icons are kept only when there is exactly one per bean; otherwise they are dropped
            // and every row hides its icon. A non-null drawableList therefore needs a non-null
            // beanList.
            this.drawableList = (drawableList == null || drawableList.size() == beanList.size()) ? drawableList : null;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList == null ? null : beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused through the ViewHolder tag. Icon visibility is set only when a row
            // is inflated, which is enough because drawableList is fixed for the adapter's
            // lifetime.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_popup_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.view_popup_item_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.view_popup_item_text);
                if (drawableList == null) {
                    viewHolder.icon.setVisibility(View.GONE);
                } else {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (drawableList != null) {
                viewHolder.icon.setImageDrawable(drawableList.get(position));
            }
            // Each row shows its bean's getName text.
            viewHolder.nameText.setText(beanList.get(position).getName());
            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView nameText;
        }
    }
}
