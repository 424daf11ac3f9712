/*
 * Response of the gift list request: status, message, gifts and wallet balance.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift;

import java.util.List;

/**
 * fingLwList接口响应
 */
public class LwListResp {
    public String sta;
    public String msg;
    public List<GiftBean> list;
    public Yue data;

    class Yue{
        public String yue;
    }
}
