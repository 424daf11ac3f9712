package net.telvonix.yygk.entity;

public class TravelfeeEntity {
	public String travelfeeno;//出差报销编号
	public String travelreason;//出差事由

	/**
	 * type has no label and is kept as a plain string.
	 */
	public String type;
	public String tblNam; //表格ID

	public String travelfee;//出差费用
	public String approvestat;//审批状态

	public String creatorname; //申请人
	public String creatordate;//申请日期
	public String approvenode;//审批节点

}
