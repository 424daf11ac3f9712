// Stand-in for the Tencent IM SDK (TIM) image element: the image is a local file; its "original"
// image is that same file, downloaded by copying.
package com.tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public List<TIMImage> getImageList() {
        List<TIMImage> list = new ArrayList<>();
        if (path.length() > 0) {
            list.add(new TIMImage(TIMImageType.Original, new File(path)));
        }
        return list;
    }
}
