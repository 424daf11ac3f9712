/*
 * Builds the absolute path of a message file in the msg subfolder of the app cache folder,
 * creating the folder if needed; the file itself is not created.
 */
package net.telvonix.yygk.util;

import android.content.Context;

import java.io.File;

/**
 * 聊天文件的本地存放路径
 */
public class PathUtils {

    /**
     * 课堂聊天图片等消息文件：缓存目录下 msg/文件名
     */
    public static String getMsgFilePath(Context context, String fileName) {
        File dir = new File(context.getCacheDir(), "msg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
