/*
 * Manages image files on external storage for the current user: it builds and creates per-user
 * folders, gathers image paths either by walking a directory tree or by querying the device media
 * store, and makes reduced JPEG copies. reviseAndCopyBitmap ties the image pieces together: it
 * writes into the folder from getThumbPicPath and decodes through reviseBitmap, which sizes its
 * sample factor with caculateInSampleSize. Deletion, size and Base64-to-file helpers work on plain
 * paths.
 */
package net.telvonix.yygk.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.base.App;

public class PhotoUtil {
	/**
	 * Resolved once when the class loads, and it ends with a slash so subfolder names can be
	 * appended directly.
	 */
	public static final String ROOT_PATH = Environment
	.getExternalStorageDirectory() + "/";
	
	/**
	 * Creates the per-user folder and any missing parents before returning its path. The path ends
	 * with a slash, ready for a file name.
	 */
	public static String getUserPicPath() {
		String path = ROOT_PATH + "yygk/" + App.ctx.getUserId_2() + "/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

    /**
     * Folder that reviseAndCopyBitmap writes reduced copies into. It is created on demand like
     * getUserPicPath, but under a different top-level directory.
     */
    public static String getThumbPicPath() {
        String path = Environment.getExternalStorageDirectory() + "/whxyh/"+App.ctx.getUserId_2()+"/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * The name comes from the current millisecond clock, so two calls within the same millisecond
     * return the same name.
     */
    public static String getPhotoFileName() {
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * Removes every file below the given folder, depth first, logging each path and size before
     * deleting. Directories themselves are kept, so a tree of empty folders remains. When
     * listFiles returns null (not a directory, or unreadable), that branch ends silently.
     */
    public static void deleteAllFile(File imageFile) {
        File files[] = imageFile.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFile(f);
                } else {
                    System.out.println("delete file is: "
                            + f.getAbsolutePath());
                    System.out.println("file size is " + getFileSize(f));
                    f.delete();
                }
            }
        }
    }

    public static List<String> pathList = new ArrayList<String>();

    /**
     * Returns the absolute paths of the files under path that isPicture accepts, searching depth
     * first. A missing or unlistable path gives an empty list. Each level builds its own local
     * list and appends the results of its recursive calls.
     */
    public static List<String> getAllImageFile(String path) {
        List<String> pathList = new ArrayList<String>();
        File f = new File(path);
        if (!f.exists()) {
            return pathList;
        }
        File[] tempList = f.listFiles();
        if (tempList == null) {
            return pathList;
        }

        for (File temp : tempList) {
            if (temp.isDirectory()) {
                // Any folder whose name contains ".thumbnails" is only logged, so nothing inside
                // it reaches the result.
                if (temp.getName().contains(".thumbnails")) {
                    System.out.println("目录名称是: " + temp.getName());
                } else {
                    pathList.addAll(getAllImageFile(temp.getAbsolutePath()));
                }
            } else {
                if (isPicture(temp)) {
                    pathList.add(temp.getAbsolutePath());
                }
            }
        }
        return pathList;
    }

    /**
     * Lists image paths from the device's external media store, newest first. DATE_ADDED is read
     * only for logging.
     */
    public static List<String> getAllImageFile() {
        ArrayList<String> list = new ArrayList<String>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = App.ctx.getContentResolver();
        // This string is passed in query's sort-order slot, so rows come back ordered by
        // DATE_ADDED descending.
        String selection = MediaStore.Images.Media.DATE_ADDED + " desc ";
        Cursor cursor = contentResolver.query(uri, null, null, null, selection);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            long time=cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

            System.out.println("time == " + time);
            list.add(path);
        }
        cursor.close();
        return list;
    }

    /**
     * Accepts jpg, gif, png, bmp or jpeg in any letter case, and only when the file is longer than
     * zero bytes.
     */
    private static boolean isPicture(File file) {
        boolean check = false;
        String fileName = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name becomes the suffix. For example,
        // "IMG.JPG" yields "jpg", and a file named just "png" also passes.
        String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        if (fileSuffix.equals("jpg") || fileSuffix.equals("gif")
                || fileSuffix.equals("png") || fileSuffix.equals("bmp")
                || fileSuffix.equals("jpeg")) {
            check = true;
        }
        check = check && file.length() > 0;
        return check;
    }

    /**
     * Returns a reduced JPEG copy in the thumb folder, named after the last path segment of the
     * source. An existing file with that name is reused without decoding, so two sources with the
     * same file name share one copy. If decoding yields null, the source file is returned.
     * Exceptions are swallowed, and the target File is returned whether or not it was written.
     */
    public static File reviseAndCopyBitmap(String pathName) {
        String aimFilePathName = PhotoUtil.getThumbPicPath() + pathName.substring(pathName.lastIndexOf("/") + 1);

        FileOutputStream fOut = null;
        File aimFile = null;
        try {
            aimFile = new File(aimFilePathName);
            System.out.println("文件是否存在: " + aimFile.exists());

            if (!aimFile.exists()) {
                Bitmap bitmap = reviseBitmap(pathName);
                if (bitmap == null) {
                    return new File(pathName);
                }
                aimFile.createNewFile();
                fOut = new FileOutputStream(aimFile);
                // Quality is 70 out of 100. The output is always JPEG, even for PNG or GIF
                // sources, while the file keeps the source's name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The decoded pixels are released once compressed, because only the file is
                    // needed afterwards.
                    bitmap.recycle();
                    System.gc();
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception ex) {
            }
        }
        return aimFile == null ? new File(pathName) : aimFile;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image already
     * fits. For example, 1080 wide by 1920 high against 480 by 800 gives round(2.4)=2 and
     * round(2.25)=2, so the result is 2. At 3000 wide by 1000 high it gives 1 and 6, so the result
     * is 1.
     */
    public static int caculateInSampleSize(BitmapFactory.Options options,
                                           int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if ((height > reqHeight) || (width > reqWidth)) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first uses inJustDecodeBounds to fill only the dimensions into
     * options. The second decodes fully with the sample factor computed for 480 wide by 800 high.
     * The result is null when the file can't be decoded.
     */
    public static Bitmap reviseBitmap(String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = caculateInSampleSize(options, 480, 800);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * The size reported is FileInputStream.available, or 0 when the file can't be opened.
     */
    public static int getFileSize(File f) {
        int size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            size = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Malformed Base64 throws from decode before any file is opened. Otherwise the raw bytes
     * replace the file's contents, and they are not checked to be an image.
     */
    public static void saveBase64ToBitmap(String pathname, String base64) {
        byte[] valueStr = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(new File(pathname));
            fOut.write(valueStr);
            fOut.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
