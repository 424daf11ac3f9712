/*
 * Bridge that a WebView page's JavaScript calls to preview images: it turns the page's URLs into
 * PhotoModel entries and opens CustomPhotoPreviewActivity at the given index.
 */
package net.telvonix.yygk.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

public class ImagePreviewJavaScriptInterface {

    private Context context;

    public ImagePreviewJavaScriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void preview(int position, String[] urls) {
        ArrayList<PhotoModel> list = new ArrayList<>();
        for (int i=0;i<urls.length;i++) {
            String path = urls[i];
            PhotoModel model = new PhotoModel(path, false);
            list.add(model);
        }
        Bundle bundle = new Bundle();
        // The list goes in as a Serializable under "photos", with the start index under
        // "position".
        bundle.putSerializable("photos", list);
        bundle.putInt("position", position);
        Intent intent = new Intent(context, CustomPhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
