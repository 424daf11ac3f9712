/*
 * Loads a chat user's avatar into an ImageView: the image at the user's avatar URL, or the default
 * avatar when the user or the URL is missing.
 */
package net.telvonix.yygk.service;

import android.text.TextUtils;
import android.widget.ImageView;

import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;

/**
 * 显示聊天用户的头像：账号有头像地址时加载图片，没有账号或没有头像时显示默认头像
 */
public class UserService {

    public static void displayAvatar(AVUser user, ImageView imageView) {
        String avatar = user == null ? null : user.getString("avatar");
        if (TextUtils.isEmpty(avatar)) {
            // Cancelling first stops a load still pending for this view, as happens with a
            // recycled list row, from replacing the default image later.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoader.getInstance().displayImage(avatar, imageView, App.getImageLoderOptions());
        }
    }

    /**
     * 人员动态里的头像（同 displayAvatar）
     */
    public static void displayDynamicUser(AVUser user, ImageView imageView) {
        displayAvatar(user, imageView);
    }
}
