/*
 * Holds one gift entry from the list response, plus a selected flag.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift;

/**
 * 礼物item
 */
public class GiftBean {
    //文件id
    public String docId;
    public String lwNam;
    //文档类型
    public String filetype;
    //礼物编号
    public String lwNo;
    //礼物价格
    public String lwJgAtm;
    public boolean selected = false;

}
