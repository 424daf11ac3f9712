/*
 * Holds one attendance row from the count reply and builds the texts the list shows from
 * datastatus, time and shouldtime.
 */
package net.telvonix.yygk.ui.sign;

import android.text.TextUtils;

/**
 * 考勤情况
 */
public class SignCountInfo {

    public String title; //用于Adapter,同一分组的第一条带title，其余为"-1"
    public String time;//时间，大约为上下班时间
    public String place;//地址
    public String shouldtime;//应到时间，一般与正常打卡使用
    public String content;//事由，用于外出和出公差
    public String ovwamt;//时长
    public String bsno;//详情关联的单据编号
    public String datastatus; //数据状态：正常，迟到，出差等
    public String outorg;//外勤机构

    /**
     * A null, empty or whitespace-only shouldtime falls back to datastatus. For example,
     * shouldtime " " with datastatus "迟到" gives "迟到".
     */
    public String getTimeStatus() {
        return (shouldtime == null || shouldtime.trim().length() == 0 ? datastatus : shouldtime);
    }

    public String getSignContent() {
        // With time "09:10" this gives the status, two spaces and "09:10". A null or empty time
        // gives the status followed by 无时间.
        return (TextUtils.isEmpty(time) ? datastatus+"，无时间" : datastatus+"  "+time);
    }

    public String getEmptyTimeInfo() {
        return datastatus+"，无时间";
    }

    public String getEmptyPlaceInfo() {
        return datastatus+"，无地址";
    }
}
