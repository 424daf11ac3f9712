/*
 * Receives the zero-based index of the tapped menu label, header excluded.
 */
package net.telvonix.yygk.ui.view;

/**
 * 底部弹出的菜单的onItemClick回调
 */
public interface BottomPopupItemClickListener {
    void onItemClick(int position);

}
