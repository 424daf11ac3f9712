package net.telvonix.yygk.ui.sign;

import java.io.Serializable;

/*
*
signnode	签到节点
outorg	外出机构
signplace	      签到地点
signnot	 签到批注
isnormal	签到是否正常  1 正常 0视为异常
signdesc	签到备注
signdtm	签到时间
docids	图片id
 */
public class SingleDaySign implements Serializable {

    public String signplace;
    public String signnot;
    public String signdesc;
    public String signdtm;
    public String signresult;
    public String signnam;
    public String signno;


    public String signnode;
    public String outorg;
    public String isnormal;

    public String docids;

    /**
     * Same fallback as SignTimeInfo: a null or blank signplace becomes "未" + signnam + "，无地址".
     */
    public String getSignplace() {
        String temp = signplace;
        if (signplace == null || "".equals(signplace.trim())) {
            temp = "未" + signnam + "，无地址";
        }
        return temp;
    }
}
