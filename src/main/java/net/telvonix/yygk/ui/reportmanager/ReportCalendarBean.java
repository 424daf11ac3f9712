/*
 * Holds one day's report record and turns its date and status code into the labels shown on the
 * calendar panel.
 */
package net.telvonix.yygk.ui.reportmanager;

import net.telvonix.yygk.util.DateFormatUtil;

public class ReportCalendarBean {
	public String logDtm;
	public String dayTyp;
	public String logNo;
	public String logSta;

	public String getDtmStr() {
		return logDtm != null && logDtm.length() != 0 ? logDtm : logDtm + "日报尚未创建";
	}

	/**
	 * 说明：日报和市场日报状态的描述
	 * 规则：99-已提交，显示: 已提交
	 * 00-编辑中，显示: 编辑中
	 * 其他状态，blnSelf==true且日期不晚于当前日期，显示：点击创建
	 * 否则不显示文字
	 */
	public String getReportSta(boolean blnSelf) {
		String stateStr = null;
		if ("99".equals(logSta)) {
			stateStr = "已提交";
		} else if ("00".equals(logSta)) {
			stateStr = "编辑中";
		} else {
			String currDtm = DateFormatUtil.getNowDateHString();
			// The date strings are compared lexically, which orders them by date only when both
			// share one fixed-width format.
			if (blnSelf && currDtm.compareTo(logDtm) >= 0) {
				stateStr = "点击创建";
			}
		}
		return stateStr;
	}
}
