/*
 * Static file helpers. They turn a byte count into a readable size, format a file's modification
 * time, extract an extension and copy one file's bytes to another. The int and File overloads of
 * getSize both funnel into the long version.
 */
package net.telvonix.yygk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * type:文件工具类
 */
public class FileUtil {

    /**
     * 将文件大小转换为可读性好的
     * @param size long
     * @return
     */
    public static String getSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Uses binary units. For example, 1536 gives 1536 / 1024 = "1.50 KB", and 1023 gives "1023
        // B". The division is done in float, so very large sizes keep only about seven significant
        // digits before formatting.
        if (size >= 1024 * 1024 * 1024) {// 当文件大小达到1G时，显示文件大小为G
            return df.format((float) size / (1024 * 1024 * 1024)) + " GB";
        } else if (size >= 1024 * 1024) {// 当文件大小达到1M时，显示文件大小为M
            return df.format((float) size / (1024 * 1024)) + " MB";
        } else if (size >= 1024) {// 当文件大小达到1k时，显示文件大小为k
            return df.format((float) size / (1024)) + " KB";
        } else {
            return size + " B";
        }
    }


    /**
     * 将文件大小转换为可读性好的
     * @param size int
     * @return
     */
    public static String getSize(int size) {
        return getSize((long) size);
    }

    /**
     * 将文件大小转换为可读性好的
     * @param file
     * @return
     */
    public static String getSize(File file) {
        long size = file.length();
        return getSize(size);
    }

    /**
     * 获取文件的修改时间
     *
     * @param file
     * @return
     */
    public static String getModifyTime(File file) {
        Calendar cal = Calendar.getInstance();
        // File.lastModified returns 0 for a missing file, which formats as the epoch in local
        // time.
        long time = file.lastModified();
        cal.setTimeInMillis(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(cal.getTime());
    }
    /**
     * 获取文件扩展名
     *
     * @param filename
     * @return
     */
    public static String getfileext(String filename) {
        // Matches the text after the last dot. "a.tar.gz" gives "gz", "name." gives "", and a name
        // with no dot also gives "".
        final String regex = "\\.([^\\.]*)$";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(filename);
        if(matcher.find()){
            return matcher.group(1);
        }
        return "";
    }

    public static void copy (File source,File target){
        FileInputStream fis =null;
        FileOutputStream fos =null;
        try {
            fis= new FileInputStream(source);
            fos = new FileOutputStream(target);
            byte[] bytes =new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1. A failure is only printed and may leave
            // the target partly written.
            while ((len = fis.read(bytes))>0){
                fos.write(bytes, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (fis!=null){
                    fis.close();
                }
                if (fos!=null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
