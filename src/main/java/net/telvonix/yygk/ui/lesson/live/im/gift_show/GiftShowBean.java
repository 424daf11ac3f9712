/*
 * Holds one gift notice for the gift-show list, with every field kept as a string.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift_show;

public class GiftShowBean {
    public String sendHeadId;
    public String recvSf;
    public String sendUsrNiceName;
    public String giftDocId;
    public String giftNum;
    public String giftFiletype;
}
