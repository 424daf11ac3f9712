/*
 * Holds the summary fields of one presale application for a list row, including its apply and
 * to-do numbers.
 */
package net.telvonix.yygk.entity;

/**
 * 待办事项集合实体，用于list绑定
 */
public class PresaleItem {
	public String APPLY_NO;
	public String PROJ_NAME;
	// 申请人
	public String APPLY_USR_NAME;
	public String APPLY_USR;
	public String PLAN_BE_DTM;
	public String PLAN_EN_DTM;
	public String toDoListNo;
	public String status;
	public String PROJ_ADD;

}
