/*
 * Chooses camera preview and picture sizes whose aspect ratio is nearest the screen's, then
 * applies them with JPEG output, portrait rotation and a focus mode when one is offered.
 * initCamaraParamaters must run before setDesiredCameraPamaters, because it stores the screen size
 * and the preview size. Without it, findBestSize returns null and neither size is set.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 名片扫描的相机参数：预览尺寸取与屏幕比例最接近的一项，拍照为 JPEG，竖屏显示，可用时自动对焦
 */
public class CameraConfigureManager {

    private Context context;
    private Point screenResolution;
    private Camera.Size previewSize;

    public CameraConfigureManager(Context context) {
        this.context = context;
    }

    /**
     * 读取屏幕尺寸，按屏幕比例选预览尺寸
     */
    public void initCamaraParamaters(Camera camera) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 竖屏时相机的宽对应屏幕的高
        screenResolution = new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
        Camera.Parameters parameters = camera.getParameters();
        previewSize = findBestSize(parameters.getSupportedPreviewSizes());
    }

    /**
     * 把选好的参数设给相机
     */
    public void setDesiredCameraPamaters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        // The picture size is chosen at this point by the same screen ratio, from the sizes these
        // parameters report.
        Camera.Size pictureSize = findBestSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is preferred and auto is the fallback; with neither, the
        // camera's focus mode is left unchanged.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Rotates the preview 90 degrees for a portrait screen.
        camera.setDisplayOrientation(90);
    }

    /**
     * 比例最接近屏幕的尺寸，比例相同时取较大的
     */
    private Camera.Size findBestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty() || screenResolution == null) {
            return null;
        }
        float screenRatio = (float) screenResolution.x / screenResolution.y;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            // Ratios within 0.01 of each other count as a tie, and a tie goes to the larger area.
            // For a 1.778 screen: 1280x720 gives a diff near 0. 1920x1080 is then within 0.01 and
            // larger, so it replaces 1280x720. 640x480 gives 0.444 and is not taken.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
