/*
 * Static helpers that classify files by name. getExtIcon maps an extension to a drawable resource,
 * isCanCompressPhotoFile tests for compressible photo formats, and isImageType tests for image
 * file names. All three lowercase the input first, so matching ignores case.
 */
package net.telvonix.yygk.util;

import net.telvonix.yygk.R;

/**
 * type:文件扩展名类型工具类
 */
public class FileExtUtil {

    /**
     * 根据文件名返回文件类型
     *
     * @param filename
     * @return
     */
    public static int getExtIcon(String filename) {
        int iconResId = 0;
        // Accepts either a bare extension ("PDF") or a full name ("report.PDF"). A null name
        // throws.
        String temp = filename.toLowerCase();
        // xls and xlsx share the Excel icon, while ppt and pptx get separate icons. Names such as
        // "a.docx" or "a.jpeg" match none of the branches.
        if (temp.equals("xls") || temp.endsWith(".xls") || temp.equals("xlsx") || temp.endsWith(".xlsx")) {
            iconResId = R.drawable.icon_excel;
        } else if (temp.equals("jpg") || temp.endsWith(".jpg")) {
            iconResId = R.drawable.icon_jpg;
        } else if (temp.equals("pdf") || temp.endsWith(".pdf")) {
            iconResId = R.drawable.icon_pdf;
        } else if (temp.equals("png") || temp.endsWith(".png")) {
            iconResId = R.drawable.icon_png;
        } else if (temp.equals("ppt") || temp.endsWith(".ppt")) {
            iconResId = R.drawable.icon_ppt;
        } else if (temp.equals("pptx") || temp.endsWith(".pptx")) {
            iconResId = R.drawable.icon_pptx;
        } else if (temp.equals("rar") || temp.endsWith(".rar")) {
            iconResId = R.drawable.icon_rar;
        } else if (temp.equals("vsd") || temp.endsWith(".vsd")) {
            iconResId = R.drawable.icon_vsd;
        } else if (temp.equals("doc") || temp.endsWith(".doc")) {
            iconResId = R.drawable.icon_doc;
        } else if (temp.equals("zip") || temp.endsWith(".zip")) {
            iconResId = R.drawable.icon_zip;
        } else if (temp.equals("avi") || temp.endsWith(".avi")) {
            iconResId = R.drawable.icon_avi;
        } else if (temp.equals("bmp") || temp.endsWith(".bmp")) {
            iconResId = R.drawable.icon_bmp;
        } else if (temp.equals("gif") || temp.endsWith(".gif")) {
            iconResId = R.drawable.icon_gif;
        } else if (temp.equals("mp4") || temp.endsWith(".mp4")) {
            iconResId = R.drawable.icon_mp4;
        } else if (temp.equals("mpg") || temp.endsWith(".mpg")) {
            iconResId = R.drawable.icon_mpg;
        } else if (temp.equals("txt") || temp.endsWith(".txt")) {
            iconResId = R.drawable.icon_txt;
        } else if (temp.equals("wav") || temp.endsWith(".wav")) {
            iconResId = R.drawable.icon_wav;
        } else if (temp.equals("wmv") || temp.endsWith(".wmv")) {
            iconResId = R.drawable.icon_wmv;
        } else if (temp.equals("mp3") || temp.endsWith(".mp3")) {
            iconResId = R.drawable.icon_mp3;
        } else {
            // Any unmatched name, including one with no dot, gets the default icon.
            iconResId = R.drawable.icon_default_ext;
        }
        return iconResId;
    }

    /**
     * 是否为能够压缩的图片
     * @param filePath
     * @return
     */
    public static  boolean isCanCompressPhotoFile(String filePath) {
        // Takes the text after the last dot. With no dot, lastIndexOf returns -1, so the whole
        // string is treated as the extension; a bare "jpg" therefore passes. "a.JPEG" yields
        // "jpeg" and also passes.
        String extFilePath = filePath.substring(filePath.lastIndexOf(".") + 1);
        extFilePath = extFilePath.toLowerCase();
        if (extFilePath.equals("jpg") || extFilePath.equals("png") || extFilePath.equals("jpeg") || extFilePath.equals("bmp")) {
            return true;
        }
        return false;

    }
    /**
     * 判断指定名称的文件是否为图片类型
     *
     * @param filename
     * @return
     */
    public static boolean isImageType(String filename) {
        String temp = filename.toLowerCase();
        // Unlike the compress check, this requires a dot and accepts gif but not jpeg. "x.GIF"
        // passes, while a bare "gif" or "x.jpeg" does not.
        if (temp.endsWith(".jpg") || temp.endsWith(".png") || temp.endsWith(".bmp") || temp.endsWith(".gif")) {
            return true;
        }
        return false;
    }

}
