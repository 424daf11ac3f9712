/*
 * Splits a delimited string and returns its first or second piece, so for "12|abc" the id is "12"
 * and the name "abc".
 */
package net.telvonix.yygk.util;

import android.text.TextUtils;

public class SplitUtil {
    /**
     * 获取Name
     */
    public static String getNameBy1(String arg) {
        // The pipe is escaped because split takes a regular expression.
        return getName(arg, "\\|");
    }

    /**
     * 按分隔符取第二段，没有则返回空串
     */
    public static String getName(String arg, String sp) {
        String result = "";
        if (!TextUtils.isEmpty(arg)) {
            String s[] = arg.split(sp);
            if (s.length > 1) {
                result = s[1];
            }
        }
        return result;
    }

    /**
     * 获取id
     */
    public static String getIdBy1(String arg) {
        return getId(arg, "\\|");
    }

    /**
     * 按分隔符取第一段
     */
    public static String getId(String arg, String sp) {
        // Unlike getName, empty or null input comes back unchanged rather than as an empty string.
        if (!TextUtils.isEmpty(arg)) {
            String s[] = arg.split(sp);
            if (s.length > 0) {
                arg = s[0];
            }
        }
        return arg;
    }
}
