package net.telvonix.yygk.entity;

public class PresaleEntity {
	/**
	 * Flat holder for one presale application. Every field, dates and amounts included, is a
	 * string left null until filled, and nothing here parses or checks formats.
	 */
	public String PROJ_NAME;
	public String PROJ_NO;
	// 售前项目类型编码
	public String PJ_LEVEL;
	// 售前项目类型名称
	public String ZC_LEVEL;
	public String PDMG_ID;
	public String PDMG_NAME;
	// 申请编码;BPM_SEQ
	public String APPLY_NO;
	// 申请单状态
	public String DOC_STATE;
	// 申请人
	public String APPLY_USR_NAME;
	/**
	 * APPLY_USR sits beside APPLY_USR_NAME without its own label, as ADVI_USR_ID does beside
	 * ADVI_USR.
	 */
	public String APPLY_USR;
	// 申请部门编号
	public String APPLY_DEPT_NO;
	// 申请部门
	public String APPLY_DEPT_NAME;
	// 申请电话
	public String APPLY_TEL;
	// 申请日期
	public String APPLY_PJMS;
	// 手机
	public String APPLY_PJ;
	// 申请预计开始时间
	public String APBEG_DTM;
	// 申请预计结束时间
	public String APEND_DTM;
	// 项目实际开始时间
	public String ACT_BE_DTM;
	// 项目实际结束时间
	public String ACT_EN_DTM;
	// 项目计划开始时间
	public String PLAN_BE_DTM;
	// 项目计划结束时间
	public String PLAN_EN_DTM;
	// 提交投标文件计划时间
	public String BID_PLAN_HC;
	// 提交投标文件实际时间
	public String BID_ACT_HC;
	// 提交方案计划时间
	public String SCHE_PLAN_HC;
	// 提交方案实际时间
	public String SCHE_ACT_HC;
	// 顾问
	public String ADVI_USR;
	public String ADVI_USR_ID;
	// 申请请投投标费用
	public String SQTD_NUM;
	// 申请请投顾问费用
	public String SQXG_NUM;
	// 申请请投资金占用
	public String SQZB_NUM;
	// 供应商是否有框架
	public String SUPP_CON_TAR;
	// 框架协议名称
	public String SUPP_CT_DES;
	// 项目编码
	public String CRM_NO;
	// 项目名称
	public String CRM_NAME;
	// 申请权限
	public String authority;
	//项目地点
	public String PROJ_ADD;
	//摘要
	public String SUMMARY;
	//项目描述
	public String PJ_DSC;
	//反馈意见
	public String FEEDBACK;

}
