/*
 * Image chat message built on ChatMsgInfo whose TIM element is a TIMImageElem. It is created
 * either by copying a received message or, through makeTIMImage, from a local file path. download
 * finds the Original-type image in the element, fetches it to a given path and then stores that
 * path in the element. After that, getImageUrl returns the local file, which the list and the
 * photo preview both use.
 */
package net.telvonix.yygk.ui.lesson.live.im;

import com.tencent.TIMCallBack;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;

import java.util.List;

import net.telvonix.lkticsdk.model.ChatMsgInfo;

/**
 * 图片消息处理类
 * 包含图片消息，接收的消息为压缩图片，下载发送者手机上的原图在此处理
 */

public class TicImageMessage extends ChatMsgInfo {
    public TicImageMessage(ChatMsgInfo msgInfo) {
        // Copies the sender, type, identifier, element and avatar, but passes an empty message
        // text.
        super(msgInfo.getNickName(), "", msgInfo.getType());
        setIdentifier(msgInfo.getIdentifier());
        setTimElem(msgInfo.getTimElem());
        setPhoto(msgInfo.getPhoto());
    }

    public String getImageUrl() {
        String path = "";
        TIMElem elem = getTimElem();
        // Returns "" when the element is missing or is not an image, and otherwise returns the
        // element's path, which is local only after a successful download or for locally built
        // messages.
        if (elem != null && elem.getType() == TIMElemType.Image) {
            TIMImageElem imageElem = (TIMImageElem) elem;
            path = imageElem.getPath();
        }
        return path;
    }

    public String getImageUUid() {
        TIMImage timImage = getTIMImage();
        // Returns "" when the element has no Original-type image.
        return timImage != null ? timImage.getUuid() : "";
    }

    /**
     * Used for locally picked photos: the element holds only a file path and no server image list.
     */
    public static TIMImageElem makeTIMImage(String path) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        return elem;
    }

    private TIMImage getTIMImage() {
        TIMElem elem = getTimElem();
        TIMImage image = null;
        if (elem != null && elem.getType() == TIMElemType.Image) {
            TIMImageElem imageElem = (TIMImageElem) elem;
            List<TIMImage> imageList = imageElem.getImageList();
            for (TIMImage timImage :
                    imageList) {
                // Only the first Original-type entry is used; thumbnail and other sizes are
                // skipped, and null is returned if no Original entry exists.
                if (timImage.getType() == TIMImageType.Original) {
                    image = timImage;
                    break;
                }
            }
        }
        return image;
    }

    public synchronized void download(final String path, final TIMCallBack timCallBack) {
        TIMImage image = getTIMImage();
        // A message without an original image fails right away with code -1 instead of starting a
        // download.
        if (image == null) {
            timCallBack.onError(-1, "message does not contain image");
        } else {
            image.getImage(path, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    timCallBack.onError(i, s);
                }

                @Override
                public void onSuccess() {
                    // The path is stored before the caller is told, so addMsg and the preview see
                    // the downloaded file.
                    setPath(path);
                    timCallBack.onSuccess();
                }
            });
        }
    }

    private void setPath(String path) {
        TIMElem elem = getTimElem();
        if (elem != null && elem.getType() == TIMElemType.Image) {
            TIMImageElem imageElem = (TIMImageElem) elem;
            imageElem.setPath(path);
        }
    }
}
