/*
 * Places a custom title view in a HeaderLayout's center container and can turn the title into a
 * popup-menu trigger. The constructor inflates and attaches the view, and the other methods act
 * only on views it created. titleClickable is read at click time, so setTitleClickable can switch
 * the menu on or off after setPopupListener has run.
 */
package net.telvonix.yygk.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PopupMenu;

/**
 * type:标题栏中部弹出菜单管理类
 */
public class HeaderCenterPopManager {
    boolean titleClickable = true;
    LinearLayout centercontainer;
    View centerView;
    LinearLayout title_lnr;
    TextView titleView;
    ImageView orderView;
    Activity context;

    public HeaderCenterPopManager(Activity context, HeaderLayout headerLayout) {
        this.context = context;
        centercontainer = headerLayout.getCenterContainer();
        // Inflated with no parent and then added to the container, so each new manager adds
        // another title view to the same header.
        centerView = LayoutInflater.from(context).inflate(R.layout.header_centercontainer, null);
        title_lnr = (LinearLayout) centerView.findViewById(R.id.header_center_title);
        titleView = (TextView) centerView.findViewById(R.id.header_titleView);
        orderView = (ImageView) centerView.findViewById(R.id.header_order);
        centercontainer.addView(centerView);
    }

    // 设置title显示内容
    public void setTitle(String title) {
        titleView.setText(title);
    }
    // 设置弹出菜单监听器
    public void setPopupListener(final List<PopupMenuItem> popupMenuItems, final BottomPopupItemClickListener listener) {
        title_lnr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleClickable) {
                    // Builds a new PopupMenu on every click and shows it with the center container
                    // and 180 dp converted to pixels.
                    PopupMenu popmenu = new PopupMenu();
                    popmenu.showPopupWindow(context,centercontainer, PixelUtils.dp2px(180), 1,
                            popupMenuItems, listener);
                }
            }
        });
    }

    // 设置是否可点击
    public void setTitleClickable(boolean clickable) {
        titleClickable = clickable;
    }
    // 设置orderView图标是否显示
    public void setOrderVisiable(boolean visiable) {
        // Uses GONE rather than INVISIBLE, so a hidden icon also frees its space.
        orderView.setVisibility(visiable ? View.VISIBLE
                : View.GONE);
    }
}
