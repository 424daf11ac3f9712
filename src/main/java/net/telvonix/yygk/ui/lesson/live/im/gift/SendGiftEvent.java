package net.telvonix.yygk.ui.lesson.live.im.gift;

/**
 * 发送礼物消息bean
 */
public class SendGiftEvent {
    //礼物id
    public String lwNo;
    //礼物数量
    public String lwNum;
    //接收者ID
    public String jsusrId;
    //文件id
    public String docId;
    //文档类型
    public String filetype;
    //接收者职位
    public String sf;
}
