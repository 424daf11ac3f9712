// Stand-in for the Tencent IM SDK (TIM) message: elements, sender, and whether it was sent to a
// group or to one user (peer).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private boolean group = true;
    private String peer = "";

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender == null ? "" : sender;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /**
     * true: 群消息；false: 单聊，发给 peer
     */
    public boolean isGroup() {
        return group;
    }

    public String getPeer() {
        return peer;
    }

    public void setTarget(boolean group, String peer) {
        this.group = group;
        this.peer = peer == null ? "" : peer;
    }
}
