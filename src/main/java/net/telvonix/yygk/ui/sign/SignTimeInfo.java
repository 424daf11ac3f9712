package net.telvonix.yygk.ui.sign;

public class SignTimeInfo {
/*
isnormal	是否正常   1正常  0 异常
signplace	  签到地点
signnode	签到节点
signbz	签到备注
signdtm	签到时间
signnot	 签到批注
signresult	签到状态
issign	是否进行处理
signsta	是否批注
signnam	签到人
signno	签到标识
latitude	纬度
longitude	经度

*/

    public String isnormal;
    public String signplace;
    public String signnode;
    public String signnot;
    public String signbz;
    public String signdtm;
    public String signresult;
    public String issign;
    public String signsta;
    public String signnam;
    public String signno;
    public String latitude;
    public String longitude;

    /**
     * A null or blank signplace becomes "未" + signnam + "，无地址". A null signnam is concatenated as
     * "null".
     */
    public String getSignplace() {
        String temp = signplace;
        if (signplace == null || "".equals(signplace.trim())) {
            temp = "未" + signnam + "，无地址";
        }
        return temp;
    }
}
