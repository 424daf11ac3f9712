/*
 * Display fields for one day's sign entry, plus helpers that fill an empty value with the
 * signresult text and a fixed note.
 */
package net.telvonix.yygk.ui.sign;

import android.text.TextUtils;

public class XSingleDaySign {
    public String signnode;
    public String signresult;  //签到结果
    public String signdtm;  //签到时间
    public String signplace;  //签到地址
    public String isnormal;

    public String bsno;

    public String content;

    /**
     * signnode不为空显示节点,否则显示状态
     */
    public String getNodeTimeTxt() {
        return (signnode == null || signnode.length() == 0) ? signresult : signnode;
    }

    /**
     * 签到时间为空时显示状态，无时间
     */
    public String getResultTxt() {
        // With signresult "A", an empty signdtm gives "A，无时间"; otherwise the result is "A  08:30",
        // with two spaces before the time.
        return TextUtils.isEmpty(signdtm) ?
                signresult + "，无时间" : signresult + "  " + signdtm;
    }

    /**
     * 签到地址为空时显示状态，无地址
     */
    public String getPlaceTxt() {
        return TextUtils.isEmpty(signplace) ? signresult + "，无地址" : signplace;
    }

    /**
     * 签到时间为空时显示状态无时间
     */
    public String getTimeTxt() {
        // Like getResultTxt, but returns only signdtm when it is set.
        return TextUtils.isEmpty(signdtm) ?
                signresult + "，无时间" :
                signdtm;
    }
}
