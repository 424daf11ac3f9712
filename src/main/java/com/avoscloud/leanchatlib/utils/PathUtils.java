package com.avoscloud.leanchatlib.utils;

import java.io.File;

import net.telvonix.yygk.base.App;

/**
 * 聊天/录音文件的本地路径
 */
public class PathUtils {

    /**
     * 录音文件目录（应用文件目录下 record/）
     */
    public static String getRecordDir() {
        File dir = new File(App.ctx.getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 以当前时间命名的一个新录音文件路径
     */
    public static String getRecordPathByCurrentTime() {
        return new File(getRecordDir(), "record_" + System.currentTimeMillis()).getAbsolutePath();
    }
}
