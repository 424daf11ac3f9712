package net.telvonix.yygk.entity;

public class TravelfeeDetail {
	public String detailno;  //差旅费用详细信息id
	public String feetypeid;     //费用类型编号

	public String feetype;    //费用类型
	public String fee;        //费用
	public String starttime;  //开始时间

	public String endtime;    //结束时间
	/**
	 * Amounts, rates and durations stay strings, and nothing in this class parses or checks their
	 * format.
	 */
	public String spendtime;  //历时(天)
	public String currencyno; //币种编号
	public String currency;   //币种
	public String exchangerate;   //汇率
	public String type;       //单据类型
	public String approvalfee;    //审批金额
	public String trd_amt1;         //审批金额CNY
	public String description;    //费用明细

}
