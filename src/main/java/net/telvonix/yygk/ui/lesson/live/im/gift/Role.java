/*
 * The three possible gift recipients, each with a display label and an id; isEmpty reports a
 * missing id.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift;

import android.text.TextUtils;

/**
 * 接收礼物用户
 */

public enum Role {
    js("讲师", ""), zcr("主持人", ""), fy("翻译", "");
    public String desc;
    public String realId;

    Role(String desc, String realId) {
        this.desc = desc;
        this.realId = realId;
    }

    boolean isEmpty() {
        return TextUtils.isEmpty(realId);
    }
}
