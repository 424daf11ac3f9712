/*
 * Holds one row of report-submission statistics as public strings, with equality decided by
 * commenterId alone.
 */
package net.telvonix.yygk.ui.Daily;

/**
 * 日报：周期信息
 */
public class DailyAnalysisInfoBean {
    public String commenterId,index,total,done,date,rate,current;//done:已提交，total:应提交,rate:完成率

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DailyAnalysisInfoBean that = (DailyAnalysisInfoBean) obj;
        // Other fields are ignored, so two rows for the same commenterId on different dates
        // compare equal.
        return commenterId.equals(that.commenterId);
    }
}
