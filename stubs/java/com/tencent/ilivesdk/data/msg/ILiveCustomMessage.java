// Stand-in for the Tencent iLive SDK custom message (live video service): data (command), desc
// and ext, turned into a TIM custom element when sent.
package com.tencent.ilivesdk.data.msg;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

public class ILiveCustomMessage {
    private final byte[] data;
    private final String desc;
    private byte[] exts = new byte[0];

    public ILiveCustomMessage(byte[] data, String desc) {
        this.data = data;
        this.desc = desc;
    }

    public void setExts(byte[] exts) {
        this.exts = exts;
    }

    public TIMMessage getTIMMsg() {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        elem.setDesc(desc);
        elem.setExt(exts);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }
}
